package com.jalsalia.mobile.android.brandmap;

import com.jalsalia.mobile.android.brandmap.host.AppHost;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stand-in servers on this machine, fresh for each test, and a phone located in Beijing. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	@BeforeClass
	public static void servers() throws Exception {
		AppHost.startServers();
	}

	@Before
	public void phone() throws Exception {
		AppHost.api.reset();
		AppHost.device("北京市", 39.91, 116.40);
	}
}
