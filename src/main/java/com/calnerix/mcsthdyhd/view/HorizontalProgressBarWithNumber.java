/*
 * Draws the stock horizontal bar, then the current progress value as black 12sp text at the end of
 * the filled part.
 */
package com.calnerix.mcsthdyhd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal bar with its count written at the end of the filled part.
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 12);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String text = String.valueOf(getProgress());
		// A max of 0 puts the text at the left instead of dividing by zero. Progress 30 of 100 on
		// a 200-pixel view gives 60.
		float end = getMax() == 0 ? 0 : getWidth() * getProgress() / (float) getMax();
		// Keeps the text inside the right edge, and the max with 0 keeps it inside the left edge
		// when the view is narrower than the text.
		float x = Math.min(end, getWidth() - textPaint.measureText(text));
		canvas.drawText(text, Math.max(0, x), (getHeight() - textPaint.ascent()) / 2, textPaint);
	}
}
