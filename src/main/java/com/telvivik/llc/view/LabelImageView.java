/*
 * Draws the image as usual, then, when the label is switched on and its text is not empty, a
 * rounded rectangle in the label colour holding the text, pinned to the top-right corner; every
 * size is derived from the 10 dip text size set in init.
 */
package com.telvivik.llc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telvivik.llc.utils.DensityUtils;

/**
 * An ImageView that can draw a small coloured tag with a text in its top-right corner.
 */
public class LabelImageView extends ImageView {
	private boolean labelVisual;
	private String labelText = "";
	private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LabelImageView(Context context) {
		super(context);
		init(context);
	}

	public LabelImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		bgPaint.setColor(Color.RED);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(DensityUtils.dip2px(context, 10));
	}

	public void setLabelVisual(boolean visual) {
		labelVisual = visual;
		invalidate();
	}

	public void setLabelBackgroundColor(int color) {
		bgPaint.setColor(color);
		invalidate();
	}

	public void setLabelText(String text) {
		// Null becomes empty, so onDraw's length check hides the label.
		labelText = text == null ? "" : text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!labelVisual || labelText.length() == 0) {
			return;
		}
		// With text size t the padding is t/2, the box width the text width plus t and its height
		// 1.5t: at t = 20 px a 30 px-wide text gives a 50 by 30 box.
		float pad = textPaint.getTextSize() / 2;
		float w = textPaint.measureText(labelText) + 2 * pad;
		float h = textPaint.getTextSize() + pad;
		RectF rect = new RectF(getWidth() - w, 0, getWidth(), h);
		canvas.drawRoundRect(rect, pad / 2, pad / 2, bgPaint);
		// The baseline sits 0.75 padding above the box bottom: 30 - 7.5 = 22.5 px in that example.
		canvas.drawText(labelText, rect.left + pad, h - pad * 0.75f, textPaint);
	}
}
