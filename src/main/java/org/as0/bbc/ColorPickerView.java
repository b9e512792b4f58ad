/*
 * Draws a square hue wheel: a ring of fully saturated hues around a disc filled with the current
 * colour. onSizeChanged builds the ring's gradient, and onDraw and onTouchEvent share one geometry
 * taken from the shorter side. Touches on the ring set the colour on each event, but only a lift
 * there reaches the listener.
 */
package org.as0.bbc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour wheel: a ring of hues around a disc filled with the current colour. Touching the ring
 * takes the hue under the finger, and lifting the finger on the ring picks it.
 */
public class ColorPickerView extends View {

	private final static int SIZE_DP = 200;

	private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int currentColor = Color.BLACK;
	private ColorPickerDialog.OnColorChangedListener listener;

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
	}

	public int getCurrentColor() {
		return currentColor;
	}

	public void setInitialColor(int color) {
		currentColor = color;
		invalidate();
	}

	public void setOnColorChangedListener(ColorPickerDialog.OnColorChangedListener l) {
		listener = l;
	}

	private float ringWidth() {
		return Math.min(getWidth(), getHeight()) / 6f;
	}

	private float outerRadius() {
		return Math.min(getWidth(), getHeight()) / 2f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (SIZE_DP * getResources().getDisplayMetrics().density);
		// Both sides take the smaller resolved size, so the wheel stays square.
		int s = Math.min(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
		setMeasuredDimension(s, s);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Seven stops run from hue 0 to hue 360 in steps of 60, evenly spaced by the null
		// positions, so the last stop is red again and the ring closes without a seam.
		int[] hues = new int[7];
		for (int i = 0; i < hues.length; i++)
			hues[i] = Color.HSVToColor(new float[] {i * 60f, 1f, 1f});
		ringPaint.setShader(new SweepGradient(w / 2f, h / 2f, hues, null));
		ringPaint.setStrokeWidth(ringWidth());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float ring = ringWidth();
		// Centring the stroke at the outer radius minus half the width covers exactly the band
		// that onTouchEvent accepts.
		canvas.drawCircle(cx, cy, outerRadius() - ring / 2, ringPaint);
		discPaint.setColor(currentColor);
		canvas.drawCircle(cx, cy, outerRadius() - ring * 1.5f, discPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
		double d = Math.hypot(dx, dy);
		// At 400 px the ring width is about 66.7, so only distances from 133.3 to 200 count.
		// Returning false on a DOWN elsewhere means the view gets no more events of that gesture.
		if (d > outerRadius() || d < outerRadius() - ringWidth())
			return false;
		// Hue 0 (red) lies to the right and grows clockwise, as the sweep gradient draws it.
		float hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
		currentColor = Color.HSVToColor(new float[] {hue, 1f, 1f});
		invalidate();
		if (event.getAction() == MotionEvent.ACTION_UP && listener != null)
			listener.colorChanged(currentColor);
		return true;
	}
}
