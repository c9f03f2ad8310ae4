package com.cyroren.ttlc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.cyroren.ttlc.bizz.shopcar.ShopCar;
import com.cyroren.ttlc.net.RequestManager;
import com.cyroren.ttlc.stub.ShopServer;
import com.cyroren.ttlc.util.SharePreferenceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against a fresh server stand-in, with the app's singletons reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected ShopServer server;

	@Before
	public void startServer() throws Exception {
		server = ShopServer.get();
		server.reset();
		System.setProperty("ttlc.server", server.base());
		resetStatic(RequestManager.class, "sQueue");
		resetStatic(SharePreferenceUtils.class, "sharePreferenceUtils");
		ShopCar.getShopCar().getShopproductList().clear();
		PayTask.setPaid(false);
	}

	@After
	public void stopLoader() {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}

	protected Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void resetStatic(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** The requests the server got, less image loads (they land at any time). */
	protected int apiRequests() {
		return (int) server.requests().stream().filter(r -> !r.path.startsWith("img/")).count();
	}

	/** Idles the main looper until the condition holds; fails after 10 s. */
	protected void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("condition not met in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
