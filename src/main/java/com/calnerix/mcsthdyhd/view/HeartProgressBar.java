/*
 * Draws a heart from two cubic curves sized to the view. The whole heart is drawn in gray, then
 * drawn again in red inside a clip rectangle whose top rises as progress grows.
 */
package com.calnerix.mcsthdyhd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A heart filled from the bottom by a percentage, 0 to 100.
 */
public class HeartProgressBar extends View {
	private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path heart = new Path();
	private float progress;

	public HeartProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		emptyPaint.setColor(Color.LTGRAY);
		fillPaint.setColor(Color.RED);
	}

	public void setProgress(float progress) {
		// Clamped, so 150 becomes 100 and -5 becomes 0; invalidate then redraws.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		heart.reset();
		heart.moveTo(w / 2, h * 0.3f);
		heart.cubicTo(w * 0.2f, -h * 0.1f, -w * 0.25f, h * 0.45f, w / 2, h);
		heart.moveTo(w / 2, h * 0.3f);
		heart.cubicTo(w * 0.8f, -h * 0.1f, w * 1.25f, h * 0.45f, w / 2, h);
		canvas.drawPath(heart, emptyPaint);
		canvas.save();
		// At progress 25 on a 200-pixel-tall view the clip starts at y 150, so the bottom quarter
		// is red. save and restore keep the clip from outliving this draw.
		canvas.clipRect(0, h * (1 - progress / 100), w, h);
		canvas.drawPath(heart, fillPaint);
		canvas.restore();
	}
}
