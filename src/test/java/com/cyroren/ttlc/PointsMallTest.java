/*
 * Drives the points-mall screens against the server exposed as server: paging and sorting the mall
 * list, picking a category, the commodity and picture-text pages, and the exchange screen that
 * spends points. The helpers build on one another. loginWithPhone stores a User in shared
 * preferences, openCommodity waits for the point value to load, and openExchange combines both
 * with a get-now click to reach ConfirmConversionActivity once its address has loaded. Every wait
 * polls either the UI or the last recorded request, because loading happens off the main thread.
 * The final tests check MyScoreAdapter row formatting and the parsers on hand-written JSON.
 */
package com.cyroren.ttlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyroren.ttlc.bean.Product;
import com.cyroren.ttlc.model.mall.ClassActivity;
import com.cyroren.ttlc.model.mall.pointsmall.activities.ConfirmConversionActivity;
import com.cyroren.ttlc.model.mall.pointsmall.activities.PicAndTextDetailActivity;
import com.cyroren.ttlc.model.mall.pointsmall.activities.PointMallActivity;
import com.cyroren.ttlc.model.mall.pointsmall.activities.PointProductInfoActivity;
import com.cyroren.ttlc.model.mall.pointsmall.bean.reqhelpbean.ReqPointMallList;
import com.cyroren.ttlc.model.mall.pointsmall.parser.ConfirmConversionParser;
import com.cyroren.ttlc.model.mall.pointsmall.parser.PointMallParser;
import com.cyroren.ttlc.model.mall.pointsmall.parser.PointPicTextParser;
import com.cyroren.ttlc.model.pcenter.adapter.MyScoreAdapter;
import com.cyroren.ttlc.model.pcenter.bean.Score;
import com.cyroren.ttlc.model.pcenter.bean.User;
import com.cyroren.ttlc.stub.ShopServer;
import com.cyroren.ttlc.util.SharePreferenceUtils;
import com.cyroren.ttlc.util.UIHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class PointsMallTest extends AppTest {

	/** Logs the member in with its phone number. */
	private void loginWithPhone(int memberId) {
		User u = new User();
		u.setmId(memberId);
		// The phone number is taken from the server's member record, so the stored user matches
		// what the server holds for that id. optString does not throw when the field is absent.
		u.setmPhone(server.member(memberId).optString("mobile"));
		SharePreferenceUtils.getInstance(app()).saveUser(u);
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.point_mall_xlistview);
	}

	/**
	 * Rows are counted and rendered through wrapped(list), which gives the data rows without the
	 * list's header. Positions passed to the ListView itself are therefore one higher, as the item
	 * click below shows.
	 */
	private static ListAdapter rows(Activity a) {
		return wrapped(list(a));
	}

	private static String rowText(Activity a, int i, int id) {
		return text(rows(a).getView(i, null, list(a)), id);
	}

	private PointMallActivity openMall() {
		PointMallActivity a = Robolectric.buildActivity(PointMallActivity.class, new Intent()).setup().get();
		// The list starts empty, so this waits until the first page has arrived.
		waitFor(() -> rows(a).getCount() > 0);
		return a;
	}

	private PointProductInfoActivity openCommodity(int id) {
		Intent i = new Intent(app(), PointProductInfoActivity.class).putExtra("product_id", id);
		PointProductInfoActivity a = Robolectric.buildActivity(PointProductInfoActivity.class, i).setup().get();
		// The point value is the last thing to fill in after the commodity request returns, so
		// tests wait for it before reading the screen.
		waitFor(() -> text(a, R.id.point_product_info_point).length() > 0);
		return a;
	}

	/** The exchange screen as "get now" opens it for that member. */
	private ConfirmConversionActivity openExchange(int memberId, int commodityId) {
		loginWithPhone(memberId);
		PointProductInfoActivity info = openCommodity(commodityId);
		info.findViewById(R.id.point_product_info_get_now).performClick();
		Intent toConfirm = shadowOf(info).getNextStartedActivity();
		ConfirmConversionActivity a = Robolectric.buildActivity(ConfirmConversionActivity.class, toConfirm).setup().get();
		// The test waits for two things: the member/defaultAddress request must have been made,
		// and the name-and-phone line must be filled. Tests then start only once the address has
		// loaded.
		waitFor(() -> last("member/defaultAddress") != null && text(a, R.id.confirm_conversion_user_name_phone).length() > 0);
		return a;
	}

	@Test
	public void mallPagesByTenSortsByPointsAndRowOpensCommodity() {
		PointMallActivity a = openMall();
		// With no stored user, the points banner stays hidden.
		assertEquals(View.GONE, a.findViewById(R.id.point_mall_user_point_linear).getVisibility());
		assertEquals(10, rows(a).getCount());
		assertEquals("环保购物袋", rowText(a, 0, R.id.point_mall_item_name));
		// The first request uses order 1, under which row 0 is the 80-point item. Switching the
		// sort later shows the high-to-low order.
		assertEquals("80", rowText(a, 0, R.id.point_mall_item_point));
		// The recorded image request shows that the row's icon is fetched from the server's img
		// path.
		waitFor(() -> last("img/c_bag.png") != null);
		assertEquals("1", last("commodity").params.get("order"));

		// The footer loads the next page. page is an offset, so the second request asks for page
		// 10, and the 5 remaining items bring the list to 15.
		footer(list(a)).performClick();
		waitFor(() -> rows(a).getCount() == 15);
		assertEquals("10", last("commodity").params.get("page"));

		// Changing the sort restarts at offset 0 with order 2 and replaces the list, dropping it
		// from 15 rows back to 10.
		a.findViewById(R.id.point_mall_sort).performClick();
		waitFor(() -> rows(a).getCount() == 10);
		assertEquals("积分从高到低", text(a, R.id.point_mall_sort));
		assertEquals("2", last("commodity").params.get("order"));
		assertEquals("0", last("commodity").params.get("page"));
		assertEquals("蓝牙耳机", rowText(a, 0, R.id.point_mall_item_name));

		// row 0 of the list is its header
		list(a).performItemClick(rows(a).getView(1, null, list(a)), 2, 1);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(PointProductInfoActivity.class.getName(), open.getComponent().getClassName());
		// The started intent carries product_id 7, the id of the second row under the high-to-low
		// order.
		assertEquals(7, open.getIntExtra("product_id", 0));
	}

	@Test
	public void categoryPickerReloadsThatCategoryAndLoggedInShowsMyPoints() {
		loginWithPhone(1);
		PointMallActivity a = openMall();
		waitFor(() -> text(a, R.id.point_mall_user_point).length() > 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.point_mall_user_point_linear).getVisibility());
		assertEquals("我的积分：1000", text(a, R.id.point_mall_user_point));
		// The banner's points come from member/score, with the member id sent as principal; member
		// 1 holds 1000.
		assertEquals("1", last("member/score").params.get("principal"));

		a.findViewById(R.id.point_mall_class).performClick();
		// The picker is started for a result, so its intent is read from
		// getNextStartedActivityForResult and the answer is fed back with receiveResult. falg 2
		// asks for the mall categories.
		Intent toClass = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(ClassActivity.class.getName(), toClass.getComponent().getClassName());
		assertEquals(2, toClass.getIntExtra("falg", 0));
		Intent chosen = new Intent().putExtra("activity_id", 3).putExtra("activity_name", "数码配件");
		shadowOf(a).receiveResult(toClass, Activity.RESULT_OK, chosen);
		// Category 3 holds 5 commodities, so the reload replaces the list with 5 rows and the
		// picker label shows the chosen name.
		waitFor(() -> rows(a).getCount() == 5);
		assertEquals("数码配件", text(a, R.id.point_mall_class));
		assertEquals("3", last("commodity").params.get("categoryId"));
		assertEquals("数据线", rowText(a, 0, R.id.point_mall_item_name));

		// a category with nothing in it empties the list
		shadowOf(a).receiveResult(toClass, Activity.RESULT_OK, new Intent().putExtra("activity_id", 4).putExtra("activity_name", "节日礼品"));
		// The count reaching 0 shows that the previous category's rows are cleared rather than
		// kept.
		waitFor(() -> rows(a).getCount() == 0);
		assertEquals("4", last("commodity").params.get("categoryId"));
	}

	@Test
	public void commodityShowsDetailPicTextAndGetNowNeedsLogin() {
		PointProductInfoActivity a = openCommodity(1);
		View v = a.findViewById(android.R.id.content);
		assertEquals("800", text(v, R.id.point_product_info_point));
		assertEquals("不锈钢保温杯", text(v, R.id.point_product_info_product_name));
		assertEquals("304不锈钢内胆，保温12小时。", text(v, R.id.point_product_info_product_intro));
		waitFor(() -> last("img/c_cup.png") != null);

		a.findViewById(R.id.point_product_info_get_now).performClick();
		// Get-now checks for a stored user first. Without one it only shows a toast and starts
		// nothing.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		loginWithPhone(1);
		a.findViewById(R.id.point_product_info_get_now).performClick();
		Intent confirm = shadowOf(a).getNextStartedActivity();
		assertEquals(ConfirmConversionActivity.class.getName(), confirm.getComponent().getClassName());
		// The product travels as a Serializable extra whose id is a string.
		assertEquals("1", ((Product) confirm.getSerializableExtra("product")).getmId());

		a.findViewById(R.id.point_product_info_pic_text).performClick();
		Intent picText = shadowOf(a).getNextStartedActivity();
		assertEquals(PicAndTextDetailActivity.class.getName(), picText.getComponent().getClassName());
		PicAndTextDetailActivity p = Robolectric.buildActivity(PicAndTextDetailActivity.class, picText).setup().get();
		WebView web = (WebView) p.findViewById(R.id.pic_text_webview);
		// The description reaches the WebView through loadDataWithBaseURL after commodity/desc/1
		// returns, so the test waits for that load before checking the HTML.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("304不锈钢内胆"));
		assertEquals("commodity/desc/1", last("commodity/desc/1").path);

		// by id, as UIHelper sends it
		UIHelper.toPicAndTextActivity(a, 2);
		Intent byId = shadowOf(a).getNextStartedActivity();
		PicAndTextDetailActivity q = Robolectric.buildActivity(PicAndTextDetailActivity.class, byId).setup().get();
		WebView web2 = (WebView) q.findViewById(R.id.pic_text_webview);
		waitFor(() -> shadowOf(web2).getLastLoadDataWithBaseURL() != null);
		// Given only the id 2, the screen fetches that commodity's description itself.
		assertTrue(shadowOf(web2).getLastLoadDataWithBaseURL().data.contains("折叠雨伞"));
	}

	@Test
	public void exchangeChargesAmountTimesPointsOnceAndRefusesWhenShort() {
		// Member 1 exchanges commodity 2, which costs 400 points per unit.
		ConfirmConversionActivity a = openExchange(1, 2);
		View v = a.findViewById(android.R.id.content);
		assertEquals("王小明     13800138000", text(v, R.id.confirm_conversion_user_name_phone));
		assertEquals("文一西路100号1幢101室", text(v, R.id.confirm_conversion_user_addr));
		assertEquals("折叠雨伞", text(v, R.id.confirm_conversion_product_name));
		assertEquals("400", text(v, R.id.confirm_conversion_total_point));
		// The plus button raises the amount to 2, and the total follows as amount times unit
		// points: 2 × 400 = 800.
		a.findViewById(R.id.imgbtn_product_add).performClick();
		assertEquals("2", text(v, R.id.txt_product_num));
		assertEquals("800", text(v, R.id.confirm_conversion_total_point));

		a.findViewById(R.id.confirm_conversion_confirm).performClick();
		waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
		ShopServer.Req swap = last("commodity/swap");
		assertEquals("POST", swap.method);
		assertEquals("2", swap.params.get("quantity"));
		assertEquals("1", swap.params.get("addressId"));
		// Member 1 starts with 1000 points, so one charge of 800 leaves 200, and exactly one swap
		// is recorded.
		assertEquals(200, server.member(1).optInt("score"));
		assertEquals(1, server.swaps().size());

		// A second confirm needs another 800 when only 200 remain. It is refused, the score stays
		// at 200 and no second swap is stored.
		a.findViewById(R.id.confirm_conversion_confirm).performClick();
		waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(200, server.member(1).optInt("score"));
		assertEquals(1, server.swaps().size());
	}

	@Test
	public void exchangeWithoutDefaultAddressSendsNothing() {
		// Member 3 has no default address. Confirming stops before any request, so commodity/swap
		// is never recorded.
		ConfirmConversionActivity a = openExchange(3, 5);
		a.findViewById(R.id.confirm_conversion_confirm).performClick();
		assertEquals("请先在个人中心设置您的默认收货地址信息~", ShadowToast.getTextOfLatestToast());
		assertNull(last("commodity/swap"));
	}

	@Test
	public void scoreRowsShowSignSourceAndTime() {
		ArrayList<Score> scores = new ArrayList<Score>();
		// Each record holds a score, a source code and a time. The third uses source code 9 and an
		// empty time.
		String[][] records = {{"20", "3", "2024-05-01 10:00"}, {"-800", "2", "2024-05-02 09:30"}, {"5", "9", ""}};
		for (String[] r : records) {
			Score s = new Score();
			s.setmScore(r[0]);
			s.setmText(r[1]);
			s.setmTime(r[2]);
			scores.add(s);
		}
		MyScoreAdapter adapter = new MyScoreAdapter(app(), scores);
		// Positive scores gain a plus sign and negative ones keep their minus. Source codes 3 and
		// 2 map to text labels, code 9 maps to an empty label, and times pass through unchanged.
		String[][] shown = {{"+20", "评价获得"}, {"-800", "积分兑换"}, {"+5", ""}};
		for (int i = 0; i < shown.length; i++) {
			View row = adapter.getView(i, null, null);
			assertEquals(shown[i][0], text(row, R.id.iscore_score));
			assertEquals(shown[i][1], text(row, R.id.iscore_text));
			assertEquals(records[i][2], text(row, R.id.iscore_time));
		}
	}

	@Test
	public void parsersKeepOnlyCodeZero() {
		assertTrue(((ReqPointMallList) new PointMallParser().fromJson("{\"code\":1,\"data\":[{\"id\":1}]}")).getmArrayList().isEmpty());
		assertNull(new PointPicTextParser().fromJson("{\"code\":404,\"data\":\"x\"}"));
		assertEquals("未知错误,兑换失败", new ConfirmConversionParser().fromJson("{\"code\":804}"));
	}
}
