/*
 * Drives the feedback flow from the Profile tab through to the test server. Each test fills the
 * feedback screen's fields and sends with the send helper. It then checks the toast, whether the
 * screen finishes, and the server's list of received feedback. The first test goes through the
 * Profile tab's dialog once for each of the four types. The second launches the screen directly
 * and checks that incomplete input leaves the server's count unchanged.
 */
package com.zenvanix.bglamor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zenvanix.bglamor.AppHost;
import com.zenvanix.bglamor.FeedbackActivity;
import com.zenvanix.bglamor.MainActivity;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.view.LBActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A7 feedback of each of the four types, from the Profile tab's feedback dialog. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends AccountBase {

	@Test
	public void feedbackOfEachTypeReachesTheServer() {
		MainActivity main = profileTab();
		int[] rows = {R.id.dialog_feedback_problem, R.id.dialog_feedback_suggest, R.id.dialog_feedback_shop_problem,
				R.id.dialog_feedback_contact_ceo};
		// A marker unique to this run, so the final check matches only entries sent by this run
		// and not ones an earlier test left on the same server.
		String run = String.valueOf(System.nanoTime());
		// Types run 1 to 4 and rows is indexed by type - 1. For example, type 3 taps the
		// shop-problem row and the server is expected to hold "3: note 3 of <run>".
		for (int type = 1; type <= 4; type++) {
			// The dialog is opened again on every pass because choosing a row detaches it, as the
			// assertion below requires.
			main.findViewById(R.id.feed_back_area).performClick();
			host.idle();
			View dialog = dialogWith(rows[type - 1]);
			dialog.findViewById(rows[type - 1]).performClick();
			host.idle();
			assertFalse(dialog.isAttachedToWindow());

			// The row tap must have started the feedback screen; open picks up that started
			// screen.
			FeedbackActivity feedback = open(FeedbackActivity.class);
			type(feedback, R.id.feedback_account, "buyer@bglamor.test");
			type(feedback, R.id.feedback_content, "note " + type + " of " + run);
			send(feedback);
			// The reply comes back asynchronously, so the toast and server checks wait until the
			// screen is finishing.
			host.waitFor(feedback::isFinishing);
			assertEquals(feedback.getString(R.string.succeed_to_send_feedback), toast());
			assertTrue(AppHost.server().feedback().contains(type + ": note " + type + " of " + run));
		}
	}

	@Test
	public void feedbackWithoutAContactOrWithBlankContentIsNotSent() {
		FeedbackActivity feedback = host.launch(FeedbackActivity.class);
		// The server's count before any send; the last assertion requires it unchanged.
		int received = AppHost.server().feedback().size();
		// The content is given but the contact field is left empty.
		type(feedback, R.id.feedback_content, "the app is slow");
		send(feedback);
		assertEquals(feedback.getString(R.string.need_provide_feedback), toast());

		type(feedback, R.id.feedback_account, "buyer@bglamor.test");
		// Content of spaces only must be treated as blank, even with a contact filled in.
		type(feedback, R.id.feedback_content, "   ");
		send(feedback);
		// Lets pending work run, so that a send which did go out would show in the server's count.
		host.settle();
		assertEquals(feedback.getString(R.string.need_provide_feedback), toast());
		assertFalse(feedback.isFinishing());
		assertEquals(received, AppHost.server().feedback().size());
	}

	/**
	 * Taps the right panel of the screen's action bar, which serves as the send button, then idles
	 * so the click's work runs before the caller asserts.
	 */
	private void send(FeedbackActivity feedback) {
		((LBActionBar) feedback.findViewById(R.id.feedback_actionbar)).getPanelRight().performClick();
		host.idle();
	}
}
