package com.cyroren.ttlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroren.ttlc.model.encyclopedia.activities.EncycDetailActivity;
import com.cyroren.ttlc.model.encyclopedia.activities.EncyclopediaActivity;
import com.cyroren.ttlc.model.pcenter.bean.User;
import com.cyroren.ttlc.stub.ShopServer;
import com.cyroren.ttlc.update.UpdateInfo;
import com.cyroren.ttlc.update.UpdateMgr;
import com.cyroren.ttlc.util.ManagerListener;
import com.cyroren.ttlc.util.SharePreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class EncyclopediaTest extends AppTest {

	private final List<ActivityController<EncyclopediaActivity>> mOpened = new ArrayList<>();

	@After
	public void closeScreens() {
		for (ActivityController<EncyclopediaActivity> c : mOpened) {
			c.pause().stop().destroy();
		}
	}

	/** Opens the encyclopedia as the home's middle tab does. */
	private EncyclopediaActivity open() {
		ActivityController<EncyclopediaActivity> c = Robolectric.buildActivity(EncyclopediaActivity.class,
				new Intent(app(), EncyclopediaActivity.class)).setup();
		mOpened.add(c);
		EncyclopediaActivity a = c.get();
		waitFor(() -> rows(a).getCount() > 0);
		return a;
	}

	private static ListView list(EncyclopediaActivity a) {
		return (ListView) a.findViewById(R.id.encyc_list);
	}

	private static ListAdapter rows(EncyclopediaActivity a) {
		return ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
	}

	private static String text(EncyclopediaActivity a, int row, int id) {
		return ((TextView) rows(a).getView(row, null, list(a)).findViewById(id)).getText().toString();
	}

	private static Intent click(EncyclopediaActivity a, int row) {
		list(a).performItemClick(rows(a).getView(row, null, list(a)), row + 1, 0);
		return shadowOf(a).getNextStartedActivity();
	}

	private void loadMore(EncyclopediaActivity a) {
		ListView l = list(a);
		l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l).performClick();
	}

	private JSONArray serverPage(int page) throws Exception {
		try (InputStream in = new URL(server.base() + "baike?size=10&page=" + page).openStream()) {
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("data");
		}
	}

	private ShopServer.Req last() {
		List<ShopServer.Req> all = server.requests();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (all.get(i).path.equals("baike")) {
				return all.get(i);
			}
		}
		return null;
	}

	private int baikeRequests() {
		int n = 0;
		for (ShopServer.Req r : server.requests()) {
			n += r.path.equals("baike") ? 1 : 0;
		}
		return n;
	}

	private static int video(JSONArray entries) throws Exception {
		for (int i = 0; i < entries.length(); i++) {
			if (entries.getJSONObject(i).getInt("type") != 1) {
				return i;
			}
		}
		throw new AssertionError("no video entry");
	}

	private static int fileOnly(JSONArray entries) throws Exception {
		for (int i = 0; i < entries.length(); i++) {
			if (entries.getJSONObject(i).getString("content").isEmpty() && !entries.getJSONObject(i).getString("fileName").isEmpty()) {
				return i;
			}
		}
		throw new AssertionError("no file entry");
	}

	@Test
	public void entriesTenAPageWithPullDownAndLoadMore() throws Exception {
		EncyclopediaActivity a = open();
		JSONArray first = serverPage(0);
		assertEquals(10, rows(a).getCount());
		assertEquals("10", last().params.get("size"));
		assertEquals("0", last().params.get("page"));
		assertFalse(last().params.containsKey("principal"));
		assertEquals(first.getJSONObject(0).getString("title"), text(a, 0, R.id.iencyc_title));
		CharSequence body = Html.fromHtml(first.getJSONObject(0).getString("content"));
		assertTrue(body.length() > 100);
		assertEquals(body.subSequence(0, body.length() / 2).toString(), text(a, 0, R.id.iencyc_content));
		int video = video(first);
		assertEquals(View.GONE, rows(a).getView(video, null, list(a)).findViewById(R.id.iencyc_content).getVisibility());

		loadMore(a);
		waitFor(() -> rows(a).getCount() == 10 + 5);
		assertEquals("10", last().params.get("page"));
		assertEquals(serverPage(10).getJSONObject(0).getString("title"), text(a, 10, R.id.iencyc_title));

		long t = SystemClock.uptimeMillis();
		list(a).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		list(a).dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 500, 0));
		list(a).dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 500, 0));
		waitFor(() -> "0".equals(last().params.get("page")) && rows(a).getCount() == 10);
		assertEquals(first.getJSONObject(0).getString("title"), text(a, 0, R.id.iencyc_title));
	}

	@Test
	public void refreshNoticeReloadsFirstPageForTheUserUntilTheScreenIsGone() throws Exception {
		EncyclopediaActivity a = open();
		loadMore(a);
		waitFor(() -> rows(a).getCount() == 15);
		User u = new User();
		u.setmId(1);
		SharePreferenceUtils.getInstance(app()).saveUser(u);
		ManagerListener.newManagerListener().notifyRefreshListener();
		waitFor(() -> rows(a).getCount() == 10);
		assertEquals("0", last().params.get("page"));
		assertEquals("1", last().params.get("principal"));
		assertEquals(serverPage(0).getJSONObject(0).getString("title"), text(a, 0, R.id.iencyc_title));

		mOpened.remove(0).pause().stop().destroy();
		int sent = baikeRequests();
		ManagerListener.newManagerListener().notifyRefreshListener();
		waitFor(() -> true);
		Thread.sleep(200);
		assertEquals(sent, baikeRequests());
	}

	@Test
	public void entriesOpenTheirTextOrVideo() throws Exception {
		EncyclopediaActivity a = open();
		JSONArray first = serverPage(0);
		JSONObject e = first.getJSONObject(1);
		Intent detail = click(a, 1);
		assertEquals(EncycDetailActivity.class.getName(), detail.getComponent().getClassName());
		EncycDetailActivity d = Robolectric.buildActivity(EncycDetailActivity.class, detail).setup().get();
		assertEquals(d.getString(R.string.encyc_detail_title), ((TextView) d.findViewById(R.id.header_title)).getText().toString());
		assertEquals(e.getString("title"), ((TextView) d.findViewById(R.id.encyc_web_text)).getText().toString());
		assertEquals(e.getString("content"), shadowOf((WebView) d.findViewById(R.id.encyc_web)).getLastLoadDataWithBaseURL().data);

		int v = video(first);
		Intent video = click(a, v);
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("video/*", video.getType());
		assertEquals(first.getJSONObject(v).getString("vedio"), video.getData().toString());
	}

	@Test
	public void fileEntryDownloadsItsFileToTheSdCard() throws Exception {
		EncyclopediaActivity a = open();
		JSONArray first = serverPage(0);
		int f = fileOnly(first);
		JSONObject e = first.getJSONObject(f);
		File sd = Environment.getExternalStorageDirectory();
		File saved = new File(sd, e.getString("fileName"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(null, click(a, f));
		assertEquals(a.getString(R.string.error_nosdcard), ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(a, f);
		assertEquals(a.getString(R.string.sdcardnotexits), ShadowToast.getTextOfLatestToast());
		assertFalse(saved.exists());

		ShadowStatFs.registerStats(sd, 100, 100, 100);
		click(a, f);
		waitFor(() -> a.getString(R.string.down_success).equals(ShadowToast.getTextOfLatestToast()));
		try (InputStream in = new URL(e.getString("file")).openStream()) {
			assertEquals(new String(in.readAllBytes(), StandardCharsets.UTF_8),
					new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
		}

		UpdateInfo missing = new UpdateInfo();
		missing.setUpdateVersion("missing.txt");
		missing.setDownloadUrl(server.base() + "file/missing.txt");
		UpdateMgr.getInstance(a).download(missing);
		waitFor(() -> a.getString(R.string.down_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new File(sd, "missing.txt").exists());
	}
}
