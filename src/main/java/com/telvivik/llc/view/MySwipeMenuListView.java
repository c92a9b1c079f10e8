/*
 * Swipe-menu list view that watches its own touches with a GestureDetector built in each
 * constructor. onTouchEvent passes every event to the detector before the normal swipe handling.
 * When a scroll step moves more horizontally than vertically, the listener asks the parent to stop
 * intercepting touches. A horizontal swipe then stays with this list rather than being taken by a
 * scrolling parent.
 */
package com.telvivik.llc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.baoyz.swipemenulistview.SwipeMenuListView;

public class MySwipeMenuListView extends SwipeMenuListView{
	
	GestureDetector gestureDetector;
	
	// a mostly horizontal scroll stops the parent from intercepting touch events
	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener(){
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY) {
                // For example, distanceX 12 with distanceY 5 is mostly horizontal and locks the
                // parent out, while distanceX 3 with distanceY 9 returns here and leaves the
                // parent free.
                if(Math.abs(distanceY) >= Math.abs(distanceX)){
                        return true;
                }else{
                        setParentScrollAble(false);
                        return false;
                }
        }
	};
	
	/**
	 * Field initializers run before this body, so gestureListener is already set when the detector
	 * is built.
	 */
	public MySwipeMenuListView(Context context) {
		super(context);
		gestureDetector = new GestureDetector(context,gestureListener);
	}

	public MySwipeMenuListView(Context context, AttributeSet attrs) {
		super(context,attrs);
		gestureDetector = new GestureDetector(context,gestureListener);
	}

	public MySwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		gestureDetector = new GestureDetector(context,gestureListener);
	}

	private void setParentScrollAble(boolean flag){
	    // The flag is inverted, so passing false disallows parent interception; getParent() must
	    // be non-null, which holds while attached.
	    getParent().requestDisallowInterceptTouchEvent(!flag);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
	    gestureDetector.onTouchEvent(ev);
	    return super.onTouchEvent(ev);
	}
	
}
