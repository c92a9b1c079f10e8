/*
 * Wraps everything in one vertical LinearLayout, since a ScrollView takes a single child: a header
 * frame above a content frame. Zoom needs setHeaderLayoutParams with a positive height, which
 * becomes the rest height; otherwise onTouchEvent hands every event straight to ScrollView. While
 * scrolled to the top, a downward drag grows the header by half the drag distance, and lifting or
 * cancelling sets it back to the rest height.
 */
package com.telvivik.llc.view.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A ScrollView holding a header (zoom view behind the header view) above a content view. When zoom
 * is on, pulling down at the top stretches the header; releasing restores it.
 */
public class PullToZoomScrollViewEx extends ScrollView {
	private final LinearLayout root;
	private final FrameLayout headerContainer;
	private final FrameLayout contentContainer;
	private boolean zoomEnabled;
	private int headerHeight;
	/**
	 * Y of the first move seen at the top in the current gesture; -1 means not yet recorded.
	 */
	private float downY = -1;

	public PullToZoomScrollViewEx(Context context) {
		this(context, null);
	}

	public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		headerContainer = new FrameLayout(context);
		contentContainer = new FrameLayout(context);
		root.addView(headerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(contentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setZoomView(View zoomView) {
		// index 0 keeps the zoom view behind the header view
		headerContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setHeaderView(View headerView) {
		headerContainer.addView(headerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
		// WRAP_CONTENT and MATCH_PARENT are negative, so either leaves zoom off.
		headerHeight = params.height;
		headerContainer.setLayoutParams(params);
	}

	public void setScrollContentView(View contentView) {
		// Only one content view is kept; a new one replaces the last.
		contentContainer.removeAllViews();
		contentContainer.addView(contentView);
	}

	public void setZoomEnabled(boolean enabled) {
		zoomEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (zoomEnabled && headerHeight > 0) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (getScrollY() == 0) {
					// The start comes from the first move at the top, not from ACTION_DOWN, so a
					// drag that scrolls back to the top stretches only from that point on.
					if (downY < 0) {
						downY = ev.getY();
					}
					// Half the drag: a 120 px pull on a 400 px header makes it 460 px.
					float pull = (ev.getY() - downY) / 2;
					if (pull > 0) {
						setHeaderHeight(headerHeight + (int) pull);
						// Consuming the move keeps ScrollView from scrolling while the header
						// stretches; an upward drag falls through to normal scrolling.
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				downY = -1;
				setHeaderHeight(headerHeight);
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
		// Skips the layout pass when the height is unchanged, as on a release without a pull.
		if (lp.height != height) {
			lp.height = height;
			headerContainer.setLayoutParams(lp);
		}
	}
}
