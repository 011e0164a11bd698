/*
 * Drives profile editing end to end on freshly registered accounts. Each test opens the Profile
 * tab, taps an entry there, picks a choice from the popup that appears, and launches the
 * EditProfileActivity the app started. Camera, album and crop results are played back through
 * host.answer, after the test writes a small JPEG wherever the app's intent points. Outcomes are
 * checked through toasts, whether the screen is finishing, and what the Profile tab or Setting
 * shows after host.back.
 */
package com.zenvanix.bglamor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.soundcloud.android.crop.CropImageActivity;
import com.zenvanix.bglamor.AppHost;
import com.zenvanix.bglamor.EditProfileActivity;
import com.zenvanix.bglamor.MainActivity;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.util.Setting;
import com.zenvanix.bglamor.view.LBActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** A5 edit the nickname, A6 change the avatar (camera or album, android-crop, upload). Each on a new account. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest extends AccountBase {

	@Test
	public void editNicknameShowsTheNewNameOnTheProfileTab() {
		registerNewAccount("Old Name");
		MainActivity main = profileTab();
		// The popup must be the latest one shown; open passes over any other started activities
		// until it finds EditProfileActivity.
		EditProfileActivity edit = fromPopup(main, R.id.profile_name, R.id.popup_edit_nickname);
		assertEquals("Old Name", text(edit, R.id.edit_profile_nickname));
		type(edit, R.id.edit_profile_nickname, "New Name");
		save(edit);
		host.waitFor(edit::isFinishing);
		assertEquals(edit.getString(R.string.succeed_to_update_profile), toast());

		// back replays pause, stop, restart and resume so the tab asks the server again, and the
		// new name only arrives after that answer comes in on another thread.
		host.back(main);
		host.waitFor(() -> text(main, R.id.profile_name).equals("New Name"));
	}

	@Test
	public void anEmptyNicknameIsRefusedAndAnUnchangedOneSendsNothing() {
		registerNewAccount("Same Name");
		MainActivity main = profileTab();
		EditProfileActivity edit = fromPopup(main, R.id.profile_name, R.id.popup_edit_nickname);
		type(edit, R.id.edit_profile_nickname, "");
		save(edit);
		assertEquals(edit.getString(R.string.empty_nickname), toast());
		// A refused save leaves the screen open, so the same edit instance can be reused for the
		// second attempt.
		assertFalse(edit.isFinishing());

		type(edit, R.id.edit_profile_nickname, "Same Name");
		save(edit);
		// An unchanged name finishes at once, with no server round trip, so no waitFor is needed
		// here.
		assertTrue(edit.isFinishing());
		// closed without a request: no update toast came after the first one
		assertEquals(edit.getString(R.string.empty_nickname), toast());
	}

	@Test
	public void cameraPictureIsCroppedUploadedAndShownAsTheAvatar() throws IOException {
		registerNewAccount("Camera User");
		MainActivity main = profileTab();
		String before = Setting.getUserImage();
		EditProfileActivity edit = fromPopup(main, R.id.profile_avator, R.id.popup_edit_by_camera);

		// the camera writes its picture where EXTRA_OUTPUT points and answers without data
		Intent camera = shadowOf(edit).peekNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		writePicture((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// answer consumes the pending camera start-for-result; peek above left it in place for
		// this call.
		host.answer(edit, Activity.RESULT_OK, null);

		// android-crop's screen answers with its output Uri, where it wrote the cropped picture
		Intent crop = shadowOf(edit).peekNextStartedActivityForResult().intent;
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		// The crop must take the camera's output file as its input.
		assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
		Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writePicture(cropped);
		host.answer(edit, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
		host.waitFor(edit::isFinishing);
		assertEquals(edit.getString(R.string.succeed_to_update_profile), toast());

		host.back(main);
		// before can be null on a new account, so the wait is for any non-null value that differs
		// from it.
		host.waitFor(() -> Setting.getUserImage() != null && !Setting.getUserImage().equals(before));
		// The URL is passed as the failure message so a wrong prefix shows the actual value.
		assertTrue(Setting.getUserImage(), Setting.getUserImage().startsWith(AppHost.server().getUrl() + "/img/avatar/"));
	}

	@Test
	public void anAlbumPictureGoesToTheCropAndACancelledCropUploadsNothing() throws IOException {
		registerNewAccount("Album User");
		MainActivity main = profileTab();
		EditProfileActivity edit = fromPopup(main, R.id.profile_avator, R.id.popup_edit_by_photo);

		Intent album = shadowOf(edit).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		Uri picked = Uri.fromFile(new File(app.getCacheDir(), "picked.jpg"));
		writePicture(picked);
		host.answer(edit, Activity.RESULT_OK, new Intent().setData(picked));

		Intent crop = shadowOf(edit).peekNextStartedActivityForResult().intent;
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		assertEquals(picked, crop.getData());
		// Cancelling the crop finishes the edit screen directly, without an upload.
		host.answer(edit, Activity.RESULT_CANCELED, null);
		assertTrue(edit.isFinishing());

		host.back(main);
		host.settle();
		// With nothing uploaded, the new account still has no user image after the tab reloads.
		assertNull(Setting.getUserImage());
	}

	private EditProfileActivity fromPopup(MainActivity main, int entry, int choice) {
		main.findViewById(entry).performClick();
		popup().findViewById(choice).performClick();
		return open(EditProfileActivity.class);
	}

	private void save(EditProfileActivity edit) {
		((LBActionBar) edit.findViewById(R.id.action_bar)).getPanelRight().performClick();
		host.idle();
	}

	private static void writePicture(Uri uri) throws IOException {
		// Only the Uri's path is used, so this works for file Uris whose path is writable.
		FileOutputStream out = new FileOutputStream(uri.getPath());
		try {
			// An 8 by 8 bitmap is enough to give the app and the crop a decodable JPEG.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}
}
