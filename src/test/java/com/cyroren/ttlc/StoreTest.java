package com.cyroren.ttlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;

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
import com.cyroren.ttlc.stub.ShopServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

public class StoreTest extends AppTest {

	// 30.0,120.0: store 1 is 556 m away, store 6 (best rated) 12.7 km
	private static final double LAT = 30.0, LNG = 120.0;

	/** The list shows exactly the server's stores, in its order. */
	private static boolean same(ListView list, JSONArray stores) {
		boolean same = list.getAdapter().getCount() == stores.length();
		for (int i = 0; same && i < stores.length(); i++) {
			same = ((StoreList) list.getAdapter().getItem(i)).getmId() == stores.optJSONObject(i).optInt("id");
		}
		return same;
	}

	@Test
	public void storeListFollowsFixScopeAndSortAndOpensAStore() throws Exception {
		locate(LAT, LNG);
		StoreActivity a = Robolectric.buildActivity(StoreActivity.class, new Intent(app(), StoreActivity.class)).setup().get();
		ListView list = list(a, R.id.store_listview);
		waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals(LAT + "," + LNG, text(a, R.id.store_addr));
		ShopServer.Req asked = last("store");
		assertEquals(LAT + "", asked.params.get("latitude"));
		assertEquals("1", asked.params.get("order"));
		JSONArray near = serverGet("store?latitude=30.0&longitude=120.0&distance=0&order=1").getJSONArray("data");
		assertTrue(same(list, near));
		JSONObject s0 = near.getJSONObject(0);
		View r = row(list, 0);
		assertEquals(s0.getString("name"), text(r, R.id.store_list_item_name));
		assertEquals("<" + s0.getInt("distance") + "m", text(r, R.id.store_list_item_distance));
		assertEquals(s0.getInt("totalComment") + " 人评价", text(r, R.id.store_list_item_eva_count));
		assertEquals((float) s0.getDouble("star"), ((RatingBar) r.findViewById(R.id.store_list_item_rating_bar)).getRating(), 0.01);

		a.findViewById(R.id.store_sort).performClick();
		JSONArray best = serverGet("store?latitude=30.0&longitude=120.0&distance=0&order=2").getJSONArray("data");
		waitFor(() -> same(list, best));
		assertEquals(a.getString(R.string.sort_4), text(a, R.id.store_sort));

		a.findViewById(R.id.store_scope).performClick();
		Intent toClass = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(ClassActivity.class.getName(), toClass.getComponent().getClassName());
		assertEquals(ClassActivity.FLAG_DISTANCE, toClass.getIntExtra("falg", 0));
		shadowOf(a).receiveResult(toClass, Activity.RESULT_OK,
				new Intent().putExtra("activity_id", 3000).putExtra("activity_name", "3km以内"));
		JSONArray within = serverGet("store?latitude=30.0&longitude=120.0&distance=3000&order=2").getJSONArray("data");
		assertTrue(within.length() < near.length());
		waitFor(() -> same(list, within));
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
		int asked = apiRequests();

		locate(30.1, 120.05);
		a.findViewById(R.id.store_refresh_addr).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("30.1,120.05", text(a, R.id.store_addr));
		assertEquals(asked, apiRequests());
	}

	@Test
	public void newSortOrLeavingBeforeAFixStopsTheWaitingLocator() throws Exception {
		Robolectric.buildActivity(StoreActivity.class, new Intent(app(), StoreActivity.class)).setup().pause().stop().destroy();
		StoreActivity a = Robolectric.buildActivity(StoreActivity.class, new Intent(app(), StoreActivity.class)).setup().get();
		a.findViewById(R.id.store_sort).performClick();
		locate(LAT, LNG);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		waitFor(() -> list(a, R.id.store_listview).getAdapter().getCount() > 0);
		Thread.sleep(200);
		assertEquals(1, requests("store"));
	}

	private StoreDetailActivity openStore(int id) {
		Intent i = new Intent(app(), StoreDetailActivity.class).putExtra("store_id", id);
		StoreDetailActivity a = Robolectric.buildActivity(StoreDetailActivity.class, i).setup().get();
		waitFor(() -> !text(a, R.id.store_detail_store_name).isEmpty()
				&& list(a, R.id.store_detail_listview).getAdapter().getCount() > 0);
		return a;
	}

	private static int rows(Activity a) {
		return list(a, R.id.store_detail_listview).getAdapter().getCount();
	}

	/** Scrolls the page to its top (dy &gt; 0) or bottom and drags it by dy, as a finger does. */
	private static void pull(Activity a, int dy) {
		android.view.ViewGroup v = (android.view.ViewGroup) a.findViewById(R.id.store_detail_PullToRefreshView);
		ScrollView scroll = (ScrollView) v.getChildAt(1);
		scroll.scrollTo(0, dy > 0 ? 0 : scroll.getChildAt(0).getHeight());
		long t = SystemClock.uptimeMillis();
		int from = dy > 0 ? 100 : 700;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int k = 1; k <= 15; k++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + k, MotionEvent.ACTION_MOVE, 100, from + dy * k / 15, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, from + dy, 0));
	}

	private static int headerIcon(Activity a) {
		return shadowOf(((ImageView) a.findViewById(R.id.header_right_more)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void storePageShowsStoreAndPagesAndFiltersItsProducts() throws Exception {
		StoreDetailActivity a = openStore(1);
		JSONObject s = serverGet("store/1").getJSONObject("data");
		assertEquals(s.getString("name"), text(a, R.id.store_detail_store_name));
		assertEquals(s.getString("location"), text(a, R.id.store_detail_addr));
		assertEquals((float) s.getDouble("star") + "分", text(a, R.id.store_detail_eva_point));
		assertEquals(s.getInt("totalComment") + "人评价", text(a, R.id.store_detail_eva_count));
		assertEquals((float) s.getDouble("star"), ((RatingBar) a.findViewById(R.id.store_detail_ratingbar)).getRating(), 0.01);

		ShopServer.Req asked = last("store/product/1");
		assertEquals(Arrays.asList("0", "0", "10"), Arrays.asList(asked.params.get("categoryId"), asked.params.get("page"),
				asked.params.get("size")));
		JSONArray all = serverGet("store/product/1?categoryId=0&page=0&size=20").getJSONArray("data");
		assertEquals(10, rows(a));
		ListView list = list(a, R.id.store_detail_listview);
		JSONObject p = all.getJSONObject(0);
		View r = row(list, 0);
		assertEquals(p.getString("name"), text(r, R.id.store_detail_list_item_name));
		assertEquals(p.getInt("price") + "", text(r, R.id.home_list_item_product_price));
		assertEquals(p.getInt("salenum") + "", text(r, R.id.store_detail_list_item_sold));
		assertEquals(p.getInt("stock") + "", text(r, R.id.store_detail_list_item_stock));
		assertEquals("好评" + p.getInt("commentNum"), text(r, R.id.store_detail_list_item_good_comment));
		assertEquals("点赞" + p.getInt("praiseNum"), text(r, R.id.store_detail_list_item_zan));

		pull(a, -600);
		waitFor(() -> rows(a) == all.length());
		assertEquals("10", last("store/product/1").params.get("page"));
		assertEquals(all.getJSONObject(10).getString("name"), text(row(list, 10), R.id.store_detail_list_item_name));
		int count = apiRequests();
		pull(a, -600);
		assertEquals(a.getString(R.string.xlistview_no_more_data), ShadowToast.getTextOfLatestToast());
		assertEquals(count, apiRequests());
		pull(a, 600);
		waitFor(() -> rows(a) == 10);
		assertEquals("0", last("store/product/1").params.get("page"));

		a.findViewById(R.id.store_detail_class).performClick();
		Intent toClass = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(ClassActivity.class.getName(), toClass.getComponent().getClassName());
		assertEquals(1, toClass.getIntExtra("falg", 0));
		shadowOf(a).receiveResult(toClass, Activity.RESULT_OK,
				new Intent().putExtra("activity_id", 3).putExtra("activity_name", "坚果炒货"));
		JSONArray nuts = serverGet("store/product/1?categoryId=3&page=0&size=10").getJSONArray("data");
		waitFor(() -> rows(a) == nuts.length());
		assertEquals("坚果炒货", text(a, R.id.store_detail_class));
		assertEquals(nuts.getJSONObject(1).getString("name"), text(row(list, 1), R.id.store_detail_list_item_name));

		list.performItemClick(row(list, 1), 1, 1);
		Intent info = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(nuts.getJSONObject(1).getInt("id"), info.getIntExtra("product_id", 0));
		row(list, 1).findViewById(R.id.store_detail_list_item_good_comment).performClick();
		Intent eva = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductEvaActivity.class.getName(), eva.getComponent().getClassName());
		assertEquals(nuts.getJSONObject(1).getInt("id"), eva.getIntExtra("product_id", 0));
	}

	@Test
	public void loggedOutCollectPraiseCartAndOrderAskForLogin() {
		StoreDetailActivity a = openStore(1);
		assertEquals(R.drawable.collect, headerIcon(a));
		a.findViewById(R.id.header_right_more).performClick();
		assertEquals(a.getString(R.string.login_notice), ShadowToast.getTextOfLatestToast());
		View r = row(list(a, R.id.store_detail_listview), 0);
		r.findViewById(R.id.store_detail_list_item_zan).performClick();
		assertEquals("请先登录~", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		r.findViewById(R.id.store_detail_list_item_add_shop_car).performClick();
		assertEquals(a.getString(R.string.login_notice), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		r.findViewById(R.id.store_detail_list_item_get_now).performClick();
		assertEquals(a.getString(R.string.login_notice), ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(last("member/collect"));
		assertNull(last("product/praise"));
	}

	@Test
	public void collectSwitchesTheHeaderIconAndTheServerKeepsIt() {
		StoreDetailActivity a = openStore(1);
		assertEquals(R.drawable.collect, headerIcon(a));
		a.findViewById(R.id.header_right_more).performClick();
		assertEquals(a.getString(R.string.login_notice), ShadowToast.getTextOfLatestToast());
		login(1);
		a.findViewById(R.id.header_right_more).performClick();
		waitFor(() -> headerIcon(a) == R.drawable.collectcancel);
		assertEquals(a.getString(R.string.collect_success), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(1), server.collected(1, 2));

		StoreDetailActivity again = openStore(1);
		waitFor(() -> headerIcon(again) == R.drawable.collectcancel);
		a.findViewById(R.id.header_right_more).performClick();
		waitFor(() -> headerIcon(a) == R.drawable.collect);
		assertEquals(a.getString(R.string.cancel_success), ShadowToast.getTextOfLatestToast());
		assertTrue(server.collected(1, 2).isEmpty());
		assertEquals("2", last("member/uncollect").params.get("targetType"));
	}

	@Test
	public void rowAndStoreActionsPraiseAndOpenTheirScreens() throws Exception {
		StoreDetailActivity a = openStore(1);
		login(1);
		ListView list = list(a, R.id.store_detail_listview);
		Product first = (Product) list.getAdapter().getItem(0);
		int praised = first.getmPraise();
		row(list, 0).findViewById(R.id.store_detail_list_item_zan).performClick();
		waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("点赞" + (praised + 1), text(row(list, 0), R.id.store_detail_list_item_zan));
		assertEquals(praised + 1, server.product(Integer.parseInt(first.getmId())).getInt("praiseNum"));

		row(list, 0).findViewById(R.id.store_detail_list_item_add_shop_car).performClick();
		Intent cart = shadowOf(a).getNextStartedActivity();
		assertEquals(StandardActivity.class.getName(), cart.getComponent().getClassName());
		assertEquals("shopcar_from_product", cart.getStringExtra("shopcar_from_product"));
		assertEquals(1, ((Product) cart.getSerializableExtra("product")).getmStoreId());
		row(list, 0).findViewById(R.id.store_detail_list_item_get_now).performClick();
		Intent standard = shadowOf(a).getNextStartedActivity();
		assertEquals(StandardActivity.class.getName(), standard.getComponent().getClassName());
		assertNull(standard.getStringExtra("shopcar_from_product"));

		// 蛋黄派 has no standards: no cart, straight to the order
		int plain = 3;
		assertTrue(((Product) list.getAdapter().getItem(plain)).getmStandardList().isEmpty());
		row(list, plain).findViewById(R.id.store_detail_list_item_add_shop_car).performClick();
		assertEquals(a.getString(R.string.product_errpr_no_standard), ShadowToast.getTextOfLatestToast());
		row(list, plain).findViewById(R.id.store_detail_list_item_get_now).performClick();
		Intent order = shadowOf(a).getNextStartedActivity();
		assertEquals(TakingOrderActivity.class.getName(), order.getComponent().getClassName());
		Product taken = (Product) order.getSerializableExtra("take_order");
		assertEquals(((Product) list.getAdapter().getItem(plain)).getmId(), taken.getmId());
		assertEquals(1, taken.getmStoreId());

		a.findViewById(R.id.store_detail_navigation).performClick();
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("30.005", map.getStringExtra("lat"));
		assertEquals("120.0", map.getStringExtra("lon"));
		a.findViewById(R.id.store_detail_tail).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0571-88001001", dial.getDataString());
		a.findViewById(R.id.store_detail_eva_linear).performClick();
		Intent eva = shadowOf(a).getNextStartedActivity();
		assertEquals(EvaActivity.class.getName(), eva.getComponent().getClassName());
		assertEquals(1, eva.getIntExtra("store_id", 0));
	}

	@Test
	public void storeActionsWaitForTheStore() {
		serverUnreachable();
		Intent i = new Intent(app(), StoreDetailActivity.class).putExtra("store_id", 1);
		StoreDetailActivity a = Robolectric.buildActivity(StoreDetailActivity.class, i).setup().get();
		waitFor(() -> a.findViewById(R.id.loading_fail) != null);
		a.findViewById(R.id.store_detail_navigation).performClick();
		a.findViewById(R.id.store_detail_tail).performClick();
		a.findViewById(R.id.store_detail_eva_linear).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void parsersKeepOnlyAnswersWithCodeZero() {
		ReqStoreList none = (ReqStoreList) new StoreListParser().fromJson("{\"code\":1,\"data\":[{\"id\":1}]}");
		assertTrue(none.getmArrayList().isEmpty());
		StoreList missing = (StoreList) new StoreDetailStoreParser().fromJson("{\"code\":404,\"data\":{\"id\":2,\"collected\":true}}");
		assertFalse(missing.ismCollect());
		assertEquals(0, missing.getmId());
	}
}
