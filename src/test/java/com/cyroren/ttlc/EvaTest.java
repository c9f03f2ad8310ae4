/*
 * Exercises the product and store comment screens against the ShopServer. It covers comment lists,
 * the release button's login and already-commented checks, rating through RateActivity, paging a
 * store's comments, the store screen's cart and order buttons, and the two comment parsers.
 * Screens open through open, which records every controller so closeScreens destroys them after
 * each test. Some tests seed extra comments by posting straight to the server. Assertions read the
 * views, the server's request log and its comment store.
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
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RatingBar;

import com.cyroren.ttlc.bean.Product;
import com.cyroren.ttlc.model.mall.product.activities.EvaActivity;
import com.cyroren.ttlc.model.mall.product.activities.ProductEvaActivity;
import com.cyroren.ttlc.model.mall.product.activities.StandardActivity;
import com.cyroren.ttlc.model.mall.product.bean.reqhelpbean.ReqEva;
import com.cyroren.ttlc.model.mall.product.parser.EvaParser;
import com.cyroren.ttlc.model.mall.product.parser.ProductEvaParser;
import com.cyroren.ttlc.model.pcenter.activities.RateActivity;
import com.cyroren.ttlc.stub.ShopServer;
import com.cyroren.ttlc.util.UIHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class EvaTest extends AppTest {

	/**
	 * Holds controllers of any activity type opened in the test, including RateActivity.
	 */
	private final List<ActivityController<?>> mOpened = new ArrayList<ActivityController<?>>();

	/** The comment screens stay registered with ManagerListener until destroyed. */
	@After
	public void closeScreens() {
		for (ActivityController<?> c : mOpened) {
			c.pause().stop().destroy();
		}
	}

	private <T extends Activity> T open(Class<T> c, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
		mOpened.add(controller);
		return controller.get();
	}

	private ProductEvaActivity openProduct(int productId) {
		ProductEvaActivity a = open(ProductEvaActivity.class, new Intent().putExtra("product_id", productId));
		// The wait needs both the comment request in the server log and the loading layout gone
		// before the list is read.
		waitFor(() -> requests("product/comment/" + productId) > 0 && a.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
		return a;
	}

	/** The intent the product's and the store's evaluation rows send. */
	private Intent toEva(int storeId, Product p) {
		// A bare Activity acts as the caller, so the intent that UIHelper.toEvaActivity starts can
		// be read from its shadow without opening an app screen.
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		UIHelper.toEvaActivity(caller, storeId, p);
		return shadowOf(caller).getNextStartedActivity();
	}

	private static ListAdapter rows(Activity a, int id) {
		return wrapped(list(a, id));
	}

	private static View row(Activity a, int id, int i) {
		return rows(a, id).getView(i, null, list(a, id));
	}

	/** Another member's comment, posted straight to the server. */
	private void postComment(int member, int product, int store) throws Exception {
		// The body is form-encoded with star 3 and content c<member>_<product>: member 3 on
		// product 16 gives c3_16. A response other than 200 fails the test before any screen
		// opens.
		HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "product/comment").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("principal=" + member + "&productId=" + product + "&storeId=" + store + "&star=3&content=c" + member
					+ "_" + product).getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}

	@Test
	public void productCommentsShowNewestFirstAndReleaseNeedsLogin() {
		ProductEvaActivity a = openProduct(10);
		// Product 10 starts with two comments on the server.
		assertEquals(2, rows(a, R.id.product_eva_xlist).getCount());
		View content = a.findViewById(android.R.id.content);
		assertEquals("每日坚果", text(content, R.id.product_eva_name));
		assertEquals("4.5分", text(content, R.id.product_eva_point_total));
		assertEquals(4.5f, ((RatingBar) a.findViewById(R.id.product_eva_rating)).getRating(), 0.01);
		View r = row(a, R.id.product_eva_xlist, 0);
		assertEquals("137****7000", text(r, R.id.eva_item_user_name));
		assertEquals("2015-04-02 18:40", text(r, R.id.eva_item_time));
		assertEquals("包装不错，送货也快。", text(r, R.id.eva_item_content));
		assertEquals(4f, ((RatingBar) r.findViewById(R.id.eva_item_rating)).getRating(), 0.01);
		ShopServer.Req req = last("product/comment/10");
		// The first load asks for page 0 of size 10, without a principal because nobody is logged
		// in.
		assertEquals("0", req.params.get("page"));
		assertEquals("10", req.params.get("size"));
		assertNull(req.params.get("principal"));
		// a short page is the last one
		assertEquals(View.GONE, footer(list(a, R.id.product_eva_xlist)).findViewById(R.id.xlistview_footer_content).getVisibility());

		a.findViewById(R.id.product_eva_release_eva).performClick();
		// Without a login the release button only shows a toast and starts nothing.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void ratingStoresCommentReloadsListAndTellsProductScreen() {
		login(1);
		ProductEvaActivity a = openProduct(10);
		// Logging in before opening makes the first load send principal=1.
		assertEquals("1", last("product/comment/10").params.get("principal"));
		a.findViewById(R.id.product_eva_release_eva).performClick();
		Intent toRate = shadowOf(a).getNextStartedActivity();
		assertEquals(RateActivity.class.getName(), toRate.getComponent().getClassName());
		assertEquals(10, toRate.getIntExtra("product_id", -1));
		assertEquals("每日坚果", toRate.getStringExtra("product_name"));

		// Opened through open so it is destroyed after the test as well.
		RateActivity rate = open(RateActivity.class, toRate);
		assertEquals("每日坚果", text(rate, R.id.rate_text));
		((RatingBar) rate.findViewById(R.id.rate_bar)).setRating(3);
		((EditText) rate.findViewById(R.id.rate_content)).setText("味道不错");
		rate.findViewById(R.id.rate_btn).performClick();
		// Both are awaited because submitting finishes the rate screen and the product screen
		// reloads asynchronously to three comments.
		waitFor(() -> rate.isFinishing() && rows(a, R.id.product_eva_xlist).getCount() == 3);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		ShopServer.Req post = last("product/comment");
		assertEquals("POST", post.method);
		assertEquals("1", post.params.get("principal"));
		assertEquals("3", post.params.get("star"));
		// The server now holds three comments for product 10.
		assertEquals(3, server.comments(10).size());

		// The newest comment is on top after the reload, which asked for page 0 again.
		View top = row(a, R.id.product_eva_xlist, 0);
		assertEquals("味道不错", text(top, R.id.eva_item_content));
		assertEquals("138****8000", text(top, R.id.eva_item_user_name));
		assertEquals("0", last("product/comment/10").params.get("page"));
		// The product screen sets result code 2098 once a comment has been posted.
		assertEquals(2098, shadowOf(a).getResultCode());

		a.findViewById(R.id.product_eva_release_eva).performClick();
		// After the member has commented, the button shows a toast and starts nothing instead of
		// opening RateActivity.
		assertEquals("您已经评论过了~", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void rateRefusesEmptyCommentAndShowsServerMessage() {
		login(2);
		RateActivity rate = open(RateActivity.class,
				new Intent().putExtra("product_id", 10).putExtra("product_name", "每日坚果"));
		// An empty comment is refused locally: a toast, and no request reaches the server.
		rate.findViewById(R.id.rate_btn).performClick();
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
		assertNull(last("product/comment"));

		((EditText) rate.findViewById(R.id.rate_content)).setText("再评一次");
		rate.findViewById(R.id.rate_btn).performClick();
		// Member 2's post is refused by the server: its message becomes the toast, the rate screen
		// stays open and product 10 still has two comments.
		waitFor(() -> "您已经评价过该商品".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(rate.isFinishing());
		assertEquals(2, server.comments(10).size());
	}

	@Test
	public void storeCommentsPageByTenWithoutOrderBar() throws Exception {
		// Seven more comments, given as member and product pairs, all for store 1. This takes the
		// store to 11 comments, so the list shows 10 and the next page holds one.
		int[][] more = {{1, 1}, {1, 5}, {1, 12}, {1, 16}, {3, 1}, {3, 3}, {3, 16}};
		for (int[] m : more) {
			postComment(m[0], m[1], 1);
		}
		// Opened without a product, so the order bar stays hidden.
		EvaActivity a = open(EvaActivity.class, toEva(1, null));
		waitFor(() -> rows(a, R.id.eva_xlist).getCount() == 10);
		View content = a.findViewById(android.R.id.content);
		assertEquals("联华超市(文一店)", text(content, R.id.eva_store_name));
		assertEquals("3.4分", text(content, R.id.eva_point_total));
		assertEquals(View.GONE, a.findViewById(R.id.eva_order_linear).getVisibility());

		footer(list(a, R.id.eva_xlist)).performClick();
		waitFor(() -> rows(a, R.id.eva_xlist).getCount() == 11);
		// The second page is requested at offset 10.
		assertEquals("10", last("store/comment/1").params.get("page"));
		assertEquals("坚果很新鲜，每天一包刚刚好。", text(row(a, R.id.eva_xlist, 10), R.id.eva_item_content));
		// The second page is short, so the footer content hides.
		assertEquals(View.GONE, footer(list(a, R.id.eva_xlist)).findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void storeCommentsWithProductOfferCartAndOrderAfterLogin() {
		// A product with one standard, passed with store 2, so the order bar shows.
		Product p = new Product();
		p.setmId("1");
		p.setmName("原味薯片");
		ArrayList<String> norms = new ArrayList<String>();
		norms.add("原味");
		p.setmStandardList(norms);
		EvaActivity a = open(EvaActivity.class, toEva(2, p));
		waitFor(() -> rows(a, R.id.eva_xlist).getCount() == 3);
		assertEquals(View.VISIBLE, a.findViewById(R.id.eva_order_linear).getVisibility());
		assertEquals("原味薯片", text(a, R.id.eva_product_name));

		// Both buttons require a login; before it the cart button only shows a toast.
		a.findViewById(R.id.eva_sure_order).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		login(1);
		a.findViewById(R.id.eva_sure_order).performClick();
		Intent cart = shadowOf(a).getNextStartedActivity();
		assertEquals(StandardActivity.class.getName(), cart.getComponent().getClassName());
		assertEquals("原味薯片", ((Product) cart.getSerializableExtra("product")).getmName());
		// The cart path carries shopcar_from_product as both key and value; the order-now path
		// leaves it out.
		assertEquals("shopcar_from_product", cart.getStringExtra("shopcar_from_product"));
		a.findViewById(R.id.eva_order_now).performClick();
		Intent order = shadowOf(a).getNextStartedActivity();
		assertEquals(StandardActivity.class.getName(), order.getComponent().getClassName());
		assertNull(order.getStringExtra("shopcar_from_product"));
	}

	@Test
	public void parsersReadOnlyCodeZeroAndCommentedFlag() {
		// Any code other than 0 makes the parser ignore data, giving a null list and commented
		// false even though the JSON says true.
		ReqEva refused = (ReqEva) new ProductEvaParser().fromJson("{\"code\":404,\"data\":{\"commented\":true,\"comments\":[{}]}}");
		assertNull(refused.getmArrayList());
		assertFalse(refused.isCommented());
		// With code 0 the comments that are not objects are skipped: from [1, {id:4}] only the
		// id-4 comment remains.
		ReqEva ok = (ReqEva) new ProductEvaParser().fromJson("{\"code\":0,\"data\":{\"commented\":true,\"comments\":[1,{\"id\":4}]}}");
		assertTrue(ok.isCommented());
		assertEquals(1, ok.getmArrayList().size());
		assertEquals(4, ok.getmArrayList().get(0).getmId());
		// EvaParser given no code at all also yields a null list.
		assertNull(((ReqEva) new EvaParser().fromJson("{\"data\":{\"comments\":[{}]}}")).getmArrayList());
	}
}
