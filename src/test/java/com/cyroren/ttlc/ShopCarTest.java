/*
 * Exercises the shopping cart screen and the order-taking screen against the shop stub, with the
 * cart held in the shared product list from ShopCar.getShopCar(), which product() fills directly.
 * Tests log a user in with login(n), seed cart items and start a screen. They then click and read
 * totals, checked lists, toasts and the stub's recorded appointments. Payment goes through
 * PayTask, whose outcome setPaid switches, so the same commit click is checked first as cancelled
 * and then as paid.
 */
package com.cyroren.ttlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.alipay.sdk.app.PayTask;
import com.cyroren.ttlc.bean.Product;
import com.cyroren.ttlc.bizz.shopcar.ShopCar;
import com.cyroren.ttlc.model.pcenter.activities.LoginActivity;
import com.cyroren.ttlc.model.shopcar.activities.ShopCarActivity;
import com.cyroren.ttlc.model.shopcar.activities.TakingOrderActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ShopCarTest extends AppTest {

	/**
	 * Builds a product whose standard is always "100g" and appends it to the shared cart list.
	 * Callers may remove it again to use it outside the cart.
	 */
	static Product product(String id, String name, int price, int amount, int storeId, boolean check) {
		Product p = new Product();
		p.setmId(id);
		p.setmName(name);
		p.setPrice(price);
		p.setmAmount(amount);
		p.setmStoreId(storeId);
		p.setmStandard("100g");
		p.setmIsCheck(check);
		ShopCar.getShopCar().getShopproductList().add(p);
		return p;
	}

	private ShopCarActivity startCar() {
		Intent intent = new Intent(app(), ShopCarActivity.class).putExtra("from_where", false);
		return Robolectric.buildActivity(ShopCarActivity.class, intent).setup().get();
	}

	@Test
	public void cartShowsLoginEntryThenEmptyNotice() {
		ShopCarActivity a = startCar();
		// Before login the cart offers an entry that starts LoginActivity. After login(1) with
		// nothing seeded, the empty notice appears.
		a.findViewById(R.id.unlogin_shop_car).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		login(1);
		a = startCar();
		assertEquals(View.VISIBLE, a.findViewById(R.id.empty_shop_car).getVisibility());
	}

	@Test
	public void checksAmountsAndChooseAllChangeWhatSettles() {
		login(1);
		product("1", "原味薯片", 8, 2, 1, false);
		product("2", "玉米脆条", 6, 1, 2, false);
		ShopCarActivity a = startCar();
		ListView list = (ListView) a.findViewById(R.id.shop_car);
		// populateItems lays out the rows so getChildAt returns real views.
		shadowOf(list).populateItems();
		View row = list.getChildAt(0);
		assertEquals(2, list.getChildCount());
		assertEquals("原味薯片", text(row, R.id.shopcar_title));
		assertEquals("100g", text(row, R.id.shopcar_stardand));
		assertEquals("2", text(row, R.id.txt_product_num));
		// Nothing is checked yet, so the total is 0.
		assertEquals("合计：¥0", text(a.getWindow().getDecorView(), R.id.all_text));

		// Totals worked through: checking the first row gives 8 × 2 = 16; the add button raises
		// its amount to 3, giving 24; choose-all adds 6 × 1 for 30. A second choose-all click
		// unchecks everything.
		row.findViewById(R.id.shopcar_checkbox).performClick();
		assertEquals("合计：¥16", text(a.getWindow().getDecorView(), R.id.all_text));
		row.findViewById(R.id.imgbtn_product_add).performClick();
		assertEquals("合计：¥24", text(a.getWindow().getDecorView(), R.id.all_text));
		a.findViewById(R.id.product_all_checkbox).performClick();
		assertEquals("合计：¥30", text(a.getWindow().getDecorView(), R.id.all_text));
		assertEquals(2, ShopCar.getShopCar().getCheckShopproductList().size());
		a.findViewById(R.id.product_all_checkbox).performClick();
		assertEquals(0, ShopCar.getShopCar().getCheckShopproductList().size());

		// Settling with nothing checked still opens TakingOrderActivity, with no "take_order"
		// extra, which is the cart-based order path.
		a.findViewById(R.id.taking_order).performClick();
		Intent settle = shadowOf(a).getNextStartedActivity();
		assertEquals(TakingOrderActivity.class.getName(), settle.getComponent().getClassName());
		assertNull(settle.getSerializableExtra("take_order"));
	}

	@Test
	public void cartSavedAtExitIsReadBackAtNextStart() {
		// Pressing back twice on MainActivity saves the cart. The in-memory list is then cleared,
		// and a new MainActivity must read the item back with its amount, price and check state.
		product("7", "蛋黄派", 12, 3, 1, true);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.onBackPressed();
		home.onBackPressed();
		ShopCar.getShopCar().getShopproductList().clear();
		Robolectric.buildActivity(MainActivity.class).setup();
		List<Product> list = ShopCar.getShopCar().getShopproductList();
		assertEquals(1, list.size());
		assertEquals("蛋黄派", list.get(0).getmName());
		assertEquals(3, list.get(0).getmAmount());
		assertEquals(12, list.get(0).getPrice());
		assertTrue(list.get(0).ismIsCheck());
	}

	private TakingOrderActivity startOrder(Product takeOrder) {
		Intent intent = new Intent(app(), TakingOrderActivity.class).putExtra("take_order", takeOrder);
		TakingOrderActivity a = Robolectric.buildActivity(TakingOrderActivity.class, intent).setup().get();
		// The order list adapter is set only after asynchronous loading, so every start waits for
		// it.
		waitFor(() -> ((ListView) a.findViewById(R.id.listview)).getAdapter() != null);
		return a;
	}

	@Test
	public void orderFromCartPaysThenSendsOneAppointmentPerStore() throws Exception {
		login(1);
		product("1", "原味薯片", 8, 2, 1, true);
		product("2", "玉米脆条", 6, 1, 2, true);
		product("3", "虾条", 5, 1, 1, true);
		// The unchecked fourth product is left out, so the order list shows the three checked
		// rows.
		product("4", "海苔卷", 15, 1, 1, false);
		TakingOrderActivity a = startOrder(null);
		assertEquals("王小明", text(a.getWindow().getDecorView(), R.id.person_info));
		assertEquals("文一西路100号1幢101室", text(a.getWindow().getDecorView(), R.id.address));
		assertEquals(3, ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount());
		Spinner reach = (Spinner) a.findViewById(R.id.reach_time_sp);
		// Three arrival choices, with "尽快送达" first.
		assertEquals(3, reach.getAdapter().getCount());
		assertEquals("尽快送达", reach.getAdapter().getItem(0));

		// Unpaid, the commit ends with the cancellation toast and sends no appointment.
		a.findViewById(R.id.commit_order).performClick();
		waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, server.appointments().size());

		PayTask.setPaid(true);
		a.findViewById(R.id.commit_order).performClick();
		waitFor(() -> a.isFinishing());
		List<JSONObject> sent = server.appointments();
		// Once paid, checked items are grouped by store: one request for store 1 with two items
		// (the first with quantity 2) and one for store 2. Afterwards the whole cart, including
		// the unchecked item, is empty and MainActivity is started.
		assertEquals(2, sent.size());
		assertEquals(1, sent.get(0).getInt("storeId"));
		assertEquals(1, sent.get(0).getInt("addressId"));
		assertEquals(1, sent.get(0).getInt("customerId"));
		assertEquals(2, sent.get(0).getJSONArray("appointments").length());
		assertEquals(2, sent.get(0).getJSONArray("appointments").getJSONObject(0).getInt("quantity"));
		assertEquals(2, sent.get(1).getInt("storeId"));
		assertEquals(0, ShopCar.getShopCar().getShopproductList().size());
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void orderNowPaysForItsProductAloneEvenWhenTheScreenIsLeft() throws Exception {
		login(1);
		product("1", "原味薯片", 8, 2, 1, true);
		Product now = product("5", "苏打饼干", 10, 1, 2, false);
		// Removing the product from the cart makes it an order-now item that exists only in the
		// intent.
		ShopCar.getShopCar().getShopproductList().remove(now);
		Intent intent = new Intent(app(), TakingOrderActivity.class).putExtra("take_order", now).putExtra("from_where", false);
		ActivityController<TakingOrderActivity> c = Robolectric.buildActivity(TakingOrderActivity.class, intent).setup();
		waitFor(() -> ((ListView) c.get().findViewById(R.id.listview)).getAdapter() != null);
		PayTask.setPaid(true);
		c.get().findViewById(R.id.commit_order).performClick();
		// The screen is destroyed right after commit, so payment and the appointment must complete
		// without it.
		c.pause().stop().destroy();
		waitFor(() -> server.appointments().size() == 1);
		// The sleep plus idling the main looper lets late callbacks run before checking that
		// ordering now left the cart's own product untouched.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, server.appointments().get(0).getInt("storeId"));
		assertEquals(1, ShopCar.getShopCar().getShopproductList().size());
	}

	@Test
	public void orderNowWithoutAddressOffersAddAndRefusesCommit() {
		// User 3 has no address, so the add-address entry shows and commit only produces a toast.
		login(3);
		TakingOrderActivity a = startOrder(product("5", "苏打饼干", 10, 1, 1, false));
		assertEquals(View.VISIBLE, a.findViewById(R.id.address_add).getVisibility());
		assertEquals(1, ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount());
		a.findViewById(R.id.commit_order).performClick();
		assertEquals("请先选择地址，再预约！", ShadowToast.getTextOfLatestToast());
	}
}
