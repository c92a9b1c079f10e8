/*
 * Checks that the two chat screens attach the chat SDK's fragments under the tags "conversation"
 * and "conversation_list", and that each fragment has built its view. No backend reset is needed
 * because neither screen is driven any further.
 */
package com.telvivik.llc.mycar.set;

import com.telvivik.llc.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.fragment.ConversationListFragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {

	/** Job 37: both screens open with the chat SDK's conversation and conversation-list views. */
	@Test
	public void screensHoldChatViews() {
		ConversationActivity conversation = Screens.launch(ConversationActivity.class);
		assertTrue(conversation.getSupportFragmentManager().findFragmentByTag("conversation") instanceof ConversationFragment);
		// A non-null view shows that the fragment got as far as creating its layout.
		assertNotNull(conversation.getSupportFragmentManager().findFragmentByTag("conversation").getView());
		ConversationListActivity list = Screens.launch(ConversationListActivity.class);
		assertTrue(list.getSupportFragmentManager().findFragmentByTag("conversation_list") instanceof ConversationListFragment);
		assertNotNull(list.getSupportFragmentManager().findFragmentByTag("conversation_list").getView());
	}
}
