/*
 * Tests the message centre, its system and feedback lists, and NewMessageAdapter on its own. The
 * first test seeds 25 feedback replies and unread counts in PrefCache, then opens each list from
 * the centre. It checks that only the matching badge hides, that system rows come in trip, image
 * and text forms, and that feedback shows 20 rows, then the remaining 5 after a pull. The second
 * test feeds hand-built messages to the adapter to check the layout chosen for each NewsType and
 * list kind.
 */
package com.telvivik.llc.mycar.messages;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvivik.llc.R;
import com.telvivik.llc.Screens;
import com.telvivik.llc.mycar.device.Devices;
import com.telvivik.llc.mycar.messages.bean.NewMessageInfoRsp;
import com.telvivik.llc.utils.WebViewActivity;
import com.telvivik.llc.utils.prefs.PrefCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageInfoActivityTest {

	@Before
	public void backend() {
		Screens.freshBackend();
	}

	private static ListAdapter rows(MessageInfoActivity screen) {
		PullToRefreshListView lv = screen.findViewById(R.id.lv);
		// The pull-to-refresh view wraps a plain ListView whose adapter may come wrapped in a
		// HeaderViewListAdapter.
		ListAdapter a = ((ListView) lv.getRefreshableView()).getAdapter();
		// Unwrapping gives the data adapter, so counts leave out header rows and position 0 is the
		// first message.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static int count(MessageInfoActivity screen) {
		ListAdapter a = rows(screen);
		// The adapter is null until the list has loaded, which counts as zero so awaits can poll
		// safely.
		return a == null ? 0 : a.getCount();
	}

	/** Job 32: the centre's badges clear on opening a list; system rows render by type (trip, image, text); feedback pages by LastMessageID. */
	@Test
	public void listsRenderPageAndClearUnread() {
		String phone = "13503203201";
		Screens.signIn(phone);
		Devices.bind("1001");
		// Twenty-five replies are one more than a full page of 20; numbering them makes "Reply 25"
		// the newest and "Reply 1" the oldest.
		for (int i = 1; i <= 25; i++) BackendServer.sendMessage(phone, "1", "Reply " + i);
		PrefCache prefs = PrefCache.getInstance(RuntimeEnvironment.getApplication());
		prefs.storePref("system_unreadcount", 3);
		// The badges are seeded directly in the shared preferences, 3 for system and 2 for
		// feedback.
		prefs.storePref("feedback_unreadcount", 2);
		NewMessagesActivity centre = Screens.launch(NewMessagesActivity.class);
		assertEquals("3", ((TextView) centre.findViewById(R.id.tv_msg_system_count)).getText().toString());
		ListView events = centre.findViewById(R.id.list_event);
		Screens.await(() -> events.getAdapter() != null && events.getAdapter().getCount() > 0);
		TextView title = events.getAdapter().getView(0, null, events).findViewById(R.id.text);
		assertTrue(title.getText().length() > 0);

		centre.findViewById(R.id.ll_msg_system).performClick();
		MessageInfoActivity system = Screens.follow(centre, MessageInfoActivity.class);
		Screens.await(() -> count(system) > 0);
		assertEquals(View.GONE, centre.findViewById(R.id.tv_msg_system_count).getVisibility());
		// Opening the system list clears only its own badge; the feedback badge stays visible.
		assertEquals(View.VISIBLE, centre.findViewById(R.id.tv_msg_feedback_count).getVisibility());
		// The flags are ORed across rows, so each row need only match one kind, but all three
		// kinds must appear somewhere in the list.
		boolean trip = false, image = false, text = false;
		for (int i = 0; i < count(system); i++) {
			View row = rows(system).getView(i, null, null);
			trip |= row.findViewById(R.id.tv_distance) != null && ((TextView) row.findViewById(R.id.tv_distance)).getText().toString().contains("km");
			image |= row.findViewById(R.id.iv) instanceof ImageView;
			// A text row is recognised by its text containing "bound".
			text |= row.findViewById(R.id.text) != null && ((TextView) row.findViewById(R.id.text)).getText().toString().contains("bound");
		}
		assertTrue(trip && image && text);

		centre.findViewById(R.id.ll_msg_feedback).performClick();
		MessageInfoActivity feedback = Screens.follow(centre, MessageInfoActivity.class);
		// The first page holds 20 rows, newest first, so "Reply 25" is at the top.
		Screens.await(() -> count(feedback) == 20);
		assertEquals(View.GONE, centre.findViewById(R.id.tv_msg_feedback_count).getVisibility());
		assertEquals("Reply 25", ((TextView) rows(feedback).getView(0, null, null).findViewById(R.id.text)).getText().toString());
		assertTrue(((PullToRefreshListView) feedback.findViewById(R.id.lv)).pull(true));
		// After the pull the list holds all 25, with the oldest at position 24.
		Screens.await(() -> count(feedback) == 25);
		assertEquals("Reply 1", ((TextView) rows(feedback).getView(24, null, null).findViewById(R.id.text)).getText().toString());
	}

	/**
	 * Each message gets a MessageId of "M" plus its type and the same content, so only NewsType
	 * differs between rows.
	 */
	private static NewMessageInfoRsp.Message message(int newsType, String text) {
		NewMessageInfoRsp.Message m = new NewMessageInfoRsp.Message();
		m.MessageId = "M" + newsType;
		m.MessageDate = "2016-09-01 08:00:00";
		m.NewsType = newsType;
		m.MessageContent = new NewMessageInfoRsp.MessageContent();
		m.MessageContent.text = text;
		m.MessageContent.kilometer = "12.5";
		m.MessageContent.url = "http://127.0.0.1/page";
		return m;
	}

	/** System rows pick their layout by NewsType (1 trip, 2 image that opens its url, else text); feedback rows are always text. */
	@Test
	public void adapterPicksLayoutByType() {
		// A bare Activity hosts the adapter so that intents started by a row click can be read
		// from its shadow.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		List<NewMessageInfoRsp.Message> list = new ArrayList<NewMessageInfoRsp.Message>();
		list.add(message(1, "a"));
		list.add(message(2, "b"));
		list.add(message(3, "c"));
		list.add(message(9, "d"));
		// "0" builds system rows here; "1" below builds feedback rows from the same list.
		NewMessageAdapter system = new NewMessageAdapter(host, list, "0");
		// The trip row formats msg_drive_distance with the kilometer value "12.5".
		assertEquals(host.getString(R.string.msg_drive_distance, "12.5"), ((TextView) system.getView(0, null, null).findViewById(R.id.tv_distance)).getText().toString());
		View image = system.getView(1, null, null);
		assertNotNull(image.findViewById(R.id.iv));
		image.performClick();
		assertEquals(WebViewActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		assertEquals("c", ((TextView) system.getView(2, null, null).findViewById(R.id.text)).getText().toString());
		// Types 3 and 9 both fall to the plain text layout.
		assertEquals("d", ((TextView) system.getView(3, null, null).findViewById(R.id.text)).getText().toString());
		NewMessageAdapter feedback = new NewMessageAdapter(host, list, "1");
		// In the feedback list even a type-1 message renders as text.
		assertEquals("a", ((TextView) feedback.getView(0, null, null).findViewById(R.id.text)).getText().toString());
	}
}
