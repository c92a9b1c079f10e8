/*
 * VideoView whose measured size comes only from the parent's measure specs, bypassing VideoView's
 * own video-based sizing.
 */
package com.telvivik.llc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CustomVideoView extends VideoView{
	private int defaultWidth;
	private int defaultHeight;

	public CustomVideoView(Context context) {
		super(context);
	}

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// defaultWidth and defaultHeight are never assigned, so they stay 0. getDefaultSize then
		// yields 0 for UNSPECIFIED specs and the spec size for AT_MOST or EXACTLY.
		int width = getDefaultSize(defaultWidth, widthMeasureSpec);
		int height = getDefaultSize(defaultHeight, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
}
