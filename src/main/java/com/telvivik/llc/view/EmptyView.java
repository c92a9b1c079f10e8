/*
 * RelativeLayout holding one grey TextView for an empty-state message, created in code by every
 * constructor. The first two constructors wrap the text and centre it with CENTER_IN_PARENT. The
 * message constructor makes the text fill the layout and centres it with gravity instead.
 * setEmptyMessage replaces the text at any time.
 */
package com.telvivik.llc.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EmptyView extends RelativeLayout{
	private TextView messageView;
	
	public EmptyView(Context context) {
		super(context);
		
		messageView = new TextView(context);
		messageView.setTextColor(Color.parseColor("#b2b2b2"));
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		messageView.setLayoutParams(lp);
		this.addView(messageView);
	}
	
	/**
	 * This is the XML inflation path; the message starts blank until setEmptyMessage is called.
	 */
	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		messageView = new TextView(context);

		messageView.setTextColor(Color.parseColor("#b2b2b2"));
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		messageView.setLayoutParams(lp);
		this.addView(messageView);
	}
	
	public EmptyView(Context context, String notifyMessage){
		super(context);
		
		messageView = new TextView(context);
		messageView.setText(notifyMessage);
		messageView.setTextColor(Color.parseColor("#b2b2b2"));
		// With MATCH_PARENT the view already spans the layout, so the setGravity call below is
		// what centres the text.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(CENTER_IN_PARENT);
		messageView.setLayoutParams(lp);
		messageView.setGravity(Gravity.CENTER);
		this.addView(messageView);
	}
	
	public void setEmptyMessage(String message){
		messageView.setText(message);
	}
}
