/*
 * GridView that passes every touch event to an externally supplied GestureDetector as well as to
 * normal grid handling.
 */
package com.telvivik.llc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.GridView;

@SuppressLint("ClickableViewAccessibility")
public class MyGridView extends GridView {
	
	GestureDetector gestureDetector;

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	/**
	 * setGestureDetector must be called before the first touch, since both overrides use the
	 * detector without a null check.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		super.dispatchTouchEvent(ev);
		// Reports the event as handled whatever the grid or detector returned.
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev);
	}
	
	public void setGestureDetector(GestureDetector gestureDetector){
		this.gestureDetector = gestureDetector;
	}
}
