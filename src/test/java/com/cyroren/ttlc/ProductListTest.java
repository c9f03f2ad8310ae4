/*
 * Covers the product list in ProductGridActivity: paging by ten through pull-up, footer and
 * pull-down gestures, the category picker in ClassActivity, praise, and the intents started by
 * rows and the search icon, plus the parsers behind them. open() follows how the screen starts. It
 * first asks the server without a location and gets an empty list, then receives a fix through
 * locate and reloads. Expected rows are read from the same server with serverList, so assertions
 * track its data rather than fixed names. pull() sends synthetic touch events, since XListView
 * refreshes and loads more only in response to drags.
 */
package com.cyroren.ttlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyroren.ttlc.model.home.activities.SearchActivity;
import com.cyroren.ttlc.model.mall.ClassActivity;
import com.cyroren.ttlc.model.mall.ClassParser;
import com.cyroren.ttlc.model.mall.ReqActivityDialogClass;
import com.cyroren.ttlc.model.mall.product.activities.ProductGridActivity;
import com.cyroren.ttlc.model.mall.product.activities.ProductOrderActivity;
import com.cyroren.ttlc.model.mall.product.bean.ProductStore;
import com.cyroren.ttlc.model.mall.product.bean.Zan;
import com.cyroren.ttlc.model.mall.product.bean.reqhelpbean.ReqProductGrid;
import com.cyroren.ttlc.model.mall.product.parser.ProductGridParser;
import com.cyroren.ttlc.model.mall.product.parser.ZanParser;
import com.cyroren.ttlc.util.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ProductListTest extends AppTest {

	// Within 5 km of stores 1, 2 and 3: 21 products; near store 3 alone: 10
	private static final double LAT = 29.98, LNG = 120.0;

	/** Opens the list as the home shortcut does; the fix comes after the first (fix-less) answer. */
	private ProductGridActivity open(double lat, double lng) {
		ProductGridActivity a = Robolectric.buildActivity(ProductGridActivity.class, new Intent()).setup().get();
		// The first request goes out before any fix, so once the loading view is gone the list
		// must still be empty.
		waitFor(() -> requests("product") > 0 && a.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
		assertEquals(0, rows(a));
		locate(lat, lng);
		// Idling the main looper lets the location given to locate be handled, which starts the
		// reload with coordinates.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitFor(() -> rows(a) > 0);
		return a;
	}

	private static XListView list(Activity a) {
		return (XListView) a.findViewById(R.id.product_list_list);
	}

	private static ListAdapter rowsAdapter(Activity a) {
		return wrapped(list(a));
	}

	private static int rows(Activity a) {
		return rowsAdapter(a).getCount();
	}

	private static View row(Activity a, int i) {
		return rowsAdapter(a).getView(i, null, list(a));
	}

	/**
	 * Builds the same query the screen sends for a 5 km radius around LAT/LNG with order 0, so the
	 * returned data is the exact page the list should show. The page value is an offset, not a
	 * page number.
	 */
	private JSONArray serverList(int category, int offset) throws Exception {
		String q = "product?categoryId=" + category + "&page=" + offset + "&size=10&latitude=" + LAT + "&longitude=" + LNG
				+ "&distance=5000&order=0";
		return serverGet(q).getJSONArray("data");
	}

	/** Scrolls the list to its top (dy &gt; 0) or bottom and drags it by dy, as a finger does. */
	private static void pull(ListView v, int dy) {
		// A drag refreshes only at the top and loads more only at the bottom, so the list is first
		// scrolled to the matching end and the looper is idled until it settles.
		v.setSelection(dy > 0 ? 0 : v.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		long t = SystemClock.uptimeMillis();
		// Downward pulls start at y=100 and upward ones at y=300, so the drag stays on the list;
		// for example, dy=-280 moves from 300 to 20.
		int y = dy > 0 ? 100 : 300;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		// Seven MOVE events 40 ms apart spread the drag evenly. For dy=280, step k lands at 100 +
		// 40k and ends at 380, before the UP event at 500 ms.
		for (int k = 1; k <= 7; k++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40 * k, MotionEvent.ACTION_MOVE, 100, y + dy * k / 7, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, y + dy, 0));
	}

	@Test
	public void listPagesByTenAndPullDownReloads() throws Exception {
		ProductGridActivity a = open(LAT, LNG);
		JSONArray first = serverList(0, 0);
		assertEquals(10, rows(a));
		View r = row(a, 0);
		JSONObject p = first.getJSONObject(0);
		assertEquals(p.getString("name"), text(r, R.id.product_list_item_name));
		// Counts appear as plain integers, while the price gets a trailing " $".
		assertEquals(p.getInt("salenum") + "", text(r, R.id.product_list_item_sold));
		assertEquals(p.getInt("stock") + "", text(r, R.id.product_list_item_stock));
		assertEquals(p.getInt("price") + " $", text(r, R.id.home_list_item_product_price));
		assertEquals("点赞" + p.getInt("praiseNum"), text(r, R.id.product_list_item_zan));
		assertEquals("好评" + p.getInt("commentNum"), text(r, R.id.product_list_item_good_comment));
		// The fix reaches the request, with the latitude sent as the double's string form.
		assertEquals(LAT + "", last("product").params.get("latitude"));

		// Pulling up at the end loads offset 10, which doubles the list to 20 rows.
		pull(list(a), -280);
		waitFor(() -> rows(a) == 20);
		assertEquals("10", last("product").params.get("page"));
		assertEquals(serverList(0, 10).getJSONObject(0).getString("name"), text(row(a, 10), R.id.product_list_item_name));
		footer(list(a)).performClick();
		// Only 21 products lie within range, so the third page has a single row. That short page
		// hides the footer content to show there is no more.
		waitFor(() -> rows(a) == 21);
		assertEquals(View.GONE, footer(list(a)).findViewById(R.id.xlistview_footer_content).getVisibility());

		// Counting API calls around the pull-down shows that a refresh costs exactly one request,
		// back at offset 0, and that it restores the footer.
		int asked = apiRequests();
		pull(list(a), 280);
		waitFor(() -> rows(a) == 10);
		assertEquals(asked + 1, apiRequests());
		assertEquals("0", last("product").params.get("page"));
		assertEquals(View.VISIBLE, footer(list(a)).findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void fullLastPageEndsWithNoMoreDataToast() {
		// Here the first page is full at 10 rows, so the footer cannot know it was the last. The
		// next load brings nothing, which shows the no-more-data toast, keeps 10 rows and hides
		// the footer content.
		ProductGridActivity a = open(29.94, 120.02);
		assertEquals(10, rows(a));
		footer(list(a)).performClick();
		waitFor(() -> a.getString(R.string.xlistview_no_more_data).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, rows(a));
		assertEquals(View.GONE, footer(list(a)).findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void categoryPickerReloadsListWithThatCategory() throws Exception {
		ProductGridActivity a = open(LAT, LNG);
		// The distance-sort bar opens the category picker for a result with falg 1.
		a.findViewById(R.id.product_list_sort_distance_linear).performClick();
		Intent toClass = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(ClassActivity.class.getName(), toClass.getComponent().getClassName());
		assertEquals(1, toClass.getIntExtra("falg", 0));

		ClassActivity c = Robolectric.buildActivity(ClassActivity.class, toClass).setup().get();
		ListView choices = (ListView) c.findViewById(R.id.activity_dialog_class_list);
		// Seven rows appear in total, with the all-categories entry in row 0.
		waitFor(() -> choices.getAdapter().getCount() == 7);
		View all = row(choices, 0);
		assertEquals("全部分类", text(all, R.id.activity_dialog_item_name));
		assertEquals("饼干糕点", text(row(choices, 2), R.id.activity_dialog_item_name));
		// Picking row 2 finishes the picker with RESULT_OK, carrying the chosen id and name as
		// extras. The test then replays that intent into the list screen.
		choices.performItemClick(row(choices, 2), 2, 2);
		assertTrue(c.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		Intent chosen = shadowOf(c).getResultIntent();
		assertEquals(2, chosen.getIntExtra("activity_id", 0));

		JSONArray expected = serverList(2, 0);
		int asked = apiRequests();
		shadowOf(a).receiveResult(toClass, Activity.RESULT_OK, chosen);
		// Waiting both for a new request and for the loading view to hide ensures the rows being
		// checked belong to category 2.
		waitFor(() -> apiRequests() > asked && a.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
		assertEquals("饼干糕点", text(a, R.id.product_list_sort_distance_text));
		assertEquals("2", last("product").params.get("categoryId"));
		// Every row is compared with the server's own answer for category 2, in the same order.
		assertEquals(expected.length(), rows(a));
		for (int i = 0; i < expected.length(); i++) {
			assertEquals(expected.getJSONObject(i).getString("name"), text(row(a, i), R.id.product_list_item_name));
		}

		// a category with no products empties the list
		shadowOf(a).receiveResult(toClass, Activity.RESULT_OK, new Intent().putExtra("activity_id", 7).putExtra("activity_name", "进口零食"));
		waitFor(() -> rows(a) == 0);
		assertEquals("7", last("product").params.get("categoryId"));
	}

	@Test
	public void leavingBeforeAFixStopsTheLocator() throws Exception {
		ActivityController<ProductGridActivity> c = Robolectric.buildActivity(ProductGridActivity.class, new Intent()).setup();
		waitFor(() -> requests("product") > 0 && c.get().findViewById(R.id.loading_layout).getVisibility() == View.GONE);
		// The activity is torn down after its first request, which had no fix. A fix that arrives
		// afterwards must not cause another request.
		c.pause().stop().destroy();
		locate(LAT, LNG);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// The real-time sleep lets any request already started on another thread reach the server
		// before the count is taken.
		Thread.sleep(200);
		assertEquals(1, requests("product"));
	}

	@Test
	public void pickerListsMallCategoriesOrFixedDistancesAndClosesOnOutsideTouch() {
		// falg 2 loads the mall categories from commodity/category, with exactly one request.
		Intent mall = new Intent(app(), ClassActivity.class).putExtra("falg", 2);
		ClassActivity c = Robolectric.buildActivity(ClassActivity.class, mall).setup().get();
		ListView choices = (ListView) c.findViewById(R.id.activity_dialog_class_list);
		waitFor(() -> choices.getAdapter().getCount() == 4);
		assertEquals("生活日用", text(row(choices, 1), R.id.activity_dialog_item_name));
		assertEquals(1, requests("commodity/category"));

		// Resetting the server's request log lets the next check show that falg 3 sends no request
		// at all.
		server.reset();
		Intent distance = new Intent(app(), ClassActivity.class).putExtra("falg", 3);
		ClassActivity d = Robolectric.buildActivity(ClassActivity.class, distance).setup().get();
		ListView km = (ListView) d.findViewById(R.id.activity_dialog_class_list);
		// The distance choices are built locally, so all 5 are present immediately without
		// waiting.
		assertEquals(5, km.getAdapter().getCount());
		assertEquals("3km以内", text(row(km, 1), R.id.activity_dialog_item_name));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, requests("commodity/category") + requests("product/category"));

		long t = SystemClock.uptimeMillis();
		// A touch at y=460, outside the picker's content, closes it with RESULT_CANCELED.
		d.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 460, 0));
		assertTrue(d.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(d).getResultCode());
	}

	@Test
	public void praiseCountsOncePerUserAndNeedsLogin() {
		ProductGridActivity a = open(LAT, LNG);
		// The label is a two-character prefix followed by the count, so substring(2) reads the
		// number.
		int praised = Integer.parseInt(text(row(a, 0), R.id.product_list_item_zan).substring(2));
		row(a, 0).findViewById(R.id.product_list_item_zan).performClick();
		// With no user, praise only shows a toast, and no product/praise request is made.
		assertEquals("请先登录~", ShadowToast.getTextOfLatestToast());
		assertNull(last("product/praise"));

		login(1);
		row(a, 0).findViewById(R.id.product_list_item_zan).performClick();
		waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful praise raises the shown count by exactly one and sends the member id as
		// principal.
		assertEquals("点赞" + (praised + 1), text(row(a, 0), R.id.product_list_item_zan));
		assertEquals("1", last("product/praise").params.get("principal"));

		row(a, 0).findViewById(R.id.product_list_item_zan).performClick();
		// A second praise by the same member is rejected with the already-praised message, and the
		// count does not change.
		waitFor(() -> "您已经点过赞了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("点赞" + (praised + 1), text(row(a, 0), R.id.product_list_item_zan));
	}

	@Test
	public void searchIconAndRowOpenTheirScreens() throws Exception {
		ProductGridActivity a = open(LAT, LNG);
		a.findViewById(R.id.header_right_more).performClick();
		Intent search = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(0, search.getIntExtra("id", -1));

		JSONObject second = serverList(0, 0).getJSONObject(1);
		// the list's header is row 0, so the second product is row 2
		list(a).performItemClick(row(a, 1), 2, 1);
		Intent order = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductOrderActivity.class.getName(), order.getComponent().getClassName());
		// The row hands its id, name, icon and store to ProductOrderActivity, so that screen
		// starts with what the list already had.
		assertEquals(second.getInt("id"), order.getIntExtra("product_id", -1));
		assertEquals(second.getString("name"), order.getStringExtra("product_name"));
		assertEquals(second.getString("icon"), order.getStringExtra("product_img_url"));
		assertEquals(second.getJSONObject("store").getInt("id"), ((ProductStore) order.getSerializableExtra("product_store")).getmId());
	}

	@Test
	public void parsersKeepOnlyAnswersWithCodeZero() throws Exception {
		// A non-zero code empties the list even when data contains rows.
		assertTrue(((ReqProductGrid) new ProductGridParser().fromJson("{\"code\":1,\"data\":[{\"id\":1}]}")).getmArrayList().isEmpty());
		ReqProductGrid one = (ReqProductGrid) new ProductGridParser().fromJson("{\"code\":0,\"data\":[{\"id\":3,\"name\":\"x\"}]}");
		assertEquals(3, one.getmArrayList().get(0).getmId());
		// A product with no store field gets a null getmPs rather than a default.
		assertNull(one.getmArrayList().get(0).getmPs());

		assertTrue(((ReqActivityDialogClass) new ClassParser().fromJson("{\"code\":2,\"data\":[]}")).getmArrayList().isEmpty());
		// Code 0 with no data still yields the all-categories entry in position 0.
		assertEquals("全部分类", ((ReqActivityDialogClass) new ClassParser().fromJson("{\"code\":0}")).getmArrayList().get(0).getmName());

		// Code 0 means praised, 501 means already praised, and any other code or a missing one
		// means failure. A missing code also reads back as -1.
		String[] answers = {"{\"code\":0}", "{\"code\":501}", "{\"code\":401}", "{}"};
		String[] messages = {"点赞成功", "您已经点过赞了", "点赞失败", "点赞失败"};
		for (int i = 0; i < answers.length; i++) {
			assertEquals(messages[i], ((Zan) new ZanParser().fromJson(answers[i])).getmMessage());
		}
		assertEquals(-1, ((Zan) new ZanParser().fromJson("{}")).getmCode());
	}
}
