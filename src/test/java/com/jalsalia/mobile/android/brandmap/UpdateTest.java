package com.jalsalia.mobile.android.brandmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.jalsalia.mobile.android.brandmap.activity.MainGroupActivity;
import com.jalsalia.mobile.android.brandmap.host.AppHost;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateTest extends AppTestBase {

	private MainGroupActivity openMain() {
		MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
		AppHost.pump(2500);
		return main;
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		// A null url keeps the seed data's download address.
		AppHost.api.setVersion("1.0.1", null, "新增收藏功能", 0);
		MainGroupActivity main = openMain();
		assertTrue(AppHost.screen(main).endsWith("[dialog] | 发现新版本 | 新增收藏功能 | 立即更新 | 以后再说"));
		MainGroupTest.press(DialogInterface.BUTTON_POSITIVE);
		AppHost.pump(2500);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("update.apk", apk.getName());
		assertEquals(new File("stubs/server/files/update.apk").length(), apk.length());
		assertFalse(main.isFinishing());
	}

	@Test
	public void sameVersionSaysNothing() throws Exception {
		MainGroupActivity main = openMain();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog == null || !dialog.isShowing());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
