/*
 * Drives the settings screen, reached from the main screen's settings button, and checks the push
 * switch, the image cache and the push service itself. The switch shows the push state the server
 * stores for the device, on by default. Each change is saved there, so reopening settings reflects
 * it and starts or stops PushService to match. Clearing the cache deletes files only after the
 * dialog is confirmed. The push service is started twice and must post a single notification that
 * opens LoadingActivity, and must leave no timer thread behind once destroyed.
 */
package com.jalsalia.mobile.android.brandmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.CheckBox;

import com.jalsalia.mobile.android.brandmap.activity.LoadingActivity;
import com.jalsalia.mobile.android.brandmap.activity.MainGroupActivity;
import com.jalsalia.mobile.android.brandmap.activity.SettingActivity;
import com.jalsalia.mobile.android.brandmap.host.AppHost;
import com.jalsalia.mobile.android.brandmap.push.PushService;

import java.io.File;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

public class SettingPushTest extends AppTestBase {
	/**
	 * Records every service started or stopped in the test's application, whichever activity
	 * asked, so each assertion reads the next entry of a queue.
	 */
	private final ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());

	private SettingActivity openSettings() throws Exception {
		MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
		main.findViewById(R.id.more_set).performClick();
		SettingActivity s = (SettingActivity) AppHost.follow(main);
		AppHost.pump(1500);
		return s;
	}

	@Test
	public void pushSwitchFollowsTheServerAndStartsOrStopsThePushService() throws Exception {
		SettingActivity s = openSettings();
		CheckBox notify = (CheckBox) s.findViewById(R.id.cbox_notify);
		assertTrue(notify.isChecked());
		assertEquals(PushService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		// Empties the queue so the reopened screen below is judged only by the services it starts
		// itself.
		app.clearStartedServices();
		notify.performClick();
		AppHost.pump(1500);
		assertEquals("操作成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(PushService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		s = openSettings();
		assertFalse(((CheckBox) s.findViewById(R.id.cbox_notify)).isChecked());
		// With push now off on the server, the reopened screen starts nothing and stops the
		// service instead.
		assertEquals(null, app.getNextStartedService());
		assertEquals(PushService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void imageCacheIsClearedOnlyAfterConfirming() throws Exception {
		File image = new File(Environment.getExternalStorageDirectory(), "brandmap/images/12345");
		image.getParentFile().mkdirs();
		assertTrue(image.createNewFile());
		SettingActivity s = openSettings();
		s.findViewById(R.id.layout_setting_clear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.pump(100);
		assertTrue(image.exists());
		s.findViewById(R.id.layout_setting_clear).performClick();
		assertTrue(AppHost.screen(s).contains("[dialog] | 清空缓存 | 确认清空吗？ | 确认 | 取消"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.pump(100);
		assertFalse(image.exists());
	}

	@Test
	public void pushServiceShowsOneNotificationWithTheWaitingMessagesThatOpensTheApp() throws Exception {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// each launch starts the service again
		ServiceController<PushService> service = Robolectric.buildService(PushService.class).create().startCommand(0, 1).startCommand(0, 2);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Polls in steps of 100 ms, for up to 10 s, until the service has posted a notification.
		for (int t = 0; t < 10000 && shadowOf(nm).getAllNotifications().isEmpty(); t += 100)
			AppHost.pump(100);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification n = shadowOf(nm).getNotification(2);
		assertEquals("品牌地图", shadowOf(n).getContentTitle());
		assertEquals("安步春季特卖已开始，全场3折起 贝岚新品特卖即将结束 ", shadowOf(n).getContentText());
		PendingIntent tap = n.contentIntent;
		assertTrue(shadowOf(tap).isActivityIntent());
		assertEquals(LoadingActivity.class.getName(), shadowOf(tap).getSavedIntent().getComponent().getClassName());
		service.destroy();
		// java.util.Timer names its threads Timer-N; the pause gives a cancelled timer's thread
		// time to end, so a new one still alive means polling went on after destroy.
		Thread.sleep(200);
		for (Thread t : Thread.getAllStackTraces().keySet())
			assertFalse("polling after the service stopped", !before.contains(t) && t.getName().startsWith("Timer-"));
	}
}
