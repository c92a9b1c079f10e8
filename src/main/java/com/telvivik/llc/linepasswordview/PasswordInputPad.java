/*
 * Numeric keypad that feeds a LinePasswordView: it inflates its key layout, registers itself as
 * the click listener on every leaf view, and turns taps into add or delete calls on the attached
 * view. Until setGridPasswordView is called, taps are ignored.
 */
package com.telvivik.llc.linepasswordview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivik.llc.R;

public class PasswordInputPad extends LinearLayout implements View.OnClickListener {
	private LinePasswordView gridPasswordView;

	public PasswordInputPad(Context context) {
		super(context);
		initView(context);
	}

	public PasswordInputPad(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	// Inner Methods
	// -------------------------------------------------------------------------------------

	private void initView(Context context) {
		inflate(context, R.layout.view_password_input_numpad, this);
		setListener(this);
	}

	/**
	 * Automatically set onClickListener.
	 * 
	 * @param view
	 * 
	 *            The root layout
	 */
	private void setListener(View view) {
		// Recurses through nested groups so every leaf key gets the listener, however deep the
		// layout nests it.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setListener(group.getChildAt(i));
			}
		} else {
			view.setOnClickListener(this);
		}

	}

	@Override
	public void onClick(View v) {
		if (gridPasswordView == null)
			return;
		// An ImageView key acts as backspace.
		if (v instanceof ImageView) {
			gridPasswordView.delete();
			return;
		}
		// Any other leaf is cast to TextView and its label is added; keys with empty text do
		// nothing.
		String text = ((TextView) v).getText().toString();
		if (text.length() != 0)
			gridPasswordView.add(text);
	}

	public void setGridPasswordView(LinePasswordView gridPasswordView) {
		this.gridPasswordView = gridPasswordView;
	}
}
