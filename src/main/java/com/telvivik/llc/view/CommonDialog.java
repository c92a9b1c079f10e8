/*
 * Full-screen modal popup built from one layout with a title, content, icon, optional input field,
 * never-show row and two buttons. The constructor inflates the layout and creates the PopupWindow
 * once. Chained setters then fill it in, and show() centres it over the activity's decor view. A
 * click on either button dismisses the popup first and then calls the registered
 * OnButtonClickListener. Taps elsewhere and the Back key close it only after setCancelable(true).
 */
package com.telvivik.llc.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvivik.llc.R;
import com.telvivik.llc.utils.Logger;

public class CommonDialog implements View.OnClickListener,View.OnKeyListener{
	
	TextView titleView;
	TextView contentView;
	TextView negativeButton;
	TextView positiveButton;
	ImageView iconView;
	EditText inputView;
	TextView hintView;
	
	CheckBox neverShowCheckBox;
	
	View neverShowView;
	
	OnButtonClickListener buttonClickListener;
	
	PopupWindow popupWindow;
	
	/**
	 * Defaults to false, so outside taps and Back leave the popup open until setCancelable(true)
	 * is called.
	 */
	boolean cancelable;
	
	/**
	 * Must be an Activity for show(), which casts it.
	 */
	Context context;
	
	public CommonDialog(Context context){
		this.context = context;
		popupWindow = createPopupWindow();
	}
	
	/**
	 * Both callbacks run after the popup has already been dismissed, so calling getInput() inside
	 * them still reads the field's text.
	 */
	public interface OnButtonClickListener{
		void onNegativeButtonClick();
		void onPositiveButtonClick();
	}
	
	@SuppressLint("InflateParams")
	private PopupWindow createPopupWindow(){
		View view = LayoutInflater.from(context).inflate(R.layout.common_dialog, null);
		
		titleView = (TextView) view.findViewById(R.id.title);
		contentView = (TextView) view.findViewById(R.id.content);
		iconView = (ImageView)view.findViewById(R.id.icon);
		inputView = (EditText)view.findViewById(R.id.input);
		
		neverShowView = view.findViewById(R.id.never_show);
		neverShowView.setOnClickListener(this);
		neverShowCheckBox = (CheckBox)view.findViewById(R.id.never_show_check_box);
		hintView = (TextView)view.findViewById(R.id.hint);
		
		negativeButton = (TextView) view.findViewById(R.id.negative_btn);
		negativeButton.setOnClickListener(this);
		positiveButton = (TextView) view.findViewById(R.id.positive_btn);
		positiveButton.setOnClickListener(this);
		iconView.bringToFront();
		// The last argument makes the popup focusable, so its content view receives key events;
		// onKey depends on this to see Back.
		PopupWindow pw = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		
		// The popup fills the screen, so this root-view listener is how taps outside the dialog
		// body reach the final branch of onClick.
		view.setOnClickListener(this);
		view.setOnKeyListener(this);
		
		return pw;
	}
	
	
	public CommonDialog setContentStyle(float textSize, int textColor){
		contentView.setTextColor(textColor);
		contentView.setTextSize(textSize);
		return this;
	}
	public CommonDialog setOnButtonClickListener(OnButtonClickListener listener){
		buttonClickListener = listener;
		return this;
	}
	
	/**
	 * An empty title keeps the layout's default text. Empty content or button text hides that view
	 * instead. Nothing in this class makes those views visible again, so reusing the dialog with
	 * new texts leaves them hidden.
	 */
	public CommonDialog setTexts(String title, String content, String negativeBtnText, String positiveBtnText){
		if(!TextUtils.isEmpty(title)){
			titleView.setText(title);
		}
		
		if(!TextUtils.isEmpty(content)){
			contentView.setText(content);
		}else{
			contentView.setVisibility(View.GONE);
		}
		if(TextUtils.isEmpty(negativeBtnText)){
			negativeButton.setVisibility(View.GONE);
		}else{
			negativeButton.setText(negativeBtnText);
		}
		if(TextUtils.isEmpty(positiveBtnText)){
			positiveButton.setVisibility(View.GONE);
		}else{
			positiveButton.setText(positiveBtnText);
		}
		return this;
	}
	
	public CommonDialog setCancelable(boolean cancelable){
		this.cancelable = cancelable;
		return this;
	}
	
	/**
	 * Returns the field's current text even when the input is hidden.
	 */
	public String getInput(){
		return inputView.getText().toString();
	}
	
	public boolean isDialogShowing(){
		return popupWindow.isShowing();
	}
	
	public void dismiss(){
		popupWindow.dismiss();
	}
	
	@Override
	public void onClick(View view) {
		// Tapping anywhere on the never-show row flips the checkbox.
		if(view.getId() == R.id.never_show){
			neverShowCheckBox.setChecked(!neverShowCheckBox.isChecked());
		}else if(view.getId() == R.id.negative_btn){
			popupWindow.dismiss();
			if(buttonClickListener != null){
				buttonClickListener.onNegativeButtonClick();
			}
		}else if(view.getId() == R.id.positive_btn){
			popupWindow.dismiss();
			if(buttonClickListener != null){
				Logger.i("i","onclicklistener is not null");
				buttonClickListener.onPositiveButtonClick();
			}
		}else{
			if(cancelable){
				popupWindow.dismiss();
			}
		}
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean returnValue = false;
		// Returning true consumes Back even when not cancelable, so it
		// never reaches the activity.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(cancelable){
				popupWindow.dismiss();
			}
			returnValue = true;
		}
		return returnValue;
	}
	
	public void setIconRes(int resId){
		iconView.setImageResource(resId);
	}
	
	/**
	 * Sets a View visibility constant and the hint together.
	 */
	public void setInputVisiable(int visibility, String hint){
		inputView.setVisibility(visibility);
		inputView.setHint(hint);
	}
	
	/**
	 * Throws ClassCastException when the constructor received a non-Activity context.
	 */
	public void show(){
		Activity activity = (Activity)context;
		popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	
	public void showNeverShowCheckBox(){
		neverShowView.setVisibility(View.VISIBLE);
	}
}
