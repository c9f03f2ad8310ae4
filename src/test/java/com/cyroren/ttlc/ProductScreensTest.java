package com.cyroren.ttlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.cyroren.ttlc.bean.Product;
import com.cyroren.ttlc.bizz.shopcar.ShopCar;
import com.cyroren.ttlc.map.MapActivity;
import com.cyroren.ttlc.model.mall.ClassActivity;
import com.cyroren.ttlc.model.mall.pointsmall.parser.PointProductDetaliParser;
import com.cyroren.ttlc.model.mall.product.activities.AlbumActivity;
import com.cyroren.ttlc.model.mall.product.activities.ArticalActivity;
import com.cyroren.ttlc.model.mall.product.activities.ProductInfoActivity;
import com.cyroren.ttlc.model.mall.product.activities.ProductOrderActivity;
import com.cyroren.ttlc.model.mall.product.activities.ProductStoreActivity;
import com.cyroren.ttlc.model.mall.product.bean.ProductData;
import com.cyroren.ttlc.model.mall.product.bean.ProductStore;
import com.cyroren.ttlc.model.mall.product.bean.reqhelpbean.ReqProductStore;
import com.cyroren.ttlc.model.mall.product.parser.ProductInfoParser;
import com.cyroren.ttlc.model.mall.product.parser.ProductStoreParser;
import com.cyroren.ttlc.stub.ShopServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class ProductScreensTest extends AppTest {

	private static final double LAT = 30.0, LNG = 120.0;

	private JSONObject serverGet(String path) throws Exception {
		try (InputStream in = new URL(server.base() + path).openStream()) {
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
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

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void storesSellingAProductFollowFixSortAndDistance() throws Exception {
		locate(LAT, LNG);
		Intent i = new Intent(app(), ProductStoreActivity.class);
		i.putExtra("product_img_url", "");
		i.putExtra("product_name", "每日坚果");
		i.putExtra("product_id", 10);
		ProductStoreActivity a = Robolectric.buildActivity(ProductStoreActivity.class, i).setup().get();
		ListView list = (ListView) a.findViewById(R.id.product_listview);
		waitFor(() -> list.getAdapter().getCount() > 0 && "每日坚果".equals(text(a, R.id.product_img_title)));
		assertEquals(LAT + "", last("product/store/10").params.get("latitude"));
		JSONArray near = serverGet("product/store/10?latitude=30.0&longitude=120.0&distance=0&order=1").getJSONArray("data");
		assertEquals(near.length(), list.getAdapter().getCount());
		JSONObject s0 = near.getJSONObject(0);
		assertEquals(s0.getString("name"), text(row(list, 0), R.id.product_store_item_name));
		assertEquals("<" + s0.getInt("distance") + "m", text(row(list, 0), R.id.product_store_item_distance));
		assertEquals(s0.getInt("totalComment") + "人评价", text(row(list, 0), R.id.product_store_item_eva_count));

		a.findViewById(R.id.product_sort_way_relative).performClick();
		String best = serverGet("product/store/10?latitude=30.0&longitude=120.0&distance=0&order=2").getJSONArray("data")
				.getJSONObject(0).getString("name");
		waitFor(() -> best.equals(text(row(list, 0), R.id.product_store_item_name)));
		assertEquals("2", last("product/store/10").params.get("order"));

		a.findViewById(R.id.product_sort_distance_relative).performClick();
		Intent toClass = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(ClassActivity.class.getName(), toClass.getComponent().getClassName());
		assertEquals(ClassActivity.FLAG_DISTANCE, toClass.getIntExtra("falg", 0));
		Intent chosen = new Intent().putExtra("activity_id", 3000).putExtra("activity_name", "3km以内");
		shadowOf(a).receiveResult(toClass, Activity.RESULT_OK, chosen);
		JSONArray within = serverGet("product/store/10?latitude=30.0&longitude=120.0&distance=3000&order=2").getJSONArray("data");
		assertTrue(within.length() < near.length());
		waitFor(() -> list.getAdapter().getCount() == within.length());
		assertEquals("3km以内", text(a, R.id.product_sort_distance_text));

		list.performItemClick(row(list, 0), 0, 0);
		Intent order = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(10, order.getIntExtra("product_id", 0));
		assertEquals(within.getJSONObject(0).getString("name"), ((ProductStore) order.getSerializableExtra("product_store")).getmName());
		a.findViewById(R.id.product_img_relative).performClick();
		Intent info = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(10, info.getIntExtra("product_id", 0));
	}

	@Test
	public void productInfoShowsProductAndOpensAlbumAndArticles() throws Exception {
		Intent i = new Intent(app(), ProductInfoActivity.class).putExtra("product_id", 10);
		ProductInfoActivity a = Robolectric.buildActivity(ProductInfoActivity.class, i).setup().get();
		JSONObject p = serverGet("product/10").getJSONObject("data");
		String name = p.getString("name");
		waitFor(() -> name.equals(text(a, R.id.product_info_name)));
		assertEquals("编号：" + p.getString("code"), text(a, R.id.product_info_code));
		assertEquals("规格：" + p.getString("standard"), text(a, R.id.product_info_norm));
		assertEquals("¥" + p.getInt("price"), text(a, R.id.product_info_img_text));
		assertEquals(p.getString("introduction"), text(a, R.id.product_info_intro));

		a.findViewById(R.id.product_info_img_relative).performClick();
		Intent album = shadowOf(a).getNextStartedActivity();
		assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
		ArrayList<String> images = album.getStringArrayListExtra("product_album");
		assertEquals(p.getJSONArray("images").length(), images.size());
		assertEquals(p.getJSONArray("images").getString(1), images.get(1));

		ListView list = (ListView) a.findViewById(R.id.product_info_list);
		JSONArray infos = p.getJSONArray("infos");
		assertEquals(infos.length(), list.getAdapter().getCount());
		assertEquals(infos.getJSONObject(1).getString("title"), text(row(list, 1), R.id.product_info_item_title));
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
		assertEquals(2, pager.getAdapter().getCount());
		ViewGroup dots = (ViewGroup) a.findViewById(R.id.album_dot_linear);
		assertEquals(2, dots.getChildCount());
		pager.setCurrentItem(1);
		assertEquals(R.drawable.ic_dot_selected, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.ic_dot_unselected, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
	}

	@Test
	public void articleShowsItsTextAndAVideoOpensItsAddress() {
		ProductData pd = new ProductData();
		pd.setmType(1);
		pd.setmTitle("坚果的挑选方法");
		pd.setmCreatTime("2015-03-01");
		pd.setmContent("<p>看颜色</p>");
		ArticalActivity a = Robolectric.buildActivity(ArticalActivity.class, artical(pd)).setup().get();
		String html = shadowOf((WebView) a.findViewById(R.id.artical_webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("坚果的挑选方法") && html.contains("2015-03-01") && html.contains("<p>看颜色</p>"));
		assertEquals(a.getString(R.string.product_info_article), text(a, R.id.header_title));
		assertNull(shadowOf(a).getNextStartedActivity());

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
		assertEquals(30.005, map.getMap().getLocationData().latitude, 1e-9);
		assertEquals(120.0, map.getMap().getLocationData().longitude, 1e-9);
	}

	@Test
	public void cartAddsAmountForSameProductAndStandardOnly() {
		ShopCar car = ShopCar.getShopCar();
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
		Product p = (Product) new ProductInfoParser().fromJson(serverGet("product/10").toString());
		assertEquals(serverGet("product/10").getJSONObject("data").getString("storeName"), p.getmStoreName());
		assertEquals(2, p.getmDataList().size());
		Product missing = (Product) new ProductInfoParser().fromJson("{\"code\":404,\"data\":{\"name\":\"x\"}}");
		assertNull(missing.getmName());

		ReqProductStore none = (ReqProductStore) new ProductStoreParser().fromJson("{\"code\":1,\"data\":[{\"id\":1}]}");
		assertEquals(0, none.getmArrayList().size());

		Product c = (Product) new PointProductDetaliParser().fromJson("{\"code\":0,\"data\":{\"id\":3,\"price\":12}}");
		assertEquals(12, c.getPrice());
	}
}
