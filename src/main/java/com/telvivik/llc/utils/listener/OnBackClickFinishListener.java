/*
 * Click listener that closes the activity passed to its constructor, for wiring a back button to
 * finish().
 */
package com.telvivik.llc.utils.listener;

import android.app.Activity;
import android.view.View;

public class OnBackClickFinishListener implements View.OnClickListener{
	private Activity activity;
	
	public OnBackClickFinishListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
