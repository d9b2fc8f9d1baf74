/*
 * Draws a light gray full ring and over it a blue arc as long as the current angle, both with a
 * stroke a tenth of the view's smaller side.
 */
package com.lorsatec.sdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top by its angle (0 to 360 degrees); CircleViewAnimation
 * moves the angle.
 */
public class CircleView extends View {
	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private float angle;

	public CircleView(Context context) {
		this(context, null);
	}

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setColor(Color.LTGRAY);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setColor(Color.BLUE);
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		// Only stores the value; the arc shows it on the next draw.
		this.angle = angle;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		trackPaint.setStrokeWidth(stroke);
		arcPaint.setStrokeWidth(stroke);
		// The rectangle is inset by half the stroke because a stroke is centred on its path; a
		// 200x200 view gives stroke 20 and a rectangle from 10 to 190.
		rect.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
		canvas.drawArc(rect, 0, 360, false, trackPaint);
		// -90 starts the arc at the top, since Canvas measures 0 at three o'clock and positive
		// angles run clockwise.
		canvas.drawArc(rect, -90, angle, false, arcPaint);
	}
}
