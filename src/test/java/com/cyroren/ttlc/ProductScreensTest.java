/*
 * Exercises the product detail flow: the stores selling a product, the order screen with its
 * praise, navigation and cart actions, the standard picker, taking an order through payment, the
 * info, album, article and map screens, the cart's merge rule, and several parsers. startOrder
 * builds the extras that UIHelper would pass, choosing the last store the server lists, and
 * openOrder then waits until the product's sale count shows. Most expectations are read from
 * serverGet at run time. ShopCar.getShopCar() is checked directly, and several tests assert that
 * it is empty, so they rely on no earlier step having filled it.
 */
package com.cyroren.ttlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.baidu.mapapi.map.MapView;
import com.cyroren.ttlc.bean.Product;
import com.cyroren.ttlc.bizz.shopcar.ShopCar;
import com.cyroren.ttlc.map.MapActivity;
import com.cyroren.ttlc.model.mall.ClassActivity;
import com.cyroren.ttlc.model.mall.pointsmall.parser.PointProductDetaliParser;
import com.cyroren.ttlc.model.mall.product.activities.AlbumActivity;
import com.cyroren.ttlc.model.mall.product.activities.ArticalActivity;
import com.cyroren.ttlc.model.mall.product.activities.EvaActivity;
import com.cyroren.ttlc.model.mall.product.activities.ProductEvaActivity;
import com.cyroren.ttlc.model.mall.product.activities.ProductInfoActivity;
import com.cyroren.ttlc.model.mall.product.activities.ProductOrderActivity;
import com.cyroren.ttlc.model.mall.product.activities.ProductStoreActivity;
import com.cyroren.ttlc.model.mall.product.activities.StandardActivity;
import com.cyroren.ttlc.model.mall.product.bean.ProductData;
import com.cyroren.ttlc.model.mall.product.bean.ProductStore;
import com.cyroren.ttlc.model.mall.product.bean.reqhelpbean.ReqProductStore;
import com.cyroren.ttlc.model.mall.product.parser.ProductInfoParser;
import com.cyroren.ttlc.model.mall.product.parser.ProductStoreParser;
import com.cyroren.ttlc.model.mall.store.activities.StoreDetailActivity;
import com.cyroren.ttlc.model.shopcar.activities.TakingOrderActivity;
import com.cyroren.ttlc.util.SharePreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class ProductScreensTest extends AppTest {

	/**
	 * This fix is handed to locate before the store list opens, and it is repeated in the queries
	 * built below.
	 */
	private static final double LAT = 30.0, LNG = 120.0;

	@Test
	public void storesSellingAProductFollowFixSortAndDistance() throws Exception {
		locate(LAT, LNG);
		Intent i = new Intent(app(), ProductStoreActivity.class);
		i.putExtra("product_img_url", "");
		i.putExtra("product_name", "每日坚果");
		i.putExtra("product_id", 10);
		ProductStoreActivity a = Robolectric.buildActivity(ProductStoreActivity.class, i).setup().get();
		ListView list = (ListView) a.findViewById(R.id.product_listview);
		// The test waits for both the store rows and the title taken from the extras, since the
		// list loads asynchronously.
		waitFor(() -> list.getAdapter().getCount() > 0 && "每日坚果".equals(text(a, R.id.product_img_title)));
		assertEquals(LAT + "", last("product/store/10").params.get("latitude"));
		// This is the default query, order 1 with distance 0. Reading it back gives the expected
		// rows in the order the list should show them.
		JSONArray near = serverGet("product/store/10?latitude=30.0&longitude=120.0&distance=0&order=1").getJSONArray("data");
		assertEquals(near.length(), list.getAdapter().getCount());
		JSONObject s0 = near.getJSONObject(0);
		assertEquals(s0.getString("name"), text(row(list, 0), R.id.product_store_item_name));
		// Distance is rendered as "<" followed by the metres and "m".
		assertEquals("<" + s0.getInt("distance") + "m", text(row(list, 0), R.id.product_store_item_distance));

		// The sort bar switches to order 2, and the top row changes to the server's first store
		// under that order.
		a.findViewById(R.id.product_sort_way_relative).performClick();
		String best = serverGet("product/store/10?latitude=30.0&longitude=120.0&distance=0&order=2").getJSONArray("data")
				.getJSONObject(0).getString("name");
		waitFor(() -> best.equals(text(row(list, 0), R.id.product_store_item_name)));
		assertEquals("2", last("product/store/10").params.get("order"));

		a.findViewById(R.id.product_sort_distance_relative).performClick();
		Intent toClass = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(ClassActivity.class.getName(), toClass.getComponent().getClassName());
		// FLAG_DISTANCE selects the fixed distance choices. The chosen activity_id of 3000 is the
		// distance the screen asks for, so fewer stores fall within range.
		assertEquals(ClassActivity.FLAG_DISTANCE, toClass.getIntExtra("falg", 0));
		Intent chosen = new Intent().putExtra("activity_id", 3000).putExtra("activity_name", "3km以内");
		shadowOf(a).receiveResult(toClass, Activity.RESULT_OK, chosen);
		JSONArray within = serverGet("product/store/10?latitude=30.0&longitude=120.0&distance=3000&order=2").getJSONArray("data");
		assertTrue(within.length() < near.length());
		waitFor(() -> list.getAdapter().getCount() == within.length());
		assertEquals("3km以内", text(a, R.id.product_sort_distance_text));

		// This list has no header, so position 0 is the first store. The order intent carries this
		// product's id and that row's store.
		list.performItemClick(row(list, 0), 0, 0);
		Intent order = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(10, order.getIntExtra("product_id", 0));
		assertEquals(within.getJSONObject(0).getString("name"), ((ProductStore) order.getSerializableExtra("product_store")).getmName());
		a.findViewById(R.id.product_img_relative).performClick();
		Intent info = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductInfoActivity.class.getName(), info.getComponent().getClassName());
		// The image area opens the product info screen for the same product id.
		assertEquals(10, info.getIntExtra("product_id", 0));
	}

	private ProductOrderActivity openOrder(int productId, boolean login) throws Exception {
		ProductOrderActivity a = startOrder(productId, login);
		// The sale count is the product field this helper waits on. Once it shows, the product has
		// loaded and the cart and order buttons can act on it.
		String sold = serverGet("product/" + productId).getJSONObject("data").getInt("salenum") + "";
		waitFor(() -> sold.equals(text(a, R.id.product_order_sold)));
		return a;
	}

	/** The order screen, before its product has arrived. */
	private ProductOrderActivity startOrder(int productId, boolean login) throws Exception {
		// Praise and the cart check the stored user, so tests that need those actions log member 1
		// in first.
		if (login) {
			login(1);
		}
		// the last store: not the one product/{id} names
		List<ProductStore> stores = ((ReqProductStore) new ProductStoreParser().fromJson(
				serverGet("product/store/" + productId).toString())).getmArrayList();
		// stores.get(size - 1) throws if the server lists no store for the product.
		ProductStore ps = stores.get(stores.size() - 1);
		// The extras UIHelper.toProductOrderActivity puts
		Bundle b = new Bundle();
		b.putString("product_img_url", "");
		b.putString("product_name", "商品" + productId);
		b.putSerializable("product_store", ps);
		b.putInt("product_id", productId);
		return Robolectric.buildActivity(ProductOrderActivity.class,
				new Intent(app(), ProductOrderActivity.class).putExtras(b)).setup().get();
	}

	@Test
	public void newSortOrLeavingBeforeAFixStopsTheWaitingLocator() throws Exception {
		Intent i = new Intent(app(), ProductStoreActivity.class).putExtra("product_img_url", "").putExtra("product_id", 10);
		// This first activity is destroyed before any fix, so it must not send a request once the
		// fix arrives.
		Robolectric.buildActivity(ProductStoreActivity.class, i).setup().pause().stop().destroy();
		ProductStoreActivity a = Robolectric.buildActivity(ProductStoreActivity.class, i).setup().get();
		// Clicking sort while the second activity is still waiting for a fix replaces that wait.
		// The fix then produces one store request, not two.
		a.findViewById(R.id.product_sort_way_relative).performClick();
		locate(LAT, LNG);
		// Twelve seconds of main-looper time covers the locator's waiting, and the real sleep lets
		// any late request from another thread arrive before counting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		ListView list = (ListView) a.findViewById(R.id.product_listview);
		waitFor(() -> list.getAdapter().getCount() > 0);
		Thread.sleep(200);
		assertEquals(1, requests("product/store/10"));
	}

	@Test
	public void productOrderShowsProductAndStoreAndOpensItsScreens() throws Exception {
		ProductOrderActivity a = openOrder(10, true);
		JSONObject p = serverGet("product/10").getJSONObject("data");
		ProductStore ps = (ProductStore) a.getIntent().getSerializableExtra("product_store");
		assertEquals("商品10", text(a, R.id.product_order_product_name));
		// Stock, score and good-comment count come from product/10, while the name comes from the
		// product_name extra.
		assertEquals(p.getInt("stock") + "", text(a, R.id.product_order_stock));
		assertEquals("购买可获" + p.getInt("score") + "积分", text(a, R.id.product_order_product_score));
		assertEquals("好评" + p.getInt("commentNum"), text(a, R.id.product_order_good_comment_num));
		assertEquals(ps.getmName(), text(a, R.id.product_order_store_name));
		assertEquals(ps.getmAddr(), text(a, R.id.product_order_store_addr));
		// The store's score and rating count are read from the Serializable store extra, not from
		// the product reply.
		assertEquals(ps.getmScore() + "分", text(a, R.id.product_order_eva_score));
		assertEquals(ps.getmEvaNum() + "人评价", text(a, R.id.product_order_eva_count));

		// Member 1 is logged in, so the praise count rises by one both on screen and on the
		// server.
		a.findViewById(R.id.product_order_zan_num).performClick();
		int praised = p.getInt("praiseNum") + 1;
		waitFor(() -> ("点赞" + praised).equals(text(a, R.id.product_order_zan_num)));
		assertEquals(praised, server.product(10).getInt("praiseNum"));

		a.findViewById(R.id.product_order_store_navigation).performClick();
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		// The map receives the store's coordinates as strings, under the keys lat and lon.
		assertEquals(ps.getmLat() + "", map.getStringExtra("lat"));
		assertEquals(ps.getmLng() + "", map.getStringExtra("lon"));
		a.findViewById(R.id.product_order_store_tail).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		// The phone row opens the dialer with a tel: URI rather than placing a call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + ps.getmPhone(), dial.getDataString());
		a.findViewById(R.id.product_order_eva_linear).performClick();
		Intent eva = shadowOf(a).getNextStartedActivity();
		assertEquals(EvaActivity.class.getName(), eva.getComponent().getClassName());
		assertEquals(ps.getmId(), eva.getIntExtra("store_id", 0));
		a.findViewById(R.id.product_order_good_comment_num).performClick();
		Intent productEva = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductEvaActivity.class.getName(), productEva.getComponent().getClassName());
		assertEquals(10, productEva.getIntExtra("product_id", 0));
		// a rating there (result 2098) reloads the product
		int loads = requests("product/10");
		// The result arrives with code 2098 and no data intent, and it shows up as exactly one
		// more product/10 request.
		shadowOf(a).receiveResult(productEva, 2098, null);
		waitFor(() -> requests("product/10") == loads + 1);
		a.findViewById(R.id.product_order_store_product).performClick();
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(StoreDetailActivity.class.getName(), store.getComponent().getClassName());
		assertEquals(ps.getmId(), store.getIntExtra("store_id", 0));
		// Tapping the store name returns to the store list for this product, with the same id,
		// name and image extras.
		a.findViewById(R.id.product_order_store_name).performClick();
		Intent stores = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductStoreActivity.class.getName(), stores.getComponent().getClassName());
		assertEquals(10, stores.getIntExtra("product_id", 0));
		assertEquals("商品10", stores.getStringExtra("product_name"));
		assertEquals("", stores.getStringExtra("product_img_url"));
	}

	/** Opens StandardActivity with the intent the order screen started. */
	private StandardActivity standards(Intent toStandard) {
		assertEquals(StandardActivity.class.getName(), toStandard.getComponent().getClassName());
		return Robolectric.buildActivity(StandardActivity.class, toStandard).setup().get();
	}

	private static void choose(StandardActivity s, int i) {
		GridView grid = (GridView) s.findViewById(R.id.standard_grid);
		// getView with a null convertView builds a fresh cell for position i; clicking its text
		// view selects that standard in the activity.
		grid.getAdapter().getView(i, null, grid).findViewById(R.id.standard_item_text_1).performClick();
	}

	@Test
	public void addToCartPutsACopyWithTheChosenStandardAndAmount() throws Exception {
		ProductOrderActivity a = openOrder(10, true);
		a.findViewById(R.id.product_order_add_shop_car).performClick();
		StandardActivity s = standards(shadowOf(a).getNextStartedActivity());
		// Confirming before any standard is chosen only shows a toast and leaves the cart empty.
		s.findViewById(R.id.standard_sure).performClick();
		assertEquals(s.getString(R.string.standard_nothing), ShadowToast.getTextOfLatestToast());
		assertTrue(ShopCar.getShopCar().getShopproductList().isEmpty());

		// Index 1 picks the second standard. The minus, add, add, minus sequence leaves the amount
		// at 2.
		choose(s, 1);
		s.findViewById(R.id.imgbtn_product_minus).performClick();
		s.findViewById(R.id.imgbtn_product_add).performClick();
		s.findViewById(R.id.imgbtn_product_add).performClick();
		s.findViewById(R.id.imgbtn_product_minus).performClick();
		assertEquals("2", text(s, R.id.txt_product_num));
		s.findViewById(R.id.standard_sure).performClick();
		assertTrue(s.isFinishing());
		// The cart holds a single entry with the chosen standard and amount, plus the store and
		// price from the intent's store.
		List<Product> car = ShopCar.getShopCar().getShopproductList();
		assertEquals(1, car.size());
		assertEquals("10", car.get(0).getmId());
		assertEquals("B款", car.get(0).getmStandard());
		assertEquals(2, car.get(0).getmAmount());
		ProductStore ps = (ProductStore) a.getIntent().getSerializableExtra("product_store");
		// The intent's store differs from the product's first listed store, so a matching storeId
		// shows that the cart uses the store that was passed in.
		assertTrue(ps.getmId() != server.product(10).getJSONArray("stores").getJSONObject(0).getInt("storeId"));
		assertEquals(ps.getmId(), car.get(0).getmStoreId());
		assertEquals(ps.getPrice(), car.get(0).getPrice());
	}

	@Test
	public void addToCartNeedsStandardsStockAndLogin() throws Exception {
		// Product 2 has no standards, so add-to-cart refuses with the no-standard toast.
		ProductOrderActivity none = openOrder(2, true);
		none.findViewById(R.id.product_order_add_shop_car).performClick();
		assertEquals(none.getString(R.string.product_errpr_no_standard), ShadowToast.getTextOfLatestToast());

		ProductOrderActivity soldOut = openOrder(10, true);
		// The order screen keeps its product in the fragment at android.R.id.content. Reflection
		// sets mProduct's stock to 0, which reaches the sold-out check without changing the
		// server.
		Fragment f = soldOut.getSupportFragmentManager().findFragmentById(android.R.id.content);
		Field product = f.getClass().getDeclaredField("mProduct");
		product.setAccessible(true);
		((Product) product.get(f)).setmStock(0);
		soldOut.findViewById(R.id.product_order_add_shop_car).performClick();
		assertEquals(soldOut.getString(R.string.commit_order_no_product), ShadowToast.getTextOfLatestToast());

		// Stock is still 0 here, yet the login toast appears, so the login check runs before the
		// stock check. Nothing is started.
		SharePreferenceUtils.getInstance(app()).clearUser();
		soldOut.findViewById(R.id.product_order_add_shop_car).performClick();
		assertEquals(soldOut.getString(R.string.login_notice), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(soldOut).getNextStartedActivity());
	}

	@Test
	public void addToCartAndOrderNowWaitForTheProduct() throws Exception {
		// With the server unreachable the product never loads, and both buttons must start nothing
		// until it has.
		serverUnreachable();
		ProductOrderActivity a = startOrder(10, true);
		// loading_fail is found only once the load has failed.
		waitFor(() -> a.findViewById(R.id.loading_fail) != null);
		a.findViewById(R.id.product_order_add_shop_car).performClick();
		a.findViewById(R.id.product_order_now).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void orderNowGoesThroughStandardsToTakingOrder() throws Exception {
		ProductOrderActivity a = openOrder(10, true);
		a.findViewById(R.id.product_order_now).performClick();
		// Order-now starts the picker for a result. Confirming standard 0 then goes straight to
		// TakingOrderActivity without touching the cart.
		StandardActivity s = standards(shadowOf(a).getNextStartedActivityForResult().intent);
		choose(s, 0);
		s.findViewById(R.id.standard_sure).performClick();
		Intent take = shadowOf(s).getNextStartedActivity();
		assertEquals(TakingOrderActivity.class.getName(), take.getComponent().getClassName());
		Product p = (Product) take.getSerializableExtra("take_order");
		assertEquals("10", p.getmId());
		assertEquals("A款", p.getmStandard());
		assertTrue(ShopCar.getShopCar().getShopproductList().isEmpty());
		ProductStore ps = (ProductStore) a.getIntent().getSerializableExtra("product_store");
		// The price comes from the store that was passed in, as it does on the cart path.
		assertEquals(ps.getPrice(), p.getPrice());
		TakingOrderActivity t = Robolectric.buildActivity(TakingOrderActivity.class, take).setup().get();
		waitFor(() -> ((ListView) t.findViewById(R.id.listview)).getAdapter() != null);
		// setPaid(true) lets the payment step succeed, so committing finishes the screen.
		PayTask.setPaid(true);
		t.findViewById(R.id.commit_order).performClick();
		waitFor(() -> t.isFinishing());
		// The appointment the server stores names the store from the intent, not the product's
		// first store.
		assertEquals(ps.getmId(), server.appointments().get(0).getInt("storeId"));

		// Product 2 has no standards, so order-now skips the picker and starts TakingOrderActivity
		// directly.
		ProductOrderActivity plain = openOrder(2, true);
		plain.findViewById(R.id.product_order_now).performClick();
		Intent direct = shadowOf(plain).getNextStartedActivity();
		assertEquals(TakingOrderActivity.class.getName(), direct.getComponent().getClassName());
		assertEquals("2", ((Product) direct.getSerializableExtra("take_order")).getmId());
	}

	@Test
	public void productInfoShowsProductAndOpensAlbumAndArticles() throws Exception {
		Intent i = new Intent(app(), ProductInfoActivity.class).putExtra("product_id", 10);
		ProductInfoActivity a = Robolectric.buildActivity(ProductInfoActivity.class, i).setup().get();
		JSONObject p = serverGet("product/10").getJSONObject("data");
		String name = p.getString("name");
		waitFor(() -> name.equals(text(a, R.id.product_info_name)));
		// The code and standard get text prefixes, and the price gets a leading yuan sign, each
		// built from the product/10 reply.
		assertEquals("编号：" + p.getString("code"), text(a, R.id.product_info_code));
		assertEquals("规格：" + p.getString("standard"), text(a, R.id.product_info_norm));
		assertEquals("¥" + p.getInt("price"), text(a, R.id.product_info_img_text));
		assertEquals(p.getString("introduction"), text(a, R.id.product_info_intro));

		a.findViewById(R.id.product_info_img_relative).performClick();
		Intent album = shadowOf(a).getNextStartedActivity();
		assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
		ArrayList<String> images = album.getStringArrayListExtra("product_album");
		// The album receives the product's images list in order; the check compares the count and
		// the second entry.
		assertEquals(p.getJSONArray("images").length(), images.size());
		assertEquals(p.getJSONArray("images").getString(1), images.get(1));

		ListView list = (ListView) a.findViewById(R.id.product_info_list);
		JSONArray infos = p.getJSONArray("infos");
		assertEquals(infos.length(), list.getAdapter().getCount());
		assertEquals(infos.getJSONObject(1).getString("title"), text(row(list, 1), R.id.product_info_item_title));
		// This list has no header either, so position 1 is the second info item. Its vedio field
		// becomes the article's URL.
		list.performItemClick(row(list, 1), 1, 1);
		Intent artical = shadowOf(a).getNextStartedActivity();
		assertEquals(ArticalActivity.class.getName(), artical.getComponent().getClassName());
		ProductData pd = (ProductData) artical.getSerializableExtra("product_data_artical");
		assertEquals(infos.getJSONObject(1).getString("vedio"), pd.getmUrl());
	}

	@Test
	public void albumPagesItsImagesWithOneDotEach() {
		ArrayList<String> images = new ArrayList<String>();
		images.add(server.base() + "img/p_nut_mix.png");
		images.add(server.base() + "img/p_nut_mix_2.png");
		Intent i = new Intent(app(), AlbumActivity.class).putExtra("product_album", images);
		AlbumActivity a = Robolectric.buildActivity(AlbumActivity.class, i).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.album_viewpager);
		// Two images give two pages and one indicator dot per page.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.album_dot_linear)).getChildCount());
	}

	@Test
	public void articleShowsItsTextAndAVideoOpensItsAddress() {
		ProductData pd = new ProductData();
		// A non-video type renders the title, date and HTML content into the WebView and starts
		// nothing.
		pd.setmType(1);
		pd.setmTitle("坚果的挑选方法");
		pd.setmCreatTime("2015-03-01");
		pd.setmContent("<p>看颜色</p>");
		ArticalActivity a = Robolectric.buildActivity(ArticalActivity.class, artical(pd)).setup().get();
		String html = shadowOf((WebView) a.findViewById(R.id.artical_webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("坚果的挑选方法") && html.contains("2015-03-01") && html.contains("<p>看颜色</p>"));
		assertEquals(a.getString(R.string.product_info_article), text(a, R.id.header_title));
		assertNull(shadowOf(a).getNextStartedActivity());

		// The video type instead starts ACTION_VIEW on the item's URL.
		pd.setmType(ProductData.TYPE_VIDEO);
		pd.setmUrl(server.base() + "file/nut_choose.mp4");
		ArticalActivity v = Robolectric.buildActivity(ArticalActivity.class, artical(pd)).setup().get();
		Intent view = shadowOf(v).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(pd.getmUrl(), view.getDataString());
	}

	/** The intent UIHelper.toArticalActivity sends. */
	private Intent artical(ProductData pd) {
		Bundle b = new Bundle();
		b.putSerializable("product_data_artical", pd);
		return new Intent(app(), ArticalActivity.class).putExtras(b);
	}

	@Test
	public void mapShowsThePointItIsGiven() {
		Intent i = new Intent(app(), MapActivity.class).putExtra("lat", "30.005").putExtra("lon", "120.0");
		MapActivity a = Robolectric.buildActivity(MapActivity.class, i).setup().get();
		MapView map = (MapView) a.findViewById(R.id.bmapView);
		// The coordinates arrive as strings and are parsed; the map's location data is compared
		// with them within 1e-9.
		assertEquals(30.005, map.getMap().getLocationData().latitude, 1e-9);
		assertEquals(120.0, map.getMap().getLocationData().longitude, 1e-9);
	}

	@Test
	public void cartAddsAmountForSameProductAndStandardOnly() {
		ShopCar car = ShopCar.getShopCar();
		// Entries merge on id plus standard. The two A款 entries combine to 2 + 3 = 5, while B款
		// stays a separate entry of 1, and entries keep their insertion order.
		car.updateproduct(false, product("10", "A款", 2), true);
		car.updateproduct(false, product("10", "A款", 3), true);
		car.updateproduct(false, product("10", "B款", 1), true);
		assertEquals(2, car.getShopproductList().size());
		assertEquals(5, car.getShopproductList().get(0).getmAmount());
		assertEquals(1, car.getShopproductList().get(1).getmAmount());
	}

	private static Product product(String id, String standard, int amount) {
		Product p = new Product();
		p.setmId(id);
		p.setmStandard(standard);
		p.setmAmount(amount);
		return p;
	}

	@Test
	public void parsersReadStoreNameAsTextPriceAndOnlyCodeZero() throws Exception {
		// The store name is read as text, and product 10's data list has two entries.
		Product p = (Product) new ProductInfoParser().fromJson(serverGet("product/10").toString());
		assertEquals(serverGet("product/10").getJSONObject("data").getString("storeName"), p.getmStoreName());
		assertEquals(2, p.getmDataList().size());
		// A non-zero code leaves the Product unfilled, so its name stays null even though data has
		// one.
		Product missing = (Product) new ProductInfoParser().fromJson("{\"code\":404,\"data\":{\"name\":\"x\"}}");
		assertNull(missing.getmName());

		ReqProductStore none = (ReqProductStore) new ProductStoreParser().fromJson("{\"code\":1,\"data\":[{\"id\":1}]}");
		assertEquals(0, none.getmArrayList().size());

		// The points detail parser reads a price of 12 into the product's price.
		Product c = (Product) new PointProductDetaliParser().fromJson("{\"code\":0,\"data\":{\"id\":3,\"price\":12}}");
		assertEquals(12, c.getPrice());
	}
}
