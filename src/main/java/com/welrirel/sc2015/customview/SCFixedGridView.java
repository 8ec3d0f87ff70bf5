package com.welrirel.sc2015.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A grid for use inside a ScrollView: it is as tall as all its rows and does not scroll itself.
 */
public class SCFixedGridView extends GridView {

	public SCFixedGridView(Context context) {
		super(context);
	}

	public SCFixedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST));
	}
}
