/*
 * Robolectric tests that drive the account screens through their buttons and check toasts, saved
 * preferences and the next started activity. They expect a backend where 13800138000 logs in with
 * 123456, fails with 654321, and already exists for registration. The click helper returns the
 * latest toast after AppHost.pump with the given number; validation messages are checked with 0,
 * and server answers with 1500.
 */
package com.jalsalia.mobile.android.brandmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.jalsalia.mobile.android.brandmap.activity.ActivitiesCommentsActivity;
import com.jalsalia.mobile.android.brandmap.activity.LoginActivity;
import com.jalsalia.mobile.android.brandmap.activity.MainGroupActivity;
import com.jalsalia.mobile.android.brandmap.activity.MyAccountActivity;
import com.jalsalia.mobile.android.brandmap.activity.RegActivity;
import com.jalsalia.mobile.android.brandmap.host.AppHost;
import com.jalsalia.mobile.android.brandmap.model.UserReg;
import com.jalsalia.mobile.android.brandmap.params.RegParam;
import com.jalsalia.mobile.android.brandmap.service.RequsetDataService;
import com.jalsalia.mobile.android.brandmap.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

	private static String click(Activity a, int button, long ms) {
		a.findViewById(button).performClick();
		AppHost.pump(ms);
		return ShadowToast.getTextOfLatestToast();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void logIn(Activity login, String id, String password) {
		type(login, R.id.edt_login_id, id);
		type(login, R.id.edt_password, password);
	}

	@Test
	public void loginFromTheMenuRefusesEmptyFieldsAndAWrongPasswordThenOpensTheAccount() throws Exception {
		MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
		// menu_task while logged out leads to LoginActivity.
		main.findViewById(R.id.menu_task).performClick();
		Activity login = AppHost.follow(main);
		assertTrue(login instanceof LoginActivity);
		// A whitespace-only password is refused like an empty one, and the message is checked
		// after 0 ms.
		logIn(login, "13800138000", " ");
		assertEquals("请正确填写用户名及密码", click(login, R.id.btn_login, 0));
		logIn(login, "13800138000", "654321");
		assertEquals("登录失败，请重试", click(login, R.id.btn_login, 1500));
		// A failed login saves no token and starts no screen.
		assertFalse(PreferencesUtils.isLogin(login));
		assertNull(shadowOf(login).getNextStartedActivity());
		logIn(login, "13800138000", "123456");
		assertEquals("登录成功", click(login, R.id.btn_login, 1500));
		assertEquals("13800138000", PreferencesUtils.getStringByKey(login, "user_login_id"));
		assertTrue(PreferencesUtils.isLogin(login));
		// Success finishes the login screen and opens the account screen.
		assertTrue(login.isFinishing());
		assertTrue(AppHost.follow(login) instanceof MyAccountActivity);
	}

	@Test
	public void loginAskedForByAScreenReturnsToItWithTheResult() throws Exception {
		// Opened with act_id 1001 and no saved token, so committing the comment asks for login.
		Activity comments = Robolectric.buildActivity(ActivitiesCommentsActivity.class,
				new Intent().putExtra("act_id", "1001")).setup().get();
		AppHost.pump(1500);
		type(comments, R.id.edt_comment, "已下单");
		click(comments, R.id.btn_commit_comments, 0);
		// Login is started for a result with request code 2, and the same value goes in its
		// "request" extra.
		assertEquals(2, shadowOf(comments).peekNextStartedActivityForResult().requestCode);
		Activity login = AppHost.follow(comments);
		assertEquals(2, login.getIntent().getIntExtra("request", 0));
		logIn(login, "13800138000", "123456");
		click(login, R.id.btn_login, 1500);
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// When another screen asks for it, login returns RESULT_OK instead of opening the account
		// screen.
		assertNull(shadowOf(login).getNextStartedActivity());
		// Delivers the result back to the comments screen, after which the pending comment is
		// sent.
		AppHost.returnResult(comments, login, 2);
		AppHost.pump(1500);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// The comment row shows a nickname, then a time made of digits, dashes, colons and spaces,
		// then the comment text.
		assertTrue(AppHost.screen(comments).matches("(?s).* 小北 \\| [-0-9: ]+ \\| 已下单 \\|.*"));
	}

	@Test
	public void registrationRefusesIncompleteNonPhoneUnequalAndExistingIdsThenOpensTheAccount() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_reg).performClick();
		Activity reg = AppHost.follow(login);
		assertTrue(reg instanceof RegActivity);
		type(reg, R.id.edt_login_id, "13900001111");
		type(reg, R.id.edt_password, "abc");
		// Checks run in this order: a missing confirmation first, then the phone format, then
		// matching passwords, then the server's existing-user answer.
		assertEquals("请填写完整", click(reg, R.id.btn_login, 0));
		type(reg, R.id.edt_confirm_password, "abc");
		type(reg, R.id.edt_login_id, "14900001111");
		// A number starting with 149 is refused, while 139 passes.
		assertEquals("请用手机号码注册", click(reg, R.id.btn_login, 0));
		type(reg, R.id.edt_login_id, "13900001111");
		type(reg, R.id.edt_confirm_password, "abd");
		assertEquals("密码不一致", click(reg, R.id.btn_login, 0));
		type(reg, R.id.edt_confirm_password, "abc");
		type(reg, R.id.edt_login_id, "13800138000");
		assertEquals("该用户已存在!", click(reg, R.id.btn_login, 1500));
		assertNull(shadowOf(reg).getNextStartedActivity());
		type(reg, R.id.edt_login_id, "13900001111");
		assertEquals("注册成功", click(reg, R.id.btn_login, 1500));
		assertEquals("13900001111", PreferencesUtils.getStringByKey(reg, "user_login_id"));
		assertTrue(PreferencesUtils.isLogin(reg));
		assertTrue(reg.isFinishing());
		assertTrue(AppHost.follow(reg) instanceof MyAccountActivity);
	}

	@Test
	public void accountShowsPointsAndTasksSetsANicknameAndLogsOut() throws Exception {
		// Registers directly through RequsetDataService and saves the id and token, so the app
		// starts logged in.
		RegParam p = new RegParam();
		p.setLogin_id("13900002222");
		p.setPassword("abc");
		UserReg user = RequsetDataService.userReg(p);
		MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
		PreferencesUtils.addConfigInfo(main, "user_login_id", "13900002222");
		PreferencesUtils.addConfigInfo(main, "user_token", user.getUser_token());
		main.findViewById(R.id.menu_task).performClick();
		Activity account = AppHost.follow(main);
		AppHost.pump(2000);
		String screen = AppHost.screen(account);
		assertTrue(screen, screen.contains("帐号: 13900002222 | 保存 | 积分: 0 | 我的任务 | 设置昵称 | 设置您的昵称 | 参与 |"));
		// Surrounding spaces are trimmed, since the screen then shows the nickname without them.
		type(account, R.id.edt_nick_name, " 新人 ");
		assertEquals("设置成功", click(account, R.id.btn_set_nick_name, 1500));
		assertTrue(AppHost.screen(account).contains("| 昵称: 新人 | 积分: 0 |"));
		// A new account screen reloads its data. After the nickname was set, the points show 10
		// and the task shows as joined.
		account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		AppHost.pump(2000);
		screen = AppHost.screen(account);
		assertTrue(screen, screen.contains("| 新人 | 积分: 10 | 我的任务 | 设置昵称 | 设置您的昵称 | 已参与 | 评论活动"));
		account.findViewById(R.id.btn_logout).performClick();
		// Confirms the logout dialog. Afterwards no token is saved, and the login screen opens.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.pump(100);
		assertFalse(PreferencesUtils.isLogin(account));
		assertTrue(AppHost.follow(account) instanceof LoginActivity);
		assertTrue(account.isFinishing());
	}
}
