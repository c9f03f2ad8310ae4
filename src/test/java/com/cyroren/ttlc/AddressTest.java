/*
 * Tests the address screens end to end under Robolectric with the AppTest server: choosing an
 * address for an order, adding one with field checks, editing one, and city-list caching. A
 * separate test covers the address parser. Screens are started from the intents their callers
 * actually sent, and results are passed back with receiveResult, so the tests check both the
 * result code and how the caller reacts. The last test drives the province and city wheels
 * directly and watches the changes reported through ManagerListener.
 */
package com.cyroren.ttlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.cyroren.ttlc.model.pcenter.activities.AddressManageActivity;
import com.cyroren.ttlc.model.pcenter.activities.ChangeAddressActivity;
import com.cyroren.ttlc.model.pcenter.bean.Address;
import com.cyroren.ttlc.model.pcenter.bean.Area;
import com.cyroren.ttlc.model.pcenter.parser.AddressManageParser;
import com.cyroren.ttlc.model.shopcar.activities.TakingOrderActivity;
import com.cyroren.ttlc.util.ManagerListener;
import com.cyroren.ttlc.util.view.SpinnersDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;

public class AddressTest extends AppTest {

	private <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/**
	 * Waits for the async load, then populates child views so getChildAt returns rows without a
	 * real layout pass.
	 */
	private ListView loadedList(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.address_list);
		waitFor(() -> list.getAdapter().getCount() > 0);
		shadowOf(list).populateItems();
		return list;
	}

	@Test
	public void chosenAddressGoesBackToTheOrder() {
		login(1);
		ShopCarTest.product("1", "原味薯片", 8, 1, 1, true);
		TakingOrderActivity order = start(TakingOrderActivity.class, new Intent(app(), TakingOrderActivity.class));
		waitFor(() -> text(order, R.id.person_info).length() > 0);
		order.findViewById(R.id.address_info).performClick();
		Intent manageIntent = shadowOf(order).getNextStartedActivity();
		AddressManageActivity manage = start(AddressManageActivity.class, manageIntent);
		ListView list = loadedList(manage);
		assertEquals(2, list.getAdapter().getCount());
		// Clicks the second row; the manage screen should return that address to the caller
		// instead of opening an editor.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(814, shadowOf(manage).getResultCode());
		Intent result = shadowOf(manage).getResultIntent();
		assertEquals("2", ((Address) result.getSerializableExtra("address_values")).getmId());
		// Passing the result back should make the order screen show the chosen address's detail
		// line.
		shadowOf(order).receiveResult(manageIntent, 814, result);
		assertEquals("中山东路50号", text(order, R.id.address));
	}

	@Test
	public void addChecksFieldsThenSavesAndReturnsTheAddress() throws Exception {
		login(3);
		AddressManageActivity manage = start(AddressManageActivity.class, new Intent(app(), AddressManageActivity.class));
		manage.findViewById(R.id.addmanage_button).performClick();
		Intent add = shadowOf(manage).getNextStartedActivity();
		ChangeAddressActivity a = start(ChangeAddressActivity.class, add);
		a.findViewById(R.id.address_btn).performClick();
		// Submitting with all fields empty shows the input error before the phone number is
		// checked.
		assertEquals(a.getString(R.string.input_error), ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.address_name)).setText("张三");
		((EditText) a.findViewById(R.id.address_phone)).setText("12345");
		((EditText) a.findViewById(R.id.address_detail)).setText("天目山路1号");
		a.findViewById(R.id.address_btn).performClick();
		assertEquals(a.getString(R.string.phone_error), ShadowToast.getTextOfLatestToast());
		// The bad phone number is rejected before anything is saved on the server.
		assertEquals(0, server.member(3).getJSONArray("addresses").length());

		((EditText) a.findViewById(R.id.address_phone)).setText("13700137000");
		a.findViewById(R.id.address_btn).performClick();
		waitFor(a::isFinishing);
		JSONObject saved = server.member(3).getJSONArray("addresses").getJSONObject(0);
		assertEquals("天目山路1号", saved.getString("location"));
		assertEquals(812, shadowOf(a).getResultCode());
		Address back = (Address) shadowOf(a).getResultIntent().getSerializableExtra("address_values");
		// The returned address carries the id assigned by the server, not a local one.
		assertEquals(saved.getString("id"), back.getmId());
		assertEquals("张三", back.getmName());
		shadowOf(manage).receiveResult(add, 812, shadowOf(a).getResultIntent());
		// After receiving the result, the manage list reloads and shows the new address in the
		// first row.
		assertEquals("张三", text(loadedList(manage).getChildAt(0), R.id.iaddm_name));
	}

	@Test
	public void editSavesWithResult810AndCityListIsCached() throws Exception {
		login(1);
		AddressManageActivity manage = start(AddressManageActivity.class, new Intent(app(), AddressManageActivity.class));
		loadedList(manage).getChildAt(0).findViewById(R.id.iaddm_change).performClick();
		ChangeAddressActivity a = start(ChangeAddressActivity.class, shadowOf(manage).getNextStartedActivity());
		// Opening a row for editing switches the title and prefills the fields.
		assertEquals(a.getString(R.string.change_title), text(a, R.id.header_title));
		assertEquals("王小明", text(a, R.id.address_name));
		((EditText) a.findViewById(R.id.address_name)).setText("王大明");
		a.findViewById(R.id.address_btn).performClick();
		waitFor(a::isFinishing);
		assertEquals(810, shadowOf(a).getResultCode());
		assertEquals("王大明", server.member(1).getJSONArray("addresses").getJSONObject(0).getString("name"));

		// The first editor's city request must complete before the second editor opens, or the
		// cache check would compare too early.
		waitFor(() -> requests("city") == 1);
		start(ChangeAddressActivity.class, new Intent(app(), ChangeAddressActivity.class).putExtra("address_extra", 811));
		// Idling the main looper lets any request the second editor might start run; the count
		// staying at 1 shows the city list came from cache.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, requests("city"));
	}

	@Test
	public void parserReadsAddressesOnlyWithCodeZero() throws Exception {
		AddressManageParser parser = new AddressManageParser();
		JSONObject a = new JSONObject().put("id", 5).put("name", "李四").put("mobile", "13900000000")
				.put("province", "浙江省").put("city", "杭州市").put("location", "文三路2号").put("defaulted", true);
		JSONObject answer = new JSONObject().put("code", 0).put("data", new JSONArray().put(a));
		Address got = ((List<Address>) parser.fromJson(answer.toString())).get(0);
		assertEquals("5", got.getmId());
		assertEquals("13900000000", got.getmPhone());
		// Province and city are joined into the address, and location becomes the detail.
		assertEquals("浙江省杭州市", got.getmAddress());
		assertEquals("文三路2号", got.getmDetail());
		assertTrue(got.ismIsSelect());
		// put changes the same JSON object, so only the code differs; any non-zero code gives an
		// empty list.
		assertTrue(((List<?>) parser.fromJson(answer.put("code", 401).toString())).isEmpty());
	}

	private static Area area(int id, String name, int parentId) {
		Area a = new Area();
		a.setmId(id);
		a.setmName(name);
		a.setmParentId(parentId);
		return a;
	}

	@Test
	public void spinnersFillCitiesOfTheProvinceAndReportEachChange() {
		ArrayList<Area> provinces = new ArrayList<Area>();
		provinces.add(area(11, "浙江省", 0));
		provinces.add(area(12, "江苏省", 0));
		ArrayList<Area> cities = new ArrayList<Area>();
		cities.add(area(110, "杭州市", 11));
		cities.add(area(120, "南京市", 12));
		cities.add(area(111, "宁波市", 11));
		final List<String> told = new ArrayList<String>();
		// Records each report as its level followed by the area name: 0 for a province, 1 for a
		// city.
		ManagerListener.SpinnerClickListener listener = (area, level) -> told.add(level + area.getmName());
		ManagerListener.newManagerListener().onRegisterSpinnerClickListener(listener);
		try {
			Activity host = Robolectric.buildActivity(Activity.class).setup().get();
			SpinnersDialog dialog = new SpinnersDialog(host, provinces, cities);
			dialog.show();
			WheelView province = (WheelView) dialog.findViewById(R.id.id_province);
			WheelView city = (WheelView) dialog.findViewById(R.id.id_city);
			// Showing the dialog reports the first province and then its first city.
			assertEquals("[0浙江省, 1杭州市]", told.toString());
			city.setCurrentItem(1);
			// Index 1 of the city wheel is the second city whose parent is 11 (id 111), so cities
			// of other provinces are filtered out.
			assertEquals("1宁波市", told.get(told.size() - 1));
			told.clear();
			province.setCurrentItem(1);
			assertEquals("0江苏省", told.get(0));
			// Changing the province reports it first, then the first city of its new list.
			assertEquals("1南京市", told.get(told.size() - 1));
			city.setCurrentItem(1);
			// The second province has one city, so the wheel cannot move past index 0.
			assertEquals(0, city.getCurrentItem());
		} finally {
			// Unregistering in finally keeps this listener from receiving reports in later tests,
			// even if an assertion fails.
			ManagerListener.newManagerListener().onUnRegisterSpinnerClickListener(listener);
		}
	}
}
