/*
 * Drives the search screen, the banner detail screen, the suggestion popup and two JSON parsers
 * under Robolectric, against the stub shop server that AppTest provides. Each search test builds a
 * fresh SearchActivity, types a keyword and clicks search. It then waits until the response has
 * made a list visible and compares every list's row names with the server's own answer for the
 * same keyword, so the expectations follow whatever data the stub holds. The click helpers return
 * the next started intent, whose target screen and extras are then checked. The parser tests feed
 * literal JSON and need no activity.
 */
package com.cyroren.ttlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.cyroren.ttlc.bean.Product;
import com.cyroren.ttlc.model.encyclopedia.activities.EncycDetailActivity;
import com.cyroren.ttlc.model.encyclopedia.bean.Encyclopedia;
import com.cyroren.ttlc.model.home.activities.BannerDetailActivity;
import com.cyroren.ttlc.model.home.activities.SearchActivity;
import com.cyroren.ttlc.model.home.bean.ReqSearchResultBean;
import com.cyroren.ttlc.model.home.parser.ScanParser;
import com.cyroren.ttlc.model.home.parser.SearchParser;
import com.cyroren.ttlc.model.mall.product.activities.ProductOrderActivity;
import com.cyroren.ttlc.model.mall.product.bean.ProductStore;
import com.cyroren.ttlc.model.mall.store.activities.StoreDetailActivity;
import com.cyroren.ttlc.stub.ShopServer;
import com.cyroren.ttlc.util.ManagerListener;
import com.cyroren.ttlc.util.view.SuggestSpinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchTest extends AppTest {

	/** Opens search as the home's search bar does and searches the keyword. */
	private SearchActivity search(String keyword) {
		// setup() takes the activity through create, start and resume, so the edit text and button
		// exist before the keyword is typed.
		Intent i = new Intent(app(), SearchActivity.class).putExtra("id", 0);
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class, i).setup().get();
		((EditText) a.findViewById(R.id.search_edit)).setText(keyword);
		// The click only starts the request; callers must wait for a visible list or the no-result
		// view before reading results.
		a.findViewById(R.id.search_btn).performClick();
		return a;
	}

	/**
	 * Collects the name column of every adapter row in order, so the comparison with the server's
	 * array also checks ordering.
	 */
	private static List<String> names(Activity a, int listId) {
		List<String> out = new ArrayList<>();
		ListView l = list(a, listId);
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			out.add(text(row(l, i), R.id.search_item_name));
		}
		return out;
	}

	/**
	 * The server-side counterpart: each hit's "name" in array order; a hit without "name" throws
	 * JSONException.
	 */
	private static List<String> names(JSONArray hits) throws Exception {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < hits.length(); i++) {
			out.add(hits.getJSONObject(i).getString("name"));
		}
		return out;
	}

	/**
	 * Clicks row i with position and id both set to i. It returns the intent that click started,
	 * or null if none was started.
	 */
	private static Intent click(Activity a, int listId, int i) {
		ListView l = list(a, listId);
		l.performItemClick(row(l, i), i, i);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Checks the lists show the server's hits for the keyword; returns those hits. */
	private JSONObject assertFinds(SearchActivity a, String keyword) throws Exception {
		// The keyword is URL-encoded as UTF-8 so that a non-ASCII keyword forms a valid query
		// string for the stub.
		JSONObject hits = serverGet("search?keywords=" + URLEncoder.encode(keyword, "UTF-8")).getJSONObject("data");
		assertEquals(names(hits.getJSONArray("stores")), names(a, R.id.search_store_list));
		assertEquals(names(hits.getJSONArray("products")), names(a, R.id.search_product_list));
		assertEquals(names(hits.getJSONArray("baikes")), names(a, R.id.search_baike_list));
		// Having hits means the no-result view must stay hidden.
		assertEquals(View.GONE, a.findViewById(R.id.search_no_result).getVisibility());
		return hits;
	}

	@Test
	public void searchListsStoresProductsAndEntriesThatOpenTheirScreens() throws Exception {
		SearchActivity a = search("超市");
		// The product layout turning visible marks the response as handled; comparing before that
		// would read empty lists.
		waitFor(() -> a.findViewById(R.id.search_product_list_layout).getVisibility() == View.VISIBLE);
		JSONObject hits = assertFinds(a, "超市");
		// At least two stores are required so that clicking row 1 tests a position other than the
		// first.
		assertTrue(hits.getJSONArray("stores").length() > 1);
		Intent store = click(a, R.id.search_store_list, 1);
		assertEquals(StoreDetailActivity.class.getName(), store.getComponent().getClassName());
		assertEquals(hits.getJSONArray("stores").getJSONObject(1).getInt("id"), store.getIntExtra("store_id", -1));
		Intent video = click(a, R.id.search_baike_list, 0);
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("video/*", video.getType());
		assertEquals(hits.getJSONArray("baikes").getJSONObject(0).getString("vedio"), video.getData().toString());

		// A second keyword exercises the product list and the other encyclopedia branch, where the
		// first entry opens EncycDetailActivity carrying a serialized Encyclopedia.
		SearchActivity b = search("巧克力");
		waitFor(() -> b.findViewById(R.id.search_product_list_layout).getVisibility() == View.VISIBLE);
		hits = assertFinds(b, "巧克力");
		JSONObject p = hits.getJSONArray("products").getJSONObject(0);
		Intent order = click(b, R.id.search_product_list, 0);
		assertEquals(ProductOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(p.getInt("id"), order.getIntExtra("product_id", -1));
		assertEquals(p.getString("name"), order.getStringExtra("product_name"));
		assertEquals(p.getString("icon"), order.getStringExtra("product_img_url"));
		// The store travels as a Serializable ProductStore, so its id is compared through getmId
		// with the hit's nested store object.
		assertEquals(p.getJSONObject("store").getInt("id"), ((ProductStore) order.getSerializableExtra("product_store")).getmId());
		JSONObject e = hits.getJSONArray("baikes").getJSONObject(0);
		Intent detail = click(b, R.id.search_baike_list, 0);
		assertEquals(EncycDetailActivity.class.getName(), detail.getComponent().getClassName());
		Encyclopedia entry = (Encyclopedia) detail.getSerializableExtra("encyclopedia");
		assertEquals(e.getString("title"), entry.getmTitle());
		assertEquals(e.getString("content"), entry.getmContent());
	}

	@Test
	public void emptyKeywordSendsNothingAndNoMatchShowsNoResult() throws Exception {
		// A keyword of two spaces must send no "search" request at all, so whitespace-only input
		// counts as empty.
		SearchActivity a = search("  ");
		waitFor(() -> true);
		for (ShopServer.Req r : server.requests()) {
			assertFalse(r.path.equals("search"));
		}
		((EditText) a.findViewById(R.id.search_edit)).setText("不存在的商品");
		a.findViewById(R.id.search_btn).performClick();
		waitFor(() -> a.findViewById(R.id.search_no_result).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.search_product_list_layout).getVisibility());
		// last("search") reads the most recently logged search request, whose decoded keywords
		// parameter must equal the typed text.
		assertEquals("不存在的商品", last("search").params.get("keywords"));
	}

	@Test
	public void searchParserKeepsListsUnsetUnlessCodeIsZero() {
		SearchParser parser = new SearchParser();
		// The shared payload has no "products" key, and its second baike has only an id, so
		// defaults can be checked.
		String data = "\"data\":{\"stores\":[{\"id\":3,\"name\":\"s\"}],\"baikes\":[{\"id\":4,\"name\":\"b\",\"type\":\"2\",\"vedio\":\"v\"},{\"id\":5}]}";
		ReqSearchResultBean ok = (ReqSearchResultBean) parser.fromJson("{\"code\":0," + data + "}");
		assertEquals(3, ok.getmStoreArrayList().get(0).getmId());
		// With code 0, a missing "products" array still yields an empty list rather than null.
		assertEquals(0, ok.getmProductArrayList().size());
		// The baike "type" arrives as the string "2" and is read as the int 2; the entry without a
		// type gets 0.
		assertEquals(2, ok.getmBaikeArrayList().get(0).getmType());
		assertEquals("v", ok.getmBaikeArrayList().get(0).getmVideoUrl());
		assertEquals(0, ok.getmBaikeArrayList().get(1).getmType());
		// With code 1 the same data is ignored and the lists stay null, so callers must check the
		// code before using them.
		ReqSearchResultBean failed = (ReqSearchResultBean) parser.fromJson("{\"code\":1," + data + "}");
		assertNull(failed.getmStoreArrayList());
		assertNull(failed.getmBaikeArrayList());
	}

	@Test
	public void bannerShowsItsTitleAndServerText() throws Exception {
		// The second carousel entry is used, so its id and title come from the server rather than
		// from test constants.
		JSONObject banner = serverGet("system").getJSONObject("data").getJSONArray("carousels").getJSONObject(1);
		Intent i = new Intent(app(), BannerDetailActivity.class).putExtra("banner_id", banner.getInt("id"))
				.putExtra("banner_title", banner.getString("title"));
		BannerDetailActivity a = Robolectric.buildActivity(BannerDetailActivity.class, i).setup().get();
		WebView web = (WebView) a.findViewById(R.id.banner_web);
		// Content reaches the web view asynchronously through loadDataWithBaseURL; waiting avoids
		// reading null.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertEquals(banner.getString("title"), text(a, R.id.header_title));
		// The web view's data must equal exactly the string under "data" from system/carousel for
		// that id.
		assertEquals(serverGet("system/carousel?id=" + banner.getInt("id")).getString("data"),
				shadowOf(web).getLastLoadDataWithBaseURL().data);

		// Id 999 has no title extra; once the loading_fail view exists, nothing must have been
		// loaded into the web view.
		BannerDetailActivity gone = Robolectric.buildActivity(BannerDetailActivity.class,
				new Intent(app(), BannerDetailActivity.class).putExtra("banner_id", 999)).setup().get();
		waitFor(() -> gone.findViewById(R.id.loading_fail) != null);
		assertNull(shadowOf((WebView) gone.findViewById(R.id.banner_web)).getLastLoadDataWithBaseURL());
	}

	@Test
	public void suggestSpinnerReportsProductTwoServiceOneAndCloses() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		List<Integer> got = new ArrayList<>();
		// got::add records each reported id. Because the listener is unregistered in the finally
		// block, its registration does not outlast this test even when an assertion fails.
		ManagerListener.SuggestClickListener listener = got::add;
		ManagerListener.newManagerListener().onRegisterSuggestClickListener(listener);
		try {
			SuggestSpinner spinner = new SuggestSpinner(a);
			spinner.showAsDropDown(a.getWindow().getDecorView());
			spinner.getContentView().findViewById(R.id.suggest_product).performClick();
			assertFalse(spinner.isShowing());
			spinner.showAsDropDown(a.getWindow().getDecorView());
			spinner.getContentView().findViewById(R.id.suggest_service).performClick();
			assertFalse(spinner.isShowing());
			// The product entry reports 2 and the service entry reports 1, in click order, and
			// each click closes the popup.
			assertEquals(Arrays.asList(2, 1), got);
		} finally {
			ManagerListener.newManagerListener().onUnRegisterSuggestClickListener(listener);
		}
	}

	@Test
	public void scanParserReadsCodeMessageAndProduct() {
		ScanParser parser = new ScanParser();
		Product p = (Product) parser.fromJson("{\"code\":0,\"message\":\"正品\",\"data\":{\"product\":\"纯牛奶\",\"category\":\"乳品\",\"norm\":\"250ml\"}}");
		// The numeric code 0 is exposed as the string "0"; message maps to intro and category maps
		// to standard.
		assertEquals("0", p.getmCode());
		assertEquals("正品", p.getmIntro());
		assertEquals("纯牛奶", p.getmName());
		assertEquals("乳品", p.getmStandard());
		assertEquals("250ml", p.getmNorm());
		// A non-zero code without data still yields a Product that carries the code, with a null
		// name. Malformed JSON yields null instead of throwing.
		Product unknown = (Product) parser.fromJson("{\"code\":404,\"message\":\"未找到该商品\"}");
		assertEquals("404", unknown.getmCode());
		assertNull(unknown.getmName());
		assertNull(parser.fromJson("not json"));
	}
}
