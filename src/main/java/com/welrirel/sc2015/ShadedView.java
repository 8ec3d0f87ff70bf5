/*
 * Draws its image as a normal ImageView, then fills the whole canvas with translucent white at
 * alpha 0x60 out of 0xff, lightening everything shown.
 */
package com.welrirel.sc2015;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ShadedView extends ImageView {
	private Paint paintOpacity = new Paint();

	public ShadedView(Context context) {
		super(context);
	}
	
	public ShadedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		paintOpacity.setAntiAlias(true);
		paintOpacity.setTextAlign(Paint.Align.CENTER);
		paintOpacity.setColor(0x60ffffff);
		// drawPaint covers the full clip after super has drawn, so the tint sits on top of the
		// image.
		canvas.drawPaint(paintOpacity);
	}
}
