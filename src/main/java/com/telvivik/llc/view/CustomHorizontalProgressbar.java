/*
 * Draws a rounded light track across the whole view, then a rounded gradient fill whose width is
 * the progress share of the view's width; each setter stores its value and calls invalidate so
 * onDraw repaints with it.
 */
package com.telvivik.llc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar filled to progress (0..100) with a start-middle-end colour gradient over a
 * light track.
 */
public class CustomHorizontalProgressbar extends View {
	/**
	 * All three stops start blue, so a colour left unset keeps a plain blue part in the gradient.
	 */
	private int startColor = Color.BLUE;
	private int middleColor = Color.BLUE;
	private int endColor = Color.BLUE;
	private int progress;
	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CustomHorizontalProgressbar(Context context) {
		super(context);
		trackPaint.setColor(Color.parseColor("#e5e5e5"));
	}

	public CustomHorizontalProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		trackPaint.setColor(Color.parseColor("#e5e5e5"));
	}

	public void setStartFillColor(int color) {
		startColor = color;
		invalidate();
	}

	public void setMiddleFillColor(int color) {
		middleColor = color;
		invalidate();
	}

	public void setEndFillColor(int color) {
		endColor = color;
		invalidate();
	}

	public void setProgress(int progress) {
		// Clamped to 0..100, so 150 draws a full bar and -5 an empty one.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float h = getHeight();
		// A corner radius of half the height turns both ends into semicircles.
		float r = h / 2;
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), h), r, r, trackPaint);
		float fill = getWidth() * progress / 100f;
		// At 0% only the track is drawn, and no zero-width gradient is built.
		if (fill <= 0) {
			return;
		}
		// The gradient spans only the filled width, with null positions spacing the three colours
		// evenly, so the end colour sits at the fill's right edge: at 40% of a 200 px bar the
		// colours stretch over 80 px.
		fillPaint.setShader(new LinearGradient(0, 0, fill, 0, new int[] { startColor, middleColor, endColor }, null,
				Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, fill, h), r, r, fillPaint);
	}
}
