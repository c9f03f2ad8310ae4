/*
 * Exercises the order screens under Robolectric. It builds a commit-order list from in-memory
 * products, loads an order's detail after posting a real exchange to the server, checks the
 * pay-finished screen's two ways back to the detail, and checks how OrderClick dispatches to
 * listeners registered on ManagerListener. The detail test depends on swap(), which posts the
 * exchange over HTTP first so the server has an order number to answer with. The listener test
 * registers on ManagerListener and always unregisters in finally, so its callbacks cannot leak
 * into later tests.
 */
package com.cyroren.ttlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cyroren.ttlc.bean.CommitOrderList;
import com.cyroren.ttlc.model.mall.product.activities.CommitOrderActivity;

import com.cyroren.ttlc.model.pcenter.activities.OrderDetailActivity;
import com.cyroren.ttlc.model.pcenter.adapter.OrderClick;
import com.cyroren.ttlc.model.pcenter.bean.MyOrder;
import com.cyroren.ttlc.model.shopcar.activities.OrderPayFinishActivity;
import com.cyroren.ttlc.util.ManagerListener;
import com.cyroren.ttlc.util.UIHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class OrderTest extends AppTest {

	/**
	 * Posts a form-encoded exchange of quantity 1 to commodity/swap directly over
	 * HttpURLConnection, without going through the app, and returns the orderNo found in the data
	 * object of the JSON reply. An error status makes getInputStream throw, which fails the
	 * calling test.
	 */
	private String swap() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "commodity/swap").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// The whole request body has to be written and closed before the reply is read, because
		// the output can no longer be written once getInputStream has been called.
		try (OutputStream out = c.getOutputStream()) {
			out.write("principal=1&id=1&quantity=1&addressId=1".getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			// The \A delimiter matches only at the start of input, so next() returns the entire
			// body as one token.
			String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			return new JSONObject(body).getJSONObject("data").getString("orderNo");
		}
	}

	@Test
	public void commitOrderListsTheProductsGiven() {
		CommitOrderList c = new CommitOrderList();
		c.getmArrayList().add(ShopCarTest.product("1", "原味薯片", 8, 3, 1, true));
		c.getmArrayList().add(ShopCarTest.product("2", "玉米脆条", 6, 1, 2, true));
		// A bare Activity serves only as the starting context, so the intent that UIHelper builds
		// can be captured with getNextStartedActivity and replayed into CommitOrderActivity.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		UIHelper.toCommitOrderActivity(a, c);
		CommitOrderActivity order = Robolectric.buildActivity(CommitOrderActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView list = (ListView) order.findViewById(R.id.commit_order_listview);
		// ListView children exist only after they are populated, so populateItems is needed before
		// getChildCount can report the two rows.
		shadowOf(list).populateItems();
		assertEquals(2, list.getChildCount());
		View row = list.getChildAt(0);
		assertEquals("原味薯片", text(row, R.id.commit_order_item_name));
		assertEquals("100g", text(row, R.id.commit_order_item_standard));
		assertEquals("3", text(row, R.id.txt_product_num));
	}

	@Test
	public void orderDetailShowsTheOrderItNames() throws Exception {
		String orderNo = swap();
		Intent intent = new Intent(app(), OrderDetailActivity.class).putExtra("order_id", orderNo);
		OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
		// The detail arrives asynchronously, so the test polls until the name field is non-empty
		// rather than asserting on the blank layout.
		waitFor(() -> text(a, R.id.exchange_name).length() > 0);
		assertEquals("不锈钢保温杯", text(a, R.id.exchange_name));
		assertEquals("1", text(a, R.id.exchange_num));
		// The score of 800 is for a single unit, because swap() asked for quantity 1 of commodity
		// 1.
		assertEquals("800", text(a, R.id.exchange_score));
		assertEquals("王小明 13800138000", text(a, R.id.exchange_contact));
		assertEquals("浙江省杭州市文一西路100号1幢101室", text(a, R.id.exchange_location));
	}

	@Test
	public void payFinishedShowsNumberAndOpensOrGoesBackToDetail() {
		// The order number is an opaque string extra and must come back unchanged, both on screen
		// and in the detail intent.
		Intent intent = new Intent(app(), OrderPayFinishActivity.class).putExtra("order_id", "20261216001");
		OrderPayFinishActivity a = Robolectric.buildActivity(OrderPayFinishActivity.class, intent).setup().get();
		assertEquals("20261216001", text(a, R.id.order_finish));
		a.findViewById(R.id.order_go_detail).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("20261216001", detail.getStringExtra("order_id"));

		// With is_from_order_detail set, the same button finishes this screen instead of starting
		// another detail. A fresh activity is built from the updated intent to check this.
		intent.putExtra("is_from_order_detail", true);
		a = Robolectric.buildActivity(OrderPayFinishActivity.class, intent).setup().get();
		a.findViewById(R.id.order_go_detail).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void orderClickTellsCancelOrRate() {
		final List<String> told = new ArrayList<String>();
		final List<MyOrder> orders = new ArrayList<MyOrder>();
		// Both listeners append to the same lists, so the order of told shows which OrderClick
		// reached which callback.
		ManagerListener.OrderCancelListener cancel = o -> { told.add("cancel"); orders.add(o); };
		ManagerListener.OrderRateListener rate = o -> { told.add("rate"); orders.add(o); };
		ManagerListener m = ManagerListener.newManagerListener();
		m.onRegisterOrderCancelListener(cancel);
		m.onRegisterOrderRateListener(rate);
		try {
			MyOrder order = new MyOrder();
			// A null view is passed, so which listener fires depends only on the label string
			// given to each OrderClick.
			new OrderClick(app(), order, app().getString(R.string.detail_cancel)).onClick(null);
			new OrderClick(app(), order, app().getString(R.string.detail_rate)).onClick(null);
			assertEquals("[cancel, rate]", told.toString());
			// Index 1 holds what the rate listener received, and assertSame checks identity: the
			// listener gets the very MyOrder that was passed in.
			assertSame(order, orders.get(1));
		} finally {
			m.onUnRegisterOrderCancelListener(cancel);
			m.onUnRegisterOrderRateListener(rate);
		}
	}
}
