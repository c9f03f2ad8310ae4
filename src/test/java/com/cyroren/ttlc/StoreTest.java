package com.cyroren.ttlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyroren.ttlc.bean.Product;
import com.cyroren.ttlc.map.MapActivity;
import com.cyroren.ttlc.model.mall.ClassActivity;
import com.cyroren.ttlc.model.mall.product.activities.EvaActivity;
import com.cyroren.ttlc.model.mall.product.activities.ProductEvaActivity;
import com.cyroren.ttlc.model.mall.product.activities.ProductInfoActivity;
import com.cyroren.ttlc.model.mall.product.activities.StandardActivity;
import com.cyroren.ttlc.model.shopcar.activities.TakingOrderActivity;
import com.cyroren.ttlc.model.mall.store.activities.StoreActivity;
import com.cyroren.ttlc.model.mall.store.activities.StoreDetailActivity;
import com.cyroren.ttlc.model.mall.store.bean.StoreList;
import com.cyroren.ttlc.model.mall.store.bean.reqhelpbean.ReqStoreList;
import com.cyroren.ttlc.model.mall.store.parser.StoreDetailStoreParser;
import com.cyroren.ttlc.model.mall.store.parser.StoreListParser;
import com.cyroren.ttlc.model.pcenter.bean.User;
import com.cyroren.ttlc.stub.ShopServer;
import com.cyroren.ttlc.util.SharePreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

public class StoreTest extends AppTest {

	// 30.0,120.0: store 1 is 556 m away, store 6 (best rated) 12.7 km
	private static final double LAT = 30.0, LNG = 120.0;

	private JSONArray serverGet(String path) throws Exception {
		try (InputStream in = new URL(server.base() + path).openStream()) {
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("data");
		}
	}

	private ShopServer.Req last(String path) {
		List<ShopServer.Req> all = server.requests();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (all.get(i).path.equals(path)) {
				return all.get(i);
			}
		}
		return null;
	}

	private void locate(double lat, double lng) {
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.findViewById(android.R.id.content), id);
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private static String names(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			b.append(((StoreList) list.getAdapter().getItem(i)).getmStoreName()).append(',');
		}
		return b.toString();
	}

	private static String names(JSONArray stores) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < stores.length(); i++) {
			b.append(stores.optJSONObject(i).optString("name")).append(',');
		}
		return b.toString();
	}

	private StoreActivity openList() {
		StoreActivity a = Robolectric.buildActivity(StoreActivity.class, new Intent(app(), StoreActivity.class)).setup().get();
		waitFor(() -> list(a, R.id.store_listview).getAdapter().getCount() > 0);
		return a;
	}

	@Test
	public void storeListFollowsFixScopeAndSortAndOpensAStore() throws Exception {
		locate(LAT, LNG);
		StoreActivity a = openList();
		ListView list = list(a, R.id.store_listview);
		assertEquals(a.getString(R.string.store), text(a, R.id.header_title));
		assertEquals(LAT + "," + LNG, text(a, R.id.store_addr));
		ShopServer.Req asked = last("store");
		assertEquals(LAT + "", asked.params.get("latitude"));
		assertEquals("1", asked.params.get("order"));
		JSONArray near = serverGet("store?latitude=30.0&longitude=120.0&distance=0&order=1");
		assertEquals(names(near), names(list));
		JSONObject s0 = near.getJSONObject(0);
		View r = row(list, 0);
		assertEquals("<" + s0.getInt("distance") + "m", text(r, R.id.store_list_item_distance));
		assertEquals(s0.getInt("totalComment") + " 人评价", text(r, R.id.store_list_item_eva_count));
		assertEquals((float) s0.getDouble("star"), ((RatingBar) r.findViewById(R.id.store_list_item_rating_bar)).getRating(), 0.01);

		a.findViewById(R.id.store_sort).performClick();
		JSONArray best = serverGet("store?latitude=30.0&longitude=120.0&distance=0&order=2");
		waitFor(() -> names(list).equals(names(best)));
		assertEquals(a.getString(R.string.sort_4), text(a, R.id.store_sort));

		a.findViewById(R.id.store_scope).performClick();
		Intent toClass = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(ClassActivity.class.getName(), toClass.getComponent().getClassName());
		assertEquals(ClassActivity.FLAG_DISTANCE, toClass.getIntExtra("falg", 0));
		shadowOf(a).receiveResult(toClass, Activity.RESULT_OK,
				new Intent().putExtra("activity_id", 3000).putExtra("activity_name", "3km以内"));
		JSONArray within = serverGet("store?latitude=30.0&longitude=120.0&distance=3000&order=2");
		assertTrue(within.length() < near.length());
		waitFor(() -> names(list).equals(names(within)));
		assertEquals("3km以内", text(a, R.id.store_scope));

		list.performItemClick(row(list, 0), 0, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(StoreDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(within.getJSONObject(0).getInt("id"), detail.getIntExtra("store_id", 0));
	}

	@Test
	public void storesWaitForAFixAndRefreshIconMovesOnlyTheAddress() {
		StoreActivity a = Robolectric.buildActivity(StoreActivity.class, new Intent(app(), StoreActivity.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("位置获取失败了,刷新一下吧~", ShadowToast.getTextOfLatestToast());
		assertNull(last("store"));

		locate(LAT, LNG);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitFor(() -> list(a, R.id.store_listview).getAdapter().getCount() > 0);
		int asked = server.requests().size();

		locate(30.1, 120.05);
		a.findViewById(R.id.store_refresh_addr).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("30.1,120.05", text(a, R.id.store_addr));
		assertEquals(asked, server.requests().size());
	}
}
