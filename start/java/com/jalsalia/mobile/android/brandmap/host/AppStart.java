package com.jalsalia.mobile.android.brandmap.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The app's start on this machine (not a test of the suite): the stand-in servers, then the
 * manifest's launcher activity, and each screen the app goes on to, printed with what it shows.
 * City and place of the phone: -Dcity=.. -Dlat=.. -Dlng=.. (default Shanghai).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@BeforeClass
	public static void servers() throws Exception {
		AppHost.startServers();
		System.out.println("API server: " + System.getProperty("brandmap.api.host") + ", push server: "
				+ System.getProperty("brandmap.push.host"));
	}

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppHost.device(System.getProperty("city", "上海市"), Double.parseDouble(System.getProperty("lat", "31.23")),
				Double.parseDouble(System.getProperty("lng", "121.47")));
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity a = AppHost.open(launch);
		Activity asker = null;
		int request = 0;
		for (int n = 0; a != null && n < 8; n++) {
			AppHost.pumpUntilStart(a, 7000);
			System.out.println("\n== " + AppHost.screen(a));
			for (Intent s; (s = shadowOf(app).getNextStartedService()) != null;) {
				Class<? extends Service> c = Class.forName(s.getComponent().getClassName()).asSubclass(Service.class);
				Robolectric.buildService(c, s).create().startCommand(0, 1);
				System.out.println("== service started: " + c.getSimpleName());
			}
			IntentForResult forResult = shadowOf(a).peekNextStartedActivityForResult();
			Activity next = AppHost.follow(a);
			if (next == null && a.isFinishing() && asker != null) {
				AppHost.returnResult(asker, a, request);
				next = AppHost.follow(asker);
				asker = null;
			}
			if (forResult != null) {
				asker = a;
				request = forResult.requestCode;
			}
			a = next;
		}
	}
}
