/*
 * Exercises the Settings screen reached from the Profile tab. The tests cover the
 * push-notification switch and its stored value, sharing the app, the update check and its store
 * link, clearing the cache with and without confirmation, the policy pages and About screen, and
 * logging out. The settings and notifications helpers open each screen by tapping its entry and
 * picking up the started activity, so every test depends on those taps starting the expected
 * screen.
 */
package com.zenvanix.bglamor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ToggleButton;

import com.zenvanix.bglamor.AboutActivity;
import com.zenvanix.bglamor.AppHost;
import com.zenvanix.bglamor.Bglamor;
import com.zenvanix.bglamor.BrowserActivity;
import com.zenvanix.bglamor.MainActivity;
import com.zenvanix.bglamor.NotificationActivity;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.SettingActivity;
import com.zenvanix.bglamor.util.Setting;
import com.zenvanix.bglamor.view.LBActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

/** A9 the Settings screen, opened from the Profile tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest extends AccountBase {

	@Test
	public void notificationSwitchShowsTheStoredStateAndTurnsPushOnAndOff() {
		// Settings is opened from the Profile tab's settings button.
		SettingActivity setting = settings(profileTab());
		NotificationActivity notification = notifications(setting);
		ToggleButton toggle = (ToggleButton) notification.findViewById(R.id.notification_switch);
		// In a fresh test the stored setting starts enabled, and the switch shows it.
		assertTrue(toggle.isChecked());
		toggle.performClick();
		assertFalse(Setting.isNotificationEnabled());
		// Closing and reopening the screen shows whether the switch reads the stored value rather
		// than a default.
		notification.onBackPressed();

		toggle = (ToggleButton) notifications(setting).findViewById(R.id.notification_switch);
		assertFalse(toggle.isChecked());
		assertFalse(Setting.isNotificationEnabled());
		toggle.performClick();
		assertTrue(Setting.isNotificationEnabled());
	}

	@Test
	public void shareTheAppToVk() {
		SettingActivity setting = settings(profileTab());
		setting.findViewById(R.id.setting_share_app).performClick();
		// popup() returns the share panel the share row opened; the VK entry in it should report
		// success by toast.
		popup().findViewById(R.id.share_to_vk).performClick();
		host.idle();
		assertEquals(setting.getString(R.string.vk_succeed_to_share_product), toast());
	}

	@Test
	public void checkForUpdateOffersTheNewerVersionFromTheStore() {
		// launched on its own: MainActivity shows the same update dialog at its start
		SettingActivity setting = host.launch(SettingActivity.class);
		// The update check asks the server, so the dialog appears later.
		setting.findViewById(R.id.setting_check_update_container).performClick();
		// Retries until the message matches the newer version's text. dialogWith throws
		// AssertionError while no such dialog is showing yet, and that case counts as not ready.
		host.waitFor(() -> {
			try {
				return text(dialogWith(R.id.dialog_message), R.id.dialog_message).equals("Faster checkout\nBug fixes");
			} catch (AssertionError notYet) {
				return false;
			}
		});
		dialogWith(R.id.dialog_message).findViewById(R.id.dialog_confirm).performClick();
		// Confirming must start a VIEW intent whose data is the store deep link.
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse(setting.getString(R.string.store_deep_link)), store.getData());
	}

	@Test
	public void clearCacheEmptiesTheCacheOnlyWhenConfirmed() throws IOException {
		SettingActivity setting = settings(profileTab());
		// A file placed in the app's cache directory, so clearing can be observed.
		File cached = new File(app.getCacheDir(), "picture.jpg");
		assertTrue(cached.createNewFile());

		setting.findViewById(R.id.setting_clear_cache).performClick();
		// Cancelling the dialog must leave the cache untouched.
		dialogWith(R.id.setting_dialog_cancel).findViewById(R.id.setting_dialog_cancel).performClick();
		assertTrue(cached.exists());

		setting.findViewById(R.id.setting_clear_cache).performClick();
		// Only confirming deletes the file and shows the success toast.
		dialogWith(R.id.setting_dialog_confirm).findViewById(R.id.setting_dialog_confirm).performClick();
		assertFalse(cached.exists());
		assertEquals(setting.getString(R.string.setting_clear_cache_ok), toast());
	}

	@Test
	public void termsReturnAndPrivacyOpenInTheBrowserAndAboutShowsTheVersion() {
		SettingActivity setting = settings(profileTab());
		int[] rows = {R.id.setting_terms_and_conditions, R.id.setting_return_policy, R.id.setting_privacy_policy};
		int[] urls = {R.string.terms_and_conditions_url, R.string.return_policy_url, R.string.privacy_policy_url};
		int[] titles = {R.string.setting_terms_and_conditions, R.string.setting_return_policy, R.string.setting_privacy_policy};
		// rows, urls and titles are parallel arrays. Row i must open the browser with url i as its
		// content_url extra and title i in the action bar.
		for (int i = 0; i < rows.length; i++) {
			setting.findViewById(rows[i]).performClick();
			BrowserActivity browser = open(BrowserActivity.class);
			assertEquals(setting.getString(urls[i]), browser.getIntent().getStringExtra("content_url"));
			assertEquals(setting.getString(titles[i]), ((LBActionBar) browser.findViewById(R.id.action_bar)).getTitle());
		}

		setting.findViewById(R.id.setting_about).performClick();
		// The About screen must show the app's version somewhere in its text.
		assertTrue(AppHost.screen(open(AboutActivity.class)).contains(Bglamor.getVersion()));
	}

	@Test
	public void logOutShowsTheProfileTabSignedOut() {
		// Log out is shown only when signed in, so the test signs in first.
		signIn(EMAIL, PASSWORD);
		MainActivity main = profileTab();
		// Waits until the tab has loaded the signed-in counters, so the later zeros come from
		// logging out and not from an unfinished load.
		waitForOrderCounters(main);
		SettingActivity setting = settings(main);
		assertEquals(View.VISIBLE, setting.findViewById(R.id.setting_logout).getVisibility());
		setting.findViewById(R.id.setting_logout).performClick();
		assertTrue(setting.isFinishing());
		// Settings has finished; the host passes control back to MainActivity before the
		// signed-out checks.
		host.deliver(main, setting);
		host.back(main);

		assertFalse(signedIn());
		assertEquals(main.getString(R.string.profile_name_login), text(main, R.id.profile_name));
		assertEquals("0", text(main, R.id.wait_to_pay_count));
		assertEquals("0", text(main, R.id.wait_to_confirm_count));
		assertEquals("0", text(main, R.id.cart_count));
		// Logging out also clears the stored user image.
		assertNull(Setting.getUserImage());
		// signed out, Settings offers no log out
		assertEquals(View.GONE, settings(main).findViewById(R.id.setting_logout).getVisibility());
	}

	/**
	 * Opens Settings from the Profile tab's settings button and returns the screen that tap
	 * started.
	 */
	private SettingActivity settings(MainActivity main) {
		main.findViewById(R.id.profile_to_setting).performClick();
		return open(SettingActivity.class);
	}

	/**
	 * Opens the notification settings from their row in Settings.
	 */
	private NotificationActivity notifications(SettingActivity setting) {
		setting.findViewById(R.id.setting_notification).performClick();
		return open(NotificationActivity.class);
	}
}
