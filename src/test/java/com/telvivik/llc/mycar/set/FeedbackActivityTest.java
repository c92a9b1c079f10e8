/*
 * Drives the feedback screen through one scenario: send a message and wait until the reply list
 * holds it, then enter contacts in a popup and check that they show at once and on a newly
 * launched screen. The second launch depends on the first half: its single reply and its contacts
 * come from what the first screen sent and stored. Screens.await is used wherever the result
 * arrives off the main thread, instead of asserting straight away.
 */
package com.telvivik.llc.mycar.set;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvivik.llc.R;
import com.telvivik.llc.Screens;
import com.telvivik.llc.mycar.device.Devices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	/** Job 36: a sent reply is listed after sync; the contacts edited in the dialog are kept for the next visit. */
	@Test
	public void sendsReplyAndKeepsContacts() {
		FeedbackActivity feedback = Screens.launch(FeedbackActivity.class);
		((EditText) feedback.findViewById(R.id.fb_send_content)).setText("The map is slow");
		feedback.findViewById(R.id.fb_send_btn).performClick();
		ListView replies = feedback.findViewById(R.id.fb_reply_list);
		// The send goes through a sync, so the count is waited on; waiting for exactly 1 also
		// fails if the message were listed twice.
		Screens.await(() -> replies.getAdapter().getCount() == 1);
		// Row 0 is built from the adapter rather than taken from the list's children, so the check
		// does not rely on a layout pass.
		assertEquals("The map is slow", ((TextView) replies.getAdapter().getView(0, null, replies).findViewById(R.id.tv_content)).getText().toString());
		assertEquals("", ((EditText) feedback.findViewById(R.id.fb_send_content)).getText().toString());

		// tv_perfect opens the contacts popup; Devices.popup hands back that window.
		feedback.findViewById(R.id.tv_perfect).performClick();
		PopupWindow dialog = Devices.popup();
		((EditText) dialog.getContentView().findViewById(R.id.ev_qq)).setText(" 12345678 ");
		((EditText) dialog.getContentView().findViewById(R.id.ev_email)).setText("me@example.com");
		dialog.getContentView().findViewById(R.id.tv_sure).performClick();
		// The expected label is the resource string joined straight to the trimmed number, so "
		// 12345678 " must be shown as "12345678".
		String qq = feedback.getString(R.string.feedback_qq) + "12345678";
		assertEquals(qq, ((TextView) feedback.findViewById(R.id.tv_qq)).getText().toString());

		// the contacts are uploaded on a worker thread
		Screens.await(() -> "12345678".equals(new com.umeng.fb.a_2(feedback).d().c().get("qq")));
		// A fresh activity instance can only show these values by reading what the first screen
		// stored.
		FeedbackActivity next = Screens.launch(FeedbackActivity.class);
		assertEquals(qq, ((TextView) next.findViewById(R.id.tv_qq)).getText().toString());
		assertEquals(feedback.getString(R.string.feedback_email) + "me@example.com", ((TextView) next.findViewById(R.id.tv_email)).getText().toString());
		assertEquals(1, ((ListView) next.findViewById(R.id.fb_reply_list)).getAdapter().getCount());
	}
}
