// Stand-in for SwipeMenuListView's SwipeMenuItem (a forked build): one button of a swipe menu,
// either a title or a column of up to three icons.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class SwipeMenuItem {

	final Context context;
	Drawable background;
	int width, height;
	String title;
	int titleSize, titleColor;
	int itemType;
	ImageView.ScaleType scaleType;
	int icon1, icon2, icon3;
	boolean hasCollect;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeigth(int height) {
		this.height = height;
	}

	public void setTitle(int resId) {
		title = context.getString(resId);
	}

	/** in sp */
	public void setTitleSize(int size) {
		titleSize = size;
	}

	public void setTitleColor(int color) {
		titleColor = color;
	}

	public void setItemType(int type) {
		itemType = type;
	}

	/** the value given to setItemType */
	public int l() {
		return itemType;
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		this.scaleType = scaleType;
	}

	public void setIcon1(int resId) {
		icon1 = resId;
	}

	public void setIcon2(int resId) {
		icon2 = resId;
	}

	public void setIcon3(int resId) {
		icon3 = resId;
	}

	/** Chooses the index the second icon reports: 3 when collected, else 2. */
	public void setHasCollect(boolean hasCollect) {
		this.hasCollect = hasCollect;
	}
}
