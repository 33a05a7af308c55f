package com.jalsalia.mobile.android.brandmap.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.server.ApiServer;
import stubs.server.PushServer;

/**
 * Runs the app under Robolectric as a phone would: the stand-in servers on this machine, a device
 * id, time that passes, and each activity that the app starts built in turn.
 */
public class AppHost {
	public static final String DEVICE_ID = "860000000000001";
	public static ApiServer api;
	public static PushServer push;

	/** Starts the stand-in servers and points the app's settings at them. */
	public static void startServers() throws Exception {
		api = ApiServer.startAll();
		push = api.push;
	}

	/** The phone's device id and where the location stand-in puts it (null city: a fix without a city). */
	public static void device(String city, double lat, double lng) {
		ShadowPhoneTelephonyManager.deviceId = DEVICE_ID;
		System.clearProperty("brandmap.location.none");
		if (city == null)
			System.clearProperty("brandmap.location.city");
		else
			System.setProperty("brandmap.location.city", city);
		System.setProperty("brandmap.location.lat", String.valueOf(lat));
		System.setProperty("brandmap.location.lng", String.valueOf(lng));
	}

	/** Lets ms of time pass: background work runs in real time, the main looper's clock follows. */
	public static void pump(long ms) {
		for (long t = 0; t < ms; t += 50) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Lets time pass until the activity starts another one, or ms have passed. */
	public static void pumpUntilStart(Activity a, long ms) {
		for (long t = 0; t < ms && shadowOf(a).peekNextStartedActivity() == null; t += 100)
			pump(100);
	}

	/** Builds, creates, starts and resumes the activity that the intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** The next activity that from started, built as Android would; null when none. */
	public static Activity follow(Activity from) throws ClassNotFoundException {
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : open(next);
	}

	/** Hands the result that a finished child set back to the activity that asked for it. */
	public static void returnResult(Activity parent, Activity child, int requestCode) {
		shadowOf(parent).callOnActivityResult(requestCode, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** What the window shows: each visible text, the open dialog and the last toast. */
	public static String screen(Activity a) {
		StringBuilder sb = new StringBuilder(a.getClass().getSimpleName()).append(':');
		texts(a.getWindow().getDecorView(), sb);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing())
			texts(d.getWindow().getDecorView(), sb.append("\n  [dialog]"));
		if (ShadowToast.getTextOfLatestToast() != null)
			sb.append("\n  [toast] ").append(ShadowToast.getTextOfLatestToast());
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(" | ").append(((TextView) v).getText().toString().replace('\n', ' '));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), sb);
	}
}
