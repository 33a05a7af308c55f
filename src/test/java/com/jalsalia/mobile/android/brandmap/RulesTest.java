/*
 * Tests lower layers: BaseExecutor delivery, how request params list their fields, how a server
 * error reaches the caller, and the login and pinyin helpers. Listener does the work of
 * BaseExecutor's tasks. onConnection sleeps, then returns "r" + n + the first parameter or throws
 * for a negative n. The two callbacks append the result or message, adding "!" when they run on a
 * thread other than the one that built the listener. A "!" in got therefore means a callback came
 * on a worker thread.
 */
package com.jalsalia.mobile.android.brandmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.jalsalia.mobile.android.brandmap.exception.BrandSaleException;
import com.jalsalia.mobile.android.brandmap.host.AppHost;
import com.jalsalia.mobile.android.brandmap.http.BaseExecutor;
import com.jalsalia.mobile.android.brandmap.http.BaseTask;
import com.jalsalia.mobile.android.brandmap.http.OnTaskHandlerListener;
import com.jalsalia.mobile.android.brandmap.params.LoginParam;
import com.jalsalia.mobile.android.brandmap.params.MallIdParam;
import com.jalsalia.mobile.android.brandmap.service.RequsetDataService;
import com.jalsalia.mobile.android.brandmap.utils.PreferencesUtils;
import com.jalsalia.mobile.android.brandmap.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RulesTest extends AppTestBase {

	/** Task n sleeps n*10 ms; a negative n fails. Records what reached the callbacks and on which thread. */
	private static class Listener implements OnTaskHandlerListener {
		final List<String> got = new ArrayList<String>();
		/**
		 * Captured when the test builds the listener; both callbacks compare the current thread
		 * with it.
		 */
		final Thread main = Thread.currentThread();

		public Object onConnection(int n, Object... par) throws Exception {
			Thread.sleep(Math.abs(n) * 10);
			if (n < 0)
				throw new Exception("bad " + n);
			return "r" + n + par[0];
		}

		public void onProcessData(int n, Object result, Object... par) {
			got.add(result + (Thread.currentThread() == main ? "" : "!"));
		}

		public void onException(int n, Exception e, Object... par) {
			got.add(e.getMessage() + (Thread.currentThread() == main ? "" : "!"));
		}
	}

	/**
	 * Adds a field in a subclass so the params test can check that fields of the subclass and of
	 * LoginParam are both sent.
	 */
	static class ExtraLoginParam extends LoginParam {
		String source = "menu";
	}

	@Test
	public void executorDeliversOnTheMainThreadInQueueOrderAndNothingAfterDisconnect() throws Exception {
		Listener l = new Listener();
		BaseExecutor ex = new BaseExecutor(l);
		// The pool task fails after 10 ms and is delivered first; in the queue, a (200 ms) still
		// comes before b (10 ms), so queued tasks keep their order, and no entry has "!".
		ex.connectInPool(new BaseTask(-1, "x"));
		ex.connectInQueue(new BaseTask(20, "a"));
		ex.connectInQueue(new BaseTask(1, "b"));
		AppHost.pump(600);
		assertEquals("[bad -1, r20a, r1b]", l.got.toString());
		ex.connectInQueue(new BaseTask(1, "c"));
		ex.connectInQueue(new BaseTask(30, "d"));
		Thread.sleep(100); // c's result waits on the main looper
		// disconnect drops c's pending result and d's, so got keeps its three entries.
		ex.disconnect();
		AppHost.pump(600);
		assertEquals(3, l.got.size());
	}

	@Test
	public void paramsSendFieldsOfTheClassAndItsParentsButNoNulls() throws Exception {
		ExtraLoginParam p = new ExtraLoginParam();
		p.setLogin_id("13800138000");
		// The subclass field comes first, and unset null fields of LoginParam are left out; only
		// login_id is set.
		assertEquals("[source=menu, login_id=13800138000]", p.getNameValluePairs().toString());
	}

	@Test
	public void serverErrorReachesTheCallerAsBrandSaleException() throws Exception {
		MallIdParam p = new MallIdParam();
		p.setMall_id("9");
		try {
			// For mall 9 the server answers with an error, whose message reaches the caller as a
			// BrandSaleException.
			RequsetDataService.getMallDetail(p);
			fail();
		} catch (BrandSaleException e) {
			assertEquals("商场不存在", e.getMessage());
		}
	}

	@Test
	public void loginStateAndPinyin() {
		Context c = RuntimeEnvironment.getApplication();
		// A blank token does not count as logged in.
		PreferencesUtils.addConfigInfo(c, "user_token", " ");
		assertFalse(PreferencesUtils.isLogin(c));
		PreferencesUtils.addConfigInfo(c, "user_token", "t1");
		PreferencesUtils.addConfigInfo(c, "user_login_id", "13800138000");
		PreferencesUtils.addConfigInfo(c, "city", "北京市");
		assertTrue(PreferencesUtils.isLogin(c));
		// logOut empties the login fields to "" but keeps the city.
		PreferencesUtils.logOut(c);
		assertFalse(PreferencesUtils.isLogin(c));
		assertEquals("", PreferencesUtils.getStringByKey(c, "user_login_id"));
		assertEquals("北京市", PreferencesUtils.getStringByKey(c, "city"));
		// A Chinese character gives lowercase pinyin without tone; a Latin letter gives null.
		assertEquals("bei", Utils.getCharacterPinYin('北'));
		assertNull(Utils.getCharacterPinYin('B'));
	}
}
