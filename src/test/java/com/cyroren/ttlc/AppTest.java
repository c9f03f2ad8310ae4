/*
 * Base class for the Robolectric tests. Before each test it takes the shared ShopServer, resets it
 * and points the app at its base through the ttlc.server system property. It also nulls the cached
 * request queue and preference singleton, empties the cart and clears PayTask's paid flag. After
 * each test it destroys the ImageLoader if it was initialised. Subclasses drive screens, then read
 * the server's request log through the helpers. waitFor pumps the main looper while network work
 * finishes on other threads.
 */
package com.cyroren.ttlc;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cyroren.ttlc.bizz.shopcar.ShopCar;
import com.cyroren.ttlc.model.pcenter.bean.User;
import com.cyroren.ttlc.net.RequestManager;
import com.cyroren.ttlc.stub.ShopServer;
import com.cyroren.ttlc.util.SharePreferenceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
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
		// Set before any screen is built, so every request in the test goes to this server;
		// serverUnreachable overwrites the property for the rest of a test.
		System.setProperty("ttlc.server", server.base());
		// Static fields outlive a test in the same JVM, so the cached queue and preference
		// instance are nulled here by reflection to keep one test's state from reaching the next.
		resetStatic(RequestManager.class, "sQueue");
		resetStatic(SharePreferenceUtils.class, "sharePreferenceUtils");
		ShopCar.getShopCar().getShopproductList().clear();
		PayTask.setPaid(false);
	}

	@After
	public void stopLoader() {
		// destroy is only called after an init, since a test that never showed an image leaves the
		// loader uninitialised.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}

	protected Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Looks up a private static field by name and sets it to null; a renamed field throws
	 * NoSuchFieldException, which fails the setup.
	 */
	private static void resetStatic(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** The requests the server got, less image loads (they land at any time). */
	protected int apiRequests() {
		// The log is filtered fresh on each call, so a test can take a count before an action and
		// compare it after.
		return (int) server.requests().stream().filter(r -> !r.path.startsWith("img/")).count();
	}

	/** The last request the server got with that path, or null. */
	protected ShopServer.Req last(String path) {
		List<ShopServer.Req> all = server.requests();
		// Walks backwards so the newest match wins: after baike with page 0 and then with page 10,
		// last("baike") holds page 10. Paths are compared exactly, with the query kept apart in
		// params.
		for (int i = all.size() - 1; i >= 0; i--) {
			if (all.get(i).path.equals(path)) {
				return all.get(i);
			}
		}
		return null;
	}

	/** How many requests the server got with that path. */
	protected int requests(String path) {
		int n = 0;
		for (ShopServer.Req r : server.requests()) {
			n += r.path.equals(path) ? 1 : 0;
		}
		return n;
	}

	/** The server's answer to a GET of that path (and query). */
	protected JSONObject serverGet(String path) throws Exception {
		try (InputStream in = new URL(server.base() + path).openStream()) {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// body as one token; an empty body throws NoSuchElementException.
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
	}

	/** Points the app at a port where no server listens, so its requests fail. */
	protected void serverUnreachable() {
		System.setProperty("ttlc.server", "http://127.0.0.1:1/ttlcclient-0.1/");
	}

	/** Saves that member as the logged-in user. */
	protected void login(int memberId) {
		User u = new User();
		// Only the id is set; the other User fields keep their defaults.
		u.setmId(memberId);
		SharePreferenceUtils.getInstance(app()).saveUser(u);
	}

	/** Grants the location permission and simulates a GPS fix there. */
	protected void locate(double lat, double lng) {
		// The permission is granted before the fix is simulated, and the fix carries the current
		// wall-clock and elapsed-realtime stamps.
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		// Searching from the content view lets any id in the activity's layout resolve.
		return text(a.findViewById(android.R.id.content), id);
	}

	protected static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	protected static View row(ListView list, int i) {
		// A new view is built on each call with no recycled view, so it shows the adapter's data
		// at that moment; the index counts header rows when the adapter wraps them.
		return list.getAdapter().getView(i, null, list);
	}

	/** The list's last row: its footer, where it has one. */
	protected static View footer(ListView list) {
		// A HeaderViewListAdapter counts footer views in getCount, so count minus one is the
		// footer.
		return row(list, list.getAdapter().getCount() - 1);
	}

	/** The adapter of a list with header or footer views, without them. */
	protected static ListAdapter wrapped(ListView list) {
		// The cast holds only when the list has header or footer views, because ListView then
		// wraps its adapter.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Idles the main looper until the condition holds; fails after 10 s. */
	protected void waitFor(BooleanSupplier condition) {
		// Callbacks posted from worker threads run only when the main looper is idled, so it is
		// idled on every round, with a 20 ms sleep in between to let those threads progress. The
		// condition is checked before the deadline, so a condition that holds on the last round
		// still passes.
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
