/*
 * Shows a row of six image boxes that mark how many password characters have been entered, driven
 * by add, delete, setPassword and clearPassword calls from outside, such as PasswordInputPad. Each
 * slot's character sits in passwordArray and its box in imageViews at the same index, while
 * passwordBuffer mirrors the entered text so its length gives the next free slot. The constructor
 * runs initAttrs before initViews because building the boxes reads the length, colours and arrays
 * set there. Changes made by add and delete reach the PasswordChangedListener, and the slots
 * survive state save and restore through a Bundle.
 */
package com.telvivik.llc.linepasswordview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivik.llc.R;

public class LinePasswordView extends LinearLayout {
	private int textSize = 16;
	private int strokeWidth; // specified with dp
	private int strokeColor;
	private int fillColor;
	private Drawable dividerDrawable;
	private Drawable backgroundDrawable;
	private int passwordLength;
	private int inputType;
	/**
	 * One entry per box; null marks an empty slot, and getPassWord joins the non-null entries in
	 * order.
	 */
	private String[] passwordArray;
	/**
	 * Holds the characters typed so far; its length is both the slot index add writes next and the
	 * count add compares with passwordLength.
	 */
	private StringBuffer passwordBuffer = new StringBuffer(6);
	/**
	 * Parallel to passwordArray: imageViews[i] shows slot i as filled or empty.
	 */
	private ImageView[] imageViews;
	private PasswordChangedListener listener;

	public LinePasswordView(Context context) {
		this(context, null);
	}

	public LinePasswordView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LinePasswordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		initAttrs(context, attrs, 0);
		initViews(context);
	}

	/**
	 * Sets the Listener on PasswordChanged.
	 * 
	 * @param listener
	 */
	public void setOnPasswordChangedListener(PasswordChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Gets the password.
	 * 
	 * @return the password
	 */
	public String getPassWord() {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < passwordArray.length; i++) {
			// Empty slots are skipped, so slots {"1","2",null,...} give "12".
			if (passwordArray[i] != null)
				builder.append(passwordArray[i]);
		}
		return builder.toString();
	}

	/**
	 * Clears the password.
	 */
	public void clearPassword() {
		for (int i = 0; i < passwordArray.length; i++) {
			passwordArray[i] = null;
			imageViews[i].setImageResource(R.drawable.bg_gridpassword_default_edittext);
		}
		// The buffer is emptied too so the next add writes slot 0; the listener is not called.
		passwordBuffer.delete(0, passwordBuffer.length());
	}

	/**
	 * Deletes a character(in fact sets it to null).
	 * 
	 * @see {@code #add(String)}
	 */
	public void delete() {
		// Drops the last buffered character so the next add reuses the freed slot; an empty buffer
		// is left alone.
		if (passwordBuffer.length() != 0)
			passwordBuffer.deleteCharAt(passwordBuffer.length() - 1);

		// Scans from the last slot back: empty slots are reset to the default image, the first
		// filled slot found is cleared and reported, and the loop stops; with no filled slot the
		// listener is not called.
		for (int i = passwordArray.length - 1; i >= 0; i--) {
			if (passwordArray[i] != null) {
				passwordArray[i] = null;
				imageViews[i].setImageResource(R.drawable.bg_gridpassword_default_edittext);
				notifyTextChanged();
				break;
			}
			imageViews[i].setImageResource(R.drawable.bg_gridpassword_default_edittext);
		}
	}

	/**
	 * Adds a character.
	 * 
	 * @param text
	 * @see {@code #delete()}
	 */
	public void add(String text) {
		// Once passwordLength characters are held, more input is ignored; with length 6 the
		// seventh call returns here.
		if (passwordBuffer.length() >= passwordLength)
			return;
		// The slot index equals the buffer length, so each call is expected to carry one
		// character: after "1", "2", "3" the next text goes into slot 3.
		int i = passwordBuffer.length();
		passwordArray[i] = text;
		imageViews[i].setImageResource(R.drawable.bg_gridpassword_edittext);
		passwordBuffer.append(text);
		notifyTextChanged();
	}

	/**
	 * Sets the Password.
	 * 
	 * @param password
	 */
	public void setPassword(String password) {
		clearPassword();
		if (!TextUtils.isEmpty(password)) {
			// Copies at most passwordLength characters, one per slot, so "12345678" keeps
			// "123456"; the listener is not notified.
			char[] arrays = password.toCharArray();
			for (int i = 0; i < arrays.length; i++) {
				if (i < passwordArray.length) {
					passwordArray[i] = String.valueOf(arrays[i]);
					imageViews[i].setImageResource(R.drawable.bg_gridpassword_edittext);
				} else {
					break;
				}
			}
			// Rebuilds the buffer from the filled slots so later add and delete calls continue
			// from the right index.
			passwordBuffer = new StringBuffer(6);
			passwordBuffer.append(getPassWord());
		}
	}

	public void togglePasswordVisibility() {
	}

	public void setPasswordType(PasswordType type) {
	}

	public void setPasswordVisibility(boolean visible) {
	}

	// Inner methods
	// ---------------------------------------------------------------------------------------

	private int pxToSp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		// Divides by the font scale and rounds to nearest: 16 px at scaledDensity 2.0 gives
		// (int)(8.0 + 0.5) = 8.
		return (int) (pxValue / scale + 0.5f);
	}

	private int dpToPx(Context context, int dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The + 0.5 rounds instead of truncating: 1 dp at density 1.5 gives (int)(1.5 + 0.5) = 2.
		return (int) (dpValue * scale + 0.5f);
	}

	private GradientDrawable createBorderDrawable() {
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(fillColor);
		gradientDrawable.setStroke(strokeWidth, strokeColor);
		return gradientDrawable;
	}

	private void forceInputViewGetFocus() {
	}

	@SuppressLint("InflateParams")
	private void inflaterViews(Context context) {
		// The first box is added alone, then each later slot gets a divider followed by a box,
		// giving passwordLength boxes and one fewer dividers (6 and 5).
		ImageView firstImageView = new ImageView(context);
		firstImageView
				.setImageResource(R.drawable.bg_gridpassword_default_edittext);
		// Width 0 with weight 1 splits the row's width equally among the boxes; this one params
		// object is reused for every box.
		LayoutParams vParam = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,
				1.0f);
		vParam.weight = 1.0f;
		firstImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		firstImageView.setPadding(16, 16, 16, 16);
		addView(firstImageView, vParam);
		imageViews[0] = firstImageView;
		for (int i = 1; i < passwordLength; i++) {
			View divider = new View(context);
			// Divider width is strokeWidth pixels (1 dp), inset by 1 dp at top and bottom.
			LayoutParams params = new LayoutParams(strokeWidth,
					ViewGroup.LayoutParams.MATCH_PARENT);
			params.topMargin = dpToPx(context, 1);
			params.bottomMargin = dpToPx(context, 1);
			divider.setBackgroundDrawable(dividerDrawable);
			addView(divider, params);
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(R.drawable.bg_gridpassword_default_edittext);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setPadding(16, 16, 16, 16);
			addView(imageView, vParam);
			imageViews[i] = imageView;
		}
		// A tap anywhere on the row goes to inputClickListener.
		setOnClickListener(inputClickListener);
	}

	private void initAttrs(Context context, AttributeSet attrs, int defStyle) {
		// textSize starts at 16 and is converted here; strokeColor and fillColor are set before
		// the divider drawable and createBorderDrawable read them.
		this.textSize = pxToSp(context, textSize);
		this.strokeWidth = dpToPx(getContext(), 1);
		this.strokeColor = Color.TRANSPARENT;
		this.fillColor = Color.TRANSPARENT;
		this.dividerDrawable = new ColorDrawable(strokeColor);	
		this.backgroundDrawable = createBorderDrawable();
		this.passwordLength = 6;
		this.inputType = 0;

		// Both arrays are sized only after passwordLength is fixed, and initViews needs them
		// allocated.
		this.passwordArray = new String[passwordLength];
		this.imageViews = new ImageView[passwordLength];
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initViews(Context context) {
		// the own background setters are no-ops, so go through super
		super.setBackgroundDrawable(backgroundDrawable);
		// setShowDividers exists only from API level 11, so older devices skip it; the visible
		// dividers are separate child views added in inflaterViews.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
			setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
		setOrientation(LinearLayout.HORIZONTAL);
		// Horizontal orientation is set before the boxes are added so they sit side by side.
		inflaterViews(context);
	}

	private void notifyTextChanged() {
		if (listener != null) {
			String text = getPassWord();
			listener.onChanged(text);
			// onChanged fires on every change; onMaxLength fires as well when every slot is
			// filled, for example on the sixth add with length 6.
			if (text.length() == passwordLength)
				listener.onMaxLength(text);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setCustomAttr(TextView tv) {
		tv.setTextSize(textSize);
		// inputType values 1 to 3 pick their own flags; 0, the value initAttrs sets, and any other
		// value take the default branch.
		switch (inputType) {
		default:
			tv.setInputType(18);
			break;
		case 1:
			tv.setInputType(129);
			break;
		case 2:
			tv.setInputType(145);
			break;
		case 3:
			tv.setInputType(225);
			break;
		}
	}

	@Override
	public void setBackground(Drawable background) {
	}

	@Override
	public void setBackgroundDrawable(Drawable background) {
	}

	@Override
	public void setBackgroundResource(int resid) {
	}

	@Override
	public void setBackgroundColor(int color) {
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		// The slot array is stored beside the parent's state under fixed keys that
		// onRestoreInstanceState reads back.
		bundle.putParcelable("instanceState", super.onSaveInstanceState());
		bundle.putStringArray("passwordArr", passwordArray);
		return bundle;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			passwordArray = bundle.getStringArray("passwordArr");
			// The parent's own state is unwrapped so super receives the Parcelable it saved.
			state = bundle.getParcelable("instanceState");
			// getPassWord() is evaluated before setPassword clears the slots, so the restored
			// characters survive and their boxes and buffer are rebuilt.
			setPassword(getPassWord());
		}
		super.onRestoreInstanceState(state);
	}

	private OnClickListener inputClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			forceInputViewGetFocus();
		}
	};

	// Inner Class
	// -------------------------------------------------------------------------------------

	public interface PasswordChangedListener {
		void onChanged(String password);

		void onMaxLength(String password);

	}

	/**
	 * The Enum PasswordType.
	 */
	public enum PasswordType {

		/**
		 * Number password type.
		 */
		NUMBER,

		/**
		 * Text password type.
		 */
		TEXT,

		/**
		 * TextVisible password type.
		 */
		TEXTVISIBLE,

		/**
		 * Textweb password type.
		 */
		TEXTWEB

	}

}
