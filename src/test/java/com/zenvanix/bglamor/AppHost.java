package com.zenvanix.bglamor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvanix.bglamor.api.service.BglamorService;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StoreServer;

/**
 * Does the host's part for the app in Robolectric, as Android would: starts the replacement server afresh,
 * binds BglamorService for robospice, runs the main looper, launches each activity the app starts and
 * hands back activity results. With -Dbglamor.print=true it prints each screen it reaches.
 */
public class AppHost {

	private static StoreServer server;

	private final Application app;

	private final List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();

	public AppHost() {
		// Each test gets the server as seeded.
		if (server != null) {
			server.stop();
		}
		try {
			server = StoreServer.start(0);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		System.setProperty("bglamor.server", server.getUrl());
		app = RuntimeEnvironment.getApplication();
		IBinder binder = Robolectric.buildService(BglamorService.class).create().get().onBind(new Intent());
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BglamorService.class), binder);
		// A finger-driven screen is in touch mode; otherwise lists keep a selected row and jump back to it.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
	}

	public static StoreServer server() {
		return server;
	}

	/**
	 * Keeps the server's one answering thread on an unfinished request, so that requests sent meanwhile
	 * stay pending until the returned socket is closed (as on a slow network).
	 */
	public static Socket holdServer() {
		try {
			Socket socket = new Socket(InetAddress.getLoopbackAddress(), server.getPort());
			socket.getOutputStream().write("GET / HTTP/1.1\r\n".getBytes("US-ASCII"));
			Thread.sleep(200);
			return socket;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	public <T extends Activity> T launch(Class<T> type) {
		return launch(type, new Intent(app, type));
	}

	public <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		controllers.add(controller);
		idle();
		print(controller.get());
		return controller.get();
	}

	/** Launches the activity that the app started last, and returns it. */
	@SuppressWarnings("unchecked")
	public Activity next() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no activity was started");
		}
		try {
			return launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands the intent the app started last to a live singleTask activity (onNewIntent), as Android does. */
	public void newIntent(Activity existing) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(existing.getClass().getName())) {
			throw new AssertionError("the app did not start " + existing.getClass().getSimpleName());
		}
		newIntent(existing, intent);
	}

	/** Brings an activity back to the front when the one above it has closed: paused, stopped, restarted, resumed, as Android does. */
	public void back(Activity activity) {
		for (ActivityController<? extends Activity> controller : controllers) {
			if (controller.get() == activity) {
				controller.pause().stop().restart().resume();
				idle();
				print(activity);
				return;
			}
		}
		throw new AssertionError("not launched by this host");
	}

	/** Hands a new intent to a running activity, as Android does when a singleTask activity is started again. */
	public void newIntent(Activity activity, Intent intent) {
		for (ActivityController<? extends Activity> controller : controllers) {
			if (controller.get() == activity) {
				controller.newIntent(intent);
				idle();
				print(activity);
				return;
			}
		}
		throw new AssertionError("not launched by this host");
	}

	/** Hands the result of a finished child back to the activity that started it for a result. */
	public void deliver(Activity caller, Activity child) {
		ShadowActivity.IntentForResult forResult = shadowOf(caller).getNextStartedActivityForResult();
		shadowOf(caller).receiveResult(forResult.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	/** Answers an outside activity (camera, album) that caller started for a result. */
	public void answer(Activity caller, int resultCode, Intent data) {
		ShadowActivity.IntentForResult forResult = shadowOf(caller).getNextStartedActivityForResult();
		shadowOf(caller).receiveResult(forResult.intent, resultCode, data);
		idle();
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void idleFor(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** Runs the main looper until the condition holds: network answers arrive on other threads. */
	public void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				idle();
				Thread.sleep(20);
			}
			idle();
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Lets requests in flight finish and their answers reach the screen. */
	public void settle() {
		for (int i = 0; i < 25; i++) {
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
		idle();
	}

	/** The visible texts of an activity's window, in layout order. */
	public static String screen(Activity activity) {
		return activity.getClass().getSimpleName() + ":" + texts(activity.getWindow().getDecorView());
	}

	/** The visible texts under a view (a list header, a dialog), in layout order. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	/** The replacement server's answer to one API call with this token (as another device would ask). */
	public static String api(String token, String path, String query) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + "/bg/api/" + path + (query.isEmpty() ? "" : "?" + query)).openConnection();
			if (token != null) {
				c.setRequestProperty("token", token);
			}
			InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
			try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
				return s.hasNext() ? s.next() : "";
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	public static void print(Activity activity) {
		if (Boolean.getBoolean("bglamor.print")) {
			System.out.println(screen(activity));
		}
	}
}
