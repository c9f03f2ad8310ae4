/*
 * Checks the home screen and two helpers it depends on. The home list of recommended products and
 * the banner pager are filled from the server's system answer, and the location label follows a
 * simulated GPS fix. Further tests cover taps that open other screens, the double back press that
 * exits and writes the cart to the local database, HomeParser without data, and
 * SharePreferenceUtils storage. startHome builds MainActivity and waits until the home list has
 * rows before the tests read it.
 */
package com.cyroren.ttlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.cyroren.ttlc.bean.Product;
import com.cyroren.ttlc.bizz.shopcar.ShopCar;
import com.cyroren.ttlc.model.home.activities.BannerDetailActivity;
import com.cyroren.ttlc.model.home.activities.SearchActivity;
import com.cyroren.ttlc.model.mall.pointsmall.activities.PointMallActivity;
import com.cyroren.ttlc.model.mall.product.activities.ProductGridActivity;
import com.cyroren.ttlc.model.mall.product.activities.ProductOrderActivity;
import com.cyroren.ttlc.model.mall.product.bean.ProductStore;
import com.cyroren.ttlc.model.mall.store.activities.StoreActivity;
import com.cyroren.ttlc.model.home.bean.ContactInfo;
import com.cyroren.ttlc.model.home.bean.HomeBean;
import com.cyroren.ttlc.model.home.parser.HomeParser;
import com.cyroren.ttlc.model.pcenter.activities.LoginActivity;
import com.cyroren.ttlc.model.pcenter.bean.User;
import com.cyroren.ttlc.util.SharePreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

	private MainActivity startHome() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		ListView list = (ListView) a.findViewById(R.id.home_listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return a;
	}

	@Test
	public void homeShowsServerBannersRecommendsAndLocation() throws Exception {
		locate(30.27, 120.15);

		MainActivity a = startHome();
		// Expected values are read from the same system answer the screen loaded.
		JSONObject data = serverGet("system").getJSONObject("data");
		JSONArray recommends = data.getJSONArray("recommends");
		ListView list = (ListView) a.findViewById(R.id.home_listview);
		assertEquals(recommends.length(), list.getAdapter().getCount());
		android.view.View row = row(list, 0);
		JSONObject first = recommends.getJSONObject(0);
		assertEquals(first.getString("name"), text(row, R.id.home_list_item_product_name));
		// Numbers are compared as integer text: a price of 12 is expected as "12".
		assertEquals(String.valueOf(first.getInt("price")), text(row, R.id.home_list_item_product_price));
		assertEquals(String.valueOf(first.getInt("salenum")), text(row, R.id.home_list_item_sold));
		assertEquals(String.valueOf(first.getInt("stock")), text(row, R.id.home_list_item_stock));
		assertEquals(first.getString("storeName"), text(row, R.id.home_list_item_store_name));

		JSONArray banners = data.getJSONArray("carousels");
		ViewPager pager = (ViewPager) a.findViewById(R.id.home_pager_viewpager);
		assertEquals(banners.length(), pager.getAdapter().getCount());
		assertEquals(banners.getJSONObject(0).getString("title"), text(a.findViewById(R.id.home_pager_relative), R.id.home_page_title));
		assertEquals(banners.length(), ((android.view.ViewGroup) a.findViewById(R.id.home_pager_dot_linear)).getChildCount());
		// The request path is the banner's image URL without the server base; waiting for it shows
		// the image was fetched.
		String image = banners.getJSONObject(0).getString("image").substring(server.base().length());
		waitFor(() -> last(image) != null);

		// The label shows latitude,longitude as the plain numbers of the fix, here 30.27,120.15.
		waitFor(() -> "30.27,120.15".equals(text(a, R.id.home_location)));
	}

	@Test
	public void homeTapsOpenTheirScreens() throws Exception {
		MainActivity a = startHome();
		JSONObject data = serverGet("system").getJSONObject("data");

		ViewPager pager = (ViewPager) a.findViewById(R.id.home_pager_viewpager);
		pager.getChildAt(0).performClick();
		Intent banner = shadowOf(a).getNextStartedActivity();
		assertEquals(BannerDetailActivity.class.getName(), banner.getComponent().getClassName());
		JSONObject b0 = data.getJSONArray("carousels").getJSONObject(0);
		assertEquals(b0.getInt("id"), banner.getIntExtra("banner_id", -1));
		assertEquals(b0.getString("title"), banner.getStringExtra("banner_title"));

		ListView list = (ListView) a.findViewById(R.id.home_listview);
		// Clicking row 1 must send the id, name and store id of recommend 1.
		list.performItemClick(row(list, 1), 1, 1);
		Intent order = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductOrderActivity.class.getName(), order.getComponent().getClassName());
		JSONObject r1 = data.getJSONArray("recommends").getJSONObject(1);
		assertEquals(r1.getInt("id"), order.getIntExtra("product_id", -1));
		assertEquals(r1.getString("name"), order.getStringExtra("product_name"));
		assertEquals(r1.getJSONObject("store").getInt("id"), ((ProductStore) order.getSerializableExtra("product_store")).getmId());

		// Each button id pairs with the activity at the same index in targets.
		int[] ids = {R.id.home_search_relative, R.id.home_product, R.id.home_store, R.id.home_points_mall};
		Class<?>[] targets = {SearchActivity.class, ProductGridActivity.class, StoreActivity.class, PointMallActivity.class};
		for (int i = 0; i < ids.length; i++) {
			a.findViewById(ids[i]).performClick();
			assertEquals(targets[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void secondBackWithinTwoSecondsSavesCartAndExits() {
		// A LoginActivity is opened first to show that the exit finishes other open activities
		// too.
		LoginActivity other = Robolectric.buildActivity(LoginActivity.class).setup().get();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		Product p = new Product();
		p.setmId("7");
		p.setmName("苹果");
		p.setmAmount(3);
		// The cart holds one product, id 7 with amount 3, which the exit must write out.
		ShopCar.getShopCar().getShopproductList().add(p);

		a.onBackPressed();
		// The first back press only shows a toast; the second one finishes.
		assertEquals(a.getString(R.string.double_back_exit_ap), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
		assertTrue(other.isFinishing());

		// Reads the app's ttlc.db directly: the shopcar table must hold exactly one row, product 7
		// with amount 3.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("ttlc.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("SELECT product_id, amount FROM shopcar", null)) {
			assertTrue(c.moveToFirst());
			assertEquals("7", c.getString(0));
			assertEquals(3, c.getInt(1));
			assertFalse(c.moveToNext());
		}
		db.close();
	}

	@Test
	public void homeParserGivesAnEmptyBeanWithoutData() {
		// A reply with code 0 and no data leaves both lists null.
		HomeBean hb = (HomeBean) new HomeParser().fromJson("{\"code\":0}");
		assertNull(hb.getmRecommendList());
		assertNull(hb.getmBannerList());
	}

	@Test
	public void preferencesKeepUserPhoneUserAndContact() {
		SharePreferenceUtils sp = SharePreferenceUtils.getInstance(app());
		// With nothing saved, getUser is null while getPhoneUser returns a user with id -1.
		assertNull(sp.getUser());
		assertEquals(-1, sp.getPhoneUser().getmId());

		User u = new User();
		u.setmId(5);
		u.setmPhone("13800000000");
		sp.saveUser(u);
		User p = new User();
		p.setmId(0);
		p.setmPhone("13900000000");
		sp.savePhoneUser(p);
		assertEquals("13800000000", sp.getUser().getmPhone());
		assertEquals("13900000000", sp.getPhoneUser().getmPhone());
		// clearUser removes only the logged-in user; the phone user stays.
		sp.clearUser();
		assertNull(sp.getUser());
		assertEquals("13900000000", sp.getPhoneUser().getmPhone());

		ContactInfo weixinOnly = new ContactInfo();
		weixinOnly.setmWeixin("wx");
		// After saving a contact with only weixin set, getContactInfo returns null; once QQ is set
		// as well it returns the saved contact.
		sp.saveContactInfo(weixinOnly);
		assertNull(sp.getContactInfo());
		ContactInfo both = new ContactInfo();
		both.setmQQ("10001");
		both.setmWeixin("wx");
		sp.saveContactInfo(both);
		assertEquals("wx", sp.getContactInfo().getmWeixin());
	}
}
