// Stand-in for SwipeMenuListView (a forked build): a ListView whose rows each carry a menu built
// by the SwipeMenuCreator for the row's view type. A left swipe on a row (or smoothOpenMenu) shows
// the menu at the row's right edge; a tap on a menu button (or performMenuItemClick) calls the
// OnMenuItemClickListener, and the menu closes unless the listener returns true.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		/** @return true to keep the menu open */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/** Swipe gestures on rows; a(position) true makes a left swipe go to onSwipeLeft instead of opening the menu. */
	public interface a {
		void onSwipeRight(int position);

		void onSwipeLeft(int position);

		boolean a(int position);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener menuItemClickListener;
	private a gestureListener;
	private int openPosition = -1;
	private float downX, downY;
	private int downPosition;
	private boolean swiping;

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		menuCreator = creator;
		invalidateViews();
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		menuItemClickListener = listener;
	}

	public void setOnGestureListener(a listener) {
		gestureListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		openPosition = -1;
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	/**
	 * Shows or hides the menu at once with no animation, unlike the library, whose smoothOpenMenu
	 * slides the row open with a scroller.
	 */
	public void smoothOpenMenu(int position) {
		openPosition = position;
		updateOpenRows();
	}

	public void smoothCloseMenu() {
		openPosition = -1;
		updateOpenRows();
	}

	/** A tap on menu button index of the row at position (icon items: 1, 2 or 3, 4 per icon). */
	public boolean performMenuItemClick(int position, int index) {
		SwipeMenu menu = buildMenu(position);
		if (menu == null || menuItemClickListener == null) return false;
		if (!menuItemClickListener.onMenuItemClick(position, menu, index)) smoothCloseMenu();
		return true;
	}

	private SwipeMenu buildMenu(int position) {
		if (menuCreator == null || getAdapter() == null) return null;
		SwipeMenu menu = new SwipeMenu(getContext(), getAdapter().getItemViewType(position));
		menuCreator.create(menu);
		return menu;
	}

	private void updateOpenRows() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof Row) ((Row) child).showMenu();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			swiping = false;
			if (openPosition != -1 && openPosition != downPosition) smoothCloseMenu();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (!swiping && downPosition != INVALID_POSITION && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				swiping = true;
				// stop the list's own press and scroll handling for this gesture
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (swiping) return true;
			break;
		case MotionEvent.ACTION_UP:
			if (swiping) {
				swiping = false;
				if (ev.getX() < downX) swipeLeft(downPosition);
				else swipeRight(downPosition);
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void swipeLeft(int position) {
		if (gestureListener != null && gestureListener.a(position)) gestureListener.onSwipeLeft(position);
		else if (menuCreator != null) smoothOpenMenu(position);
	}

	private void swipeRight(int position) {
		if (openPosition == position) smoothCloseMenu();
		else if (gestureListener != null) gestureListener.onSwipeRight(position);
	}

	/** Wraps each row of the app's adapter in a Row holding the row's menu. */
	private class MenuAdapter extends BaseAdapter {
		private final ListAdapter inner;

		MenuAdapter(ListAdapter inner) {
			this.inner = inner;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Row row = convertView instanceof Row ? (Row) convertView : new Row(getContext());
			row.setContent(inner.getView(position, row.content, parent));
			row.bind(position);
			return row;
		}

		@Override
		public int getCount() {
			return inner.getCount();
		}

		@Override
		public Object getItem(int position) {
			return inner.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return inner.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return inner.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return inner.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return inner.getViewTypeCount();
		}

		@Override
		public boolean isEnabled(int position) {
			return inner.isEnabled(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return inner.areAllItemsEnabled();
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			inner.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			inner.unregisterDataSetObserver(observer);
		}
	}

	/** A row: the app's item view with the menu laid over its right edge while open. */
	private class Row extends FrameLayout {
		View content;
		LinearLayout menuView;
		int position;

		Row(Context context) {
			super(context);
		}

		void setContent(View view) {
			if (view == content) return;
			if (content != null) removeView(content);
			if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			addView(view, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
			content = view;
		}

		void bind(int position) {
			this.position = position;
			if (menuView != null) removeView(menuView);
			menuView = null;
			final SwipeMenu menu = buildMenu(position);
			if (menu == null) return;
			menuView = new LinearLayout(getContext());
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				menuView.addView(itemView(menu, items.get(i), i));
			}
			// The menu is laid over the right edge of the item view, which stays where it is; in
			// the library the item view moves aside as the menu slides in.
			addView(menuView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
			showMenu();
		}

		void showMenu() {
			if (menuView != null) menuView.setVisibility(position == openPosition ? VISIBLE : GONE);
		}

		private View itemView(final SwipeMenu menu, SwipeMenuItem item, int index) {
			Context ctx = getContext();
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(item.width, item.height > 0 ? item.height : LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.CENTER_VERTICAL;
			View v;
			if (item.icon1 != 0 || item.icon2 != 0 || item.icon3 != 0) {
				LinearLayout icons = new LinearLayout(ctx);
				icons.setOrientation(LinearLayout.VERTICAL);
				int[] res = { item.icon1, item.icon2, item.icon3 };
				int[] codes = { 1, item.hasCollect ? 3 : 2, 4 };
				for (int k = 0; k < 3; k++) {
					if (res[k] == 0) continue;
					ImageView iv = new ImageView(ctx);
					iv.setImageResource(res[k]);
					if (item.scaleType != null) iv.setScaleType(item.scaleType);
					click(iv, menu, codes[k]);
					icons.addView(iv, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
				}
				v = icons;
			} else {
				TextView tv = new TextView(ctx);
				tv.setText(item.title);
				tv.setGravity(Gravity.CENTER);
				if (item.titleSize > 0) tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
				tv.setTextColor(item.titleColor);
				v = tv;
			}
			if (item.background != null) v.setBackground(item.background);
			v.setLayoutParams(lp);
			click(v, menu, index);
			return v;
		}

		private void click(View v, final SwipeMenu menu, final int index) {
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (menuItemClickListener != null && !menuItemClickListener.onMenuItemClick(position, menu, index)) {
						smoothCloseMenu();
					}
				}
			});
		}
	}
}
