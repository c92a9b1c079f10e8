// Stand-in for Android-PullToRefresh PullToRefreshBase: a vertical layout around a real scrolling
// view (getRefreshableView) with a label above and below it; a drag past the start or end (or
// pull(), or setRefreshing()) puts it in the refreshing state and calls the refresh listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permits(boolean fromEnd) {
			return this == BOTH || this == (fromEnd ? PULL_FROM_END : PULL_FROM_START);
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	protected final FrameLayout wrapper;
	private final Labels startLabels, endLabels;
	private Mode mode = Mode.PULL_FROM_START;
	private boolean refreshing;
	private OnRefreshListener<T> listener;
	private OnRefreshListener2<T> listener2;
	private float downY;
	private Boolean dragFromEnd; // direction of the drag being tracked, null when none

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		startLabels = new Labels(context);
		endLabels = new Labels(context);
		refreshableView = createRefreshableView(context, attrs);
		// the layout's attributes are for this view; the inner one keeps none of id, background, padding
		refreshableView.setId(View.NO_ID);
		refreshableView.setBackground(null);
		refreshableView.setPadding(0, 0, 0, 0);
		wrapper = new FrameLayout(context);
		wrapper.addView(refreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		super.addView(startLabels.view, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(wrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(endLabels.view, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Children declared in a layout go into the refreshable view (e.g. the ScrollView's content). */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (refreshableView instanceof ViewGroup) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public Mode getMode() {
		return mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener2 = listener;
	}

	/** isRefreshing */
	public boolean f() {
		return refreshing;
	}

	/** Shows the refreshing state at the start and calls the listener right after, as a pull-down would. */
	public void setRefreshing() {
		if (refreshing) return;
		final boolean fromEnd = mode == Mode.PULL_FROM_END;
		setState(true, fromEnd);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (refreshing) callListener(fromEnd);
			}
		});
	}

	/**
	 * A completed pull from the start (fromEnd false) or the end: when the mode permits it and no
	 * refresh runs, enters the refreshing state and calls the listener.
	 */
	public boolean pull(boolean fromEnd) {
		if (refreshing || !mode.permits(fromEnd)) return false;
		setState(true, fromEnd);
		callListener(fromEnd);
		return true;
	}

	public void onRefreshComplete() {
		setState(false, false);
	}

	public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence label) {
				if (includeStart) startLabels.pull = label;
				if (includeEnd) endLabels.pull = label;
			}

			@Override
			public void setRefreshingLabel(CharSequence label) {
				if (includeStart) startLabels.refreshing = label;
				if (includeEnd) endLabels.refreshing = label;
			}

			@Override
			public void setReleaseLabel(CharSequence label) {
				if (includeStart) startLabels.release = label;
				if (includeEnd) endLabels.release = label;
			}
		};
	}

	private void setState(boolean refreshing, boolean fromEnd) {
		this.refreshing = refreshing;
		startLabels.show(refreshing && !fromEnd ? startLabels.refreshing : null);
		endLabels.show(refreshing && fromEnd ? endLabels.refreshing : null);
	}

	private void callListener(boolean fromEnd) {
		if (listener != null) {
			listener.onRefresh(this);
		} else if (listener2 != null) {
			if (fromEnd) listener2.onPullUpToRefresh(this);
			else listener2.onPullDownToRefresh(this);
		}
	}

	// Touch: a vertical drag that starts with the inner view at its top (or bottom) is taken over;
	// releasing it past the threshold is a pull.

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			dragFromEnd = null;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing) {
			float dy = ev.getY() - downY;
			if (Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				boolean fromEnd = dy < 0;
				if (mode.permits(fromEnd) && !refreshableView.canScrollVertically(fromEnd ? 1 : -1)) {
					dragFromEnd = fromEnd;
				}
			}
		}
		return dragFromEnd != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragFromEnd == null) return ev.getActionMasked() == MotionEvent.ACTION_DOWN && mode != Mode.DISABLED;
		boolean fromEnd = dragFromEnd;
		boolean past = Math.abs(ev.getY() - downY) > getHeight() / 5f;
		Labels labels = fromEnd ? endLabels : startLabels;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			labels.show(past ? labels.release : labels.pull);
			break;
		case MotionEvent.ACTION_UP:
			dragFromEnd = null;
			labels.show(null);
			if (past) pull(fromEnd);
			break;
		case MotionEvent.ACTION_CANCEL:
			dragFromEnd = null;
			labels.show(null);
			break;
		}
		return true;
	}

	/** The label shown at one end, with its three texts. */
	private static class Labels {
		final TextView view;
		CharSequence pull = "Pull to refresh", refreshing = "Loading...", release = "Release to refresh";

		Labels(Context context) {
			view = new TextView(context);
			view.setGravity(Gravity.CENTER);
			view.setPadding(0, 16, 0, 16);
			view.setVisibility(GONE);
		}

		/** Shows the text, or hides the label for null or empty text. */
		void show(CharSequence text) {
			view.setText(text);
			view.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
		}
	}
}
