/*
 * A TextView that, from each of its three constructors, sets its typeface to a font file loaded
 * from the app assets.
 */
package com.welrirel.sc2015.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class SCTextView extends TextView {

	public SCTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTypeFace(context);
	}

	public SCTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeFace(context);
	}

	public SCTextView(Context context) {
		super(context);
		setTypeFace(context);
	}

	private void setTypeFace(Context context) {
		// Reads the font through the view's own context, so each instance creates its own Typeface
		// object.
		this.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Raleway-ExtraLight.ttf"));
	}

}
