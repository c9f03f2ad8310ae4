/*
 * Drives the encyclopedia list screen against the ShopServer. It covers pages of ten entries with
 * a load-more footer and pull-down refresh, a failed refresh, reload on a ManagerListener notice,
 * opening text and video entries, and downloading a file entry to external storage. Each test
 * opens the screen through open, which waits for the first page and records the controller so
 * closeScreens can tear it down. Expected values come from the server's own JSON through
 * serverPage, so the tests hold for whatever entries it serves.
 */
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
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyroren.ttlc.model.encyclopedia.activities.EncycDetailActivity;
import com.cyroren.ttlc.model.encyclopedia.activities.EncyclopediaActivity;
import com.cyroren.ttlc.update.UpdateInfo;
import com.cyroren.ttlc.update.UpdateMgr;
import com.cyroren.ttlc.util.ManagerListener;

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

public class EncyclopediaTest extends AppTest {

	/**
	 * Controllers opened in the test; a test that destroys one itself removes it first so
	 * closeScreens does not destroy it twice.
	 */
	private final List<ActivityController<EncyclopediaActivity>> mOpened = new ArrayList<>();

	@After
	public void closeScreens() {
		for (ActivityController<EncyclopediaActivity> c : mOpened) {
			c.pause().stop().destroy();
		}
	}

	/** Opens the encyclopedia as the home's middle tab does. */
	private EncyclopediaActivity open() {
		// setup runs create, start and resume; the wait then idles the looper until the first
		// page's rows arrive.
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

	/**
	 * Entries only, with header and footer stripped, so row indexes here match entry indexes in a
	 * server page.
	 */
	private static ListAdapter rows(EncyclopediaActivity a) {
		return wrapped(list(a));
	}

	private static String text(EncyclopediaActivity a, int row, int id) {
		return text(rows(a).getView(row, null, list(a)), id);
	}

	private static Intent click(EncyclopediaActivity a, int row) {
		// The adapter position is row + 1 because position 0 of the list is its pull-down header.
		list(a).performItemClick(rows(a).getView(row, null, list(a)), row + 1, 0);
		// Null when the click started no activity, as with the file entry without storage.
		return shadowOf(a).getNextStartedActivity();
	}

	private void loadMore(EncyclopediaActivity a) {
		footer(list(a)).performClick();
	}

	/** Drags the list down from its top, as a finger does to refresh it. */
	private static void pullDown(EncyclopediaActivity a) {
		// Down at y 100, move to 500, then up: a 400-pixel drag from the top, with event times 10
		// ms apart.
		long t = SystemClock.uptimeMillis();
		list(a).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		list(a).dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 500, 0));
		list(a).dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 500, 0));
	}

	private JSONArray serverPage(int page) throws Exception {
		return serverGet("baike?size=10&page=" + page).getJSONArray("data");
	}

	/**
	 * Index of the first entry whose type is not 1; the tests click that entry as a video.
	 */
	private static int video(JSONArray entries) throws Exception {
		for (int i = 0; i < entries.length(); i++) {
			if (entries.getJSONObject(i).getInt("type") != 1) {
				return i;
			}
		}
		throw new AssertionError("no video entry");
	}

	/**
	 * Index of the first entry with empty content but a file name.
	 */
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
		// The first request asks for size 10 at page 0 and sends no principal, since nobody is
		// logged in.
		assertEquals("10", last("baike").params.get("size"));
		assertEquals("0", last("baike").params.get("page"));
		assertFalse(last("baike").params.containsKey("principal"));
		assertEquals(first.getJSONObject(0).getString("title"), text(a, 0, R.id.iencyc_title));
		CharSequence body = Html.fromHtml(first.getJSONObject(0).getString("content"));
		assertTrue(body.length() > 100);
		// The row shows the first half of the rendered body: a rendered body of 240 characters
		// shows its first 120.
		assertEquals(body.subSequence(0, body.length() / 2).toString(), text(a, 0, R.id.iencyc_content));
		int video = video(first);
		assertEquals(View.GONE, rows(a).getView(video, null, list(a)).findViewById(R.id.iencyc_content).getVisibility());

		loadMore(a);
		// The page parameter is an offset: the second request sends page=10. That page holds 5
		// entries, so the list grows to 15 rows.
		waitFor(() -> rows(a).getCount() == 10 + 5);
		assertEquals("10", last("baike").params.get("page"));
		assertEquals(serverPage(10).getJSONObject(0).getString("title"), text(a, 10, R.id.iencyc_title));

		pullDown(a);
		// A refresh replaces the rows instead of appending: the list drops back to the 10 entries
		// of page 0.
		waitFor(() -> "0".equals(last("baike").params.get("page")) && rows(a).getCount() == 10);
		assertEquals(first.getJSONObject(0).getString("title"), text(a, 0, R.id.iencyc_title));
	}

	@Test
	public void failedRefreshStopsItsSpinner() {
		EncyclopediaActivity a = open();
		// The server is made unreachable only after the first page has loaded, so just the refresh
		// fails.
		serverUnreachable();
		pullDown(a);
		View progress = row(list(a), 0).findViewById(R.id.xlistview_header_progressbar);
		// The spinner shows right after the drag, before the failed request returns; the wait then
		// requires it to leave VISIBLE.
		assertEquals(View.VISIBLE, progress.getVisibility());
		waitFor(() -> progress.getVisibility() != View.VISIBLE);
	}

	@Test
	public void refreshNoticeReloadsFirstPageForTheUserUntilTheScreenIsGone() throws Exception {
		EncyclopediaActivity a = open();
		loadMore(a);
		waitFor(() -> rows(a).getCount() == 15);
		// Logging in before the notice makes the reload send principal=1, and the list goes from
		// 15 rows back to the first 10.
		login(1);
		ManagerListener.newManagerListener().notifyRefreshListener();
		waitFor(() -> rows(a).getCount() == 10);
		assertEquals("0", last("baike").params.get("page"));
		assertEquals("1", last("baike").params.get("principal"));
		assertEquals(serverPage(0).getJSONObject(0).getString("title"), text(a, 0, R.id.iencyc_title));

		// Removed from mOpened so closeScreens does not destroy it again.
		mOpened.remove(0).pause().stop().destroy();
		int sent = requests("baike");
		ManagerListener.newManagerListener().notifyRefreshListener();
		// A condition that is already true idles the looper once; the sleep gives any stray worker
		// request time to reach the server before the counts are compared.
		waitFor(() -> true);
		Thread.sleep(200);
		assertEquals(sent, requests("baike"));
	}

	@Test
	public void entriesOpenTheirTextOrVideo() throws Exception {
		EncyclopediaActivity a = open();
		JSONArray first = serverPage(0);
		JSONObject e = first.getJSONObject(1);
		Intent detail = click(a, 1);
		assertEquals(EncycDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent is built into a real activity so that its header, title text and
		// WebView content can be read.
		EncycDetailActivity d = Robolectric.buildActivity(EncycDetailActivity.class, detail).setup().get();
		assertEquals(d.getString(R.string.encyc_detail_title), text(d, R.id.header_title));
		assertEquals(e.getString("title"), text(d, R.id.encyc_web_text));
		// The content is read back from the WebView shadow's last loadDataWithBaseURL call.
		assertEquals(e.getString("content"), shadowOf((WebView) d.findViewById(R.id.encyc_web)).getLastLoadDataWithBaseURL().data);

		int v = video(first);
		Intent video = click(a, v);
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("video/*", video.getType());
		// The video URL comes from the entry's vedio field.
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

		// Three storage states are checked in turn. With no card there is the no-sdcard toast and
		// no started activity. Mounted with no StatFs stats registered there is the sdcardnotexits
		// toast and no file. With 100 blocks registered as total, free and available, the download
		// runs.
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
		// The saved file must match the bytes the server gives for the entry's file URL.
		try (InputStream in = new URL(e.getString("file")).openStream()) {
			assertEquals(new String(in.readAllBytes(), StandardCharsets.UTF_8),
					new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
		}

		// UpdateMgr.download is called directly with a URL the server does not have; it must show
		// the failure toast and leave no missing.txt on the card.
		UpdateInfo missing = new UpdateInfo();
		missing.setUpdateVersion("missing.txt");
		missing.setDownloadUrl(server.base() + "file/missing.txt");
		UpdateMgr.getInstance(a).download(missing);
		waitFor(() -> a.getString(R.string.down_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new File(sd, "missing.txt").exists());
	}
}
