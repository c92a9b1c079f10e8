/*
 * Builds its children in code on construction: a back arrow pinned left, a single-line centred
 * title, and a right container holding a text and an image, of which the setters show one at a
 * time. Sizes come in dip through DensityUtils and the background is the primary blue colour.
 * Click listeners go on the back arrow and on the right container as a whole.
 */
package com.telvivik.llc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivik.llc.R;
import com.telvivik.llc.utils.DensityUtils;

/**
 * Screen title bar: back arrow on the left, title in the middle, an optional text or icon on the
 * right. Layouts place it with the id titlebar.
 */
public class TitleBarView extends RelativeLayout {
	private ImageView backView;
	private TextView titleView;
	private LinearLayout rightView;
	private TextView rightText;
	private ImageView rightImage;

	public TitleBarView(Context context) {
		super(context);
		init(context);
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The 12 dip horizontal padding on the arrow and the right container widens the area that
		// takes taps.
		int pad = DensityUtils.dip2px(context, 12);
		// At least 48 dip tall; the arrow and right container match that height.
		setMinimumHeight(DensityUtils.dip2px(context, 48));
		setBackgroundColor(getResources().getColor(R.color.common_primaryColor_blue));

		backView = new ImageView(context);
		backView.setImageResource(R.drawable.ic_left_arrow);
		backView.setPadding(pad, 0, pad, 0);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_LEFT);
		lp.addRule(CENTER_VERTICAL);
		addView(backView, lp);

		titleView = new TextView(context);
		titleView.setTextColor(getResources().getColor(R.color.white));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setSingleLine(true);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Centred in the whole bar, not between the side views, so a long title can run under
		// them.
		lp.addRule(CENTER_IN_PARENT);
		addView(titleView, lp);

		// The right side is hidden until a text or icon is given.
		rightView = new LinearLayout(context);
		rightView.setGravity(Gravity.CENTER_VERTICAL);
		rightView.setPadding(pad, 0, pad, 0);
		rightView.setVisibility(GONE);
		rightText = new TextView(context);
		rightText.setTextColor(getResources().getColor(R.color.white));
		rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		rightText.setVisibility(GONE);
		rightView.addView(rightText);
		rightImage = new ImageView(context);
		rightImage.setVisibility(GONE);
		rightView.addView(rightImage);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		lp.addRule(CENTER_VERTICAL);
		addView(rightView, lp);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setOnBackClickListener(OnClickListener listener) {
		backView.setOnClickListener(listener);
	}

	/**
	 * Hiding the arrow leaves the title where it is, since its centring does not depend on the
	 * arrow.
	 */
	public void setBackVisiable(boolean visible) {
		backView.setVisibility(visible ? VISIBLE : GONE);
	}

	/**
	 * Shows the back arrow on the left.
	 */
	public void setLeftViewBack() {
		// Unlike setBackVisiable(true), this also puts the arrow drawable back.
		backView.setImageResource(R.drawable.ic_left_arrow);
		backView.setVisibility(VISIBLE);
	}

	public void setRightVisiable(boolean visible) {
		// Shows whichever child a setter last made visible; before any setter both are GONE, so
		// only the empty padded container appears.
		rightView.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setRightViewText(String text) {
		rightText.setText(text);
		rightText.setVisibility(VISIBLE);
		// Text and icon exclude each other: setting one hides the other and reveals the container.
		rightImage.setVisibility(GONE);
		rightView.setVisibility(VISIBLE);
	}

	public void setRightViewSrc(int resId) {
		rightImage.setImageResource(resId);
		rightImage.setVisibility(VISIBLE);
		rightText.setVisibility(GONE);
		rightView.setVisibility(VISIBLE);
	}

	/**
	 * The listener gets the right-hand view, whose position callers use to place a popup.
	 */
	public void setOnRightClickListener(View.OnClickListener listener) {
		// Taps on the container's padding count as well as taps on the text or icon.
		rightView.setOnClickListener(listener);
	}
}
