// Stand-in for the VK SDK entry point: a local session for one fixed test user; login answers
// through the calling activity's onActivityResult, as the app expects. No network, no resources.
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class VKSdk {
	public enum LoginState {
		LoggedOut,
		LoggedIn
	}

	private static final int VK_LOGIN_REQUEST_CODE = 0x564B;

	private static VKAccessToken accessToken;

	public static void initialize(Context context) {
	}

	public static void wakeUpSession(Context context, VKCallback<LoginState> callback) {
		callback.onResult(accessToken != null ? LoginState.LoggedIn : LoginState.LoggedOut);
	}

	/**
	 * The local login always succeeds: right after the caller returns, the activity gets
	 * onActivityResult with the VK request code and RESULT_OK.
	 */
	public static void login(final Activity activity, String... scope) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					onActivityResult.setAccessible(true);
					onActivityResult.invoke(activity, VK_LOGIN_REQUEST_CODE, Activity.RESULT_OK, new Intent());
				} catch (InvocationTargetException e) {
					throw new RuntimeException(e.getCause());
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	/**
	 * Returns true when the result is the VK login's; the session is then logged in and the
	 * callback gets the token.
	 */
	public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
		if (requestCode != VK_LOGIN_REQUEST_CODE) {
			return false;
		}

		accessToken = new VKAccessToken();
		callback.onResult(accessToken);
		return true;
	}
}
