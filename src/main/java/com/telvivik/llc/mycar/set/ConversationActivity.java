/*
 * Shows R.layout.conversation in a support FragmentActivity and adds no logic of its own beyond
 * inflating it.
 */
package com.telvivik.llc.mycar.set;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.telvivik.llc.R;

public class ConversationActivity extends FragmentActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation);
	}

}
