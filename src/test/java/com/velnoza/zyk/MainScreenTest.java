/*
 * Robolectric tests cover the main activity: tab and pager sync, the confirm-to-leave dialog, the
 * update check and its download, and the automatic re-login from saved credentials. They also
 * cover the hot-course list, the search screen, and the broadcasts that feed the download service.
 * Waits go through the inherited until, and dialogs are inspected through the latest dialog's
 * decor view. Each download test checks the file size on disk as well as the on-screen state.
 */
package com.velnoza.zyk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ab.util.AbDialogUtil;
import com.lidroid.xutils.DbUtils;
import com.velnoza.zyk.bean.DownloadInfo;
import com.velnoza.zyk.http.Urls;
import com.velnoza.zyk.service.DownloadService;
import com.velnoza.zyk.ui.HotActivity_;
import com.velnoza.zyk.ui.MainActivity_;
import com.velnoza.zyk.ui.SearchActivity_;
import com.velnoza.zyk.utils.DownloadManager;
import com.velnoza.zyk.utils.ShareUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen (tabs, leaving, update, login again), the hot list, the search screen and the receivers. */
public class MainScreenTest extends AppTest {

	private static View dialog() {
		// Each call reads whichever dialog was shown most recently, so callers must check it after
		// the dialog they mean has opened.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	@Test
	public void theFourTabsSwitchThePager() {
		MainActivity_ main = launch(MainActivity_.class, null);
		ViewPager pager = main.findViewById(R.id.firstviewpager);
		View search = main.findViewById(R.id.search);
		// The tabs are listed from last page to first, so tab i selects page 3 - i: me is 3,
		// lecture 2, classify 1, first 0.
		int[] tabs = { R.id.me, R.id.lecture, R.id.classify, R.id.first };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			assertEquals(3 - i, pager.getCurrentItem());
			assertTrue(main.findViewById(tabs[i]).isSelected());
			// (i + 1) % 4 checks the next tab in the list, wrapping back to the first entry after
			// the last one.
			assertFalse(main.findViewById(tabs[(i + 1) % 4]).isSelected());
			// The search view shows only on pages 1 and 0, the last two tabs in the list.
			assertEquals(i < 2 ? View.GONE : View.VISIBLE, search.getVisibility());
		}
		// Moving the pager directly must also move the tab selection, the reverse direction of the
		// loop above.
		pager.setCurrentItem(2);
		assertTrue(main.findViewById(R.id.lecture).isSelected());
		assertFalse(main.findViewById(R.id.first).isSelected());
	}

	@Test
	public void backAsksBeforeLeaving() throws Exception {
		MainActivity_ main = launch(MainActivity_.class, null);
		for (String answer : new String[] { "取消", "确定" }) {
			// A back press is sent as a key-down followed by a key-up. The first answer cancels
			// and the second confirms, so the activity finishes only after the second round.
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertFalse(main.isFinishing());
			until(() -> find(dialog(), "确认退出？"));
			tapInDialog(answer);
		}
		assertTrue(main.isFinishing());
	}

	@Test
	public void theUpdateCheckOffersTheNewerVersionAndDownloadsItsFile() throws Exception {
		MainActivity_ main = launch(MainActivity_.class, null);
		until(() -> find(dialog(), "1. 新增课程下载管理\n2. 修复播放进度保存问题"));
		find(dialog(), "确定").performClick();
		// task by task, so the progress dialog shows before the (fast) download ends
		for (int task = 0; main.getFragmentManager().findFragmentByTag(AbDialogUtil.AlertFragment.class.getName()) == null; task++) {
			// This caps the loop at 50 tasks, so a dialog that never appears fails the test
			// instead of hanging it.
			assertTrue(task < 50);
			shadowOf(Looper.getMainLooper()).runOneTask();
			// Pending fragment transactions are run right away so the lookup by tag can see the
			// dialog fragment as soon as it is added.
			main.getFragmentManager().executePendingTransactions();
		}
		AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("正在下载", shadowOf(progress).getTitle());
		until(() -> "安装包无效".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(progress.isShowing());
		// After the download the bar reads 100 even though the dialog is already closed.
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.horizontalProgressBar)).getProgress());
		File file = new File(main.getCacheDir(), "app-1.1.apk");
		// A full download is 24 × 1024 = 24576 bytes, and its text starts with the requested path.
		assertEquals(24 * 1024, file.length());
		assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").startsWith("placeholder update/app-1.1.apk"));
	}

	@Test
	public void anUpdateOfAFewBytesShowsItsProgress() throws Exception {
		MainActivity_ main = launch(MainActivity_.class, null);
		until(() -> find(dialog(), "1. 新增课程下载管理\n2. 修复播放进度保存问题"));
		// The update download is answered with the four-byte body "tiny", so the saved file must
		// be exactly 4 bytes.
		server.setOutage(200, "tiny");
		find(dialog(), "确定").performClick();
		until(() -> "安装包无效".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, new File(main.getCacheDir(), "app-1.1.apk").length());
	}

	@Test
	public void startingWithSavedCredentialsLogsInAgain() throws Exception {
		// The boolean passed to login is the UserDate flag that is expected afterwards, first true
		// and then false.
		login("wangwu", true);
		assertEquals("10003", ShareUtil.getString(app(), Urls.UserID));
		// The cached response in the "cache" preferences must contain the account name in quotes.
		assertTrue(app().getSharedPreferences("cache", Context.MODE_PRIVATE).getString("http://www.velnoza.cn/", "").contains("\"wangwu\""));
		assertTrue(ShareUtil.getBoolean(app(), Urls.UserDate, false));
		login("wangwu", false);
		assertFalse(ShareUtil.getBoolean(app(), Urls.UserDate, true));
	}

	@Test
	public void theHotListAndTheSearchScreenShowTheirContent() throws Exception {
		HotActivity_ hot = launch(HotActivity_.class, null);
		View list = hot.findViewById(R.id.mlistview);
		until(() -> find(list, "个人理财规划"));
		assertNotNull(find(list, "时间管理与高效工作"));
		assertNotNull(find(hot.getWindow().getDecorView(), "热门课程"));
		assertEquals(View.GONE, hot.findViewById(R.id.progressBar).getVisibility());
		// the next page is empty: no more are asked for
		until(() -> "没有更多了".equals(((TextView) shadowOf((ListView) list).getFooterViews().get(0)).getText().toString()));
		assertNotNull(find(launch(SearchActivity_.class, null).getWindow().getDecorView(), "搜索"));

		// With every request answered 503, a new hot list must still hide its progress bar.
		server.setOutage(503, "down");
		HotActivity_ failed = launch(HotActivity_.class, null);
		until(() -> failed.findViewById(R.id.progressBar).getVisibility() == View.GONE);
	}

	@Test
	public void theReceiversHandOnStopAndSaveTheDownloads() throws Exception {
		String video = "http://www.courses.example/files/video/2046%d.mp4";
		// The broadcast carries a JSON array of one video, with the URL, course name and title the
		// download service uses to name the file.
		app().sendBroadcast(new Intent("ebook.download.receiver").putExtra("info", "[{\"videoUrl\":\""
				+ String.format(video, 1) + "\",\"courseName\":\"时间管理与高效工作\",\"videoTitle\":\"第1讲\"}]"));
		// The service's static manager is non-null only once the service has started, so the test
		// waits for it.
		DownloadManager manager = until(() -> DownloadService.DOWNLOAD_MANAGER);
		until(() -> manager.getDownloadInfoListCount() == 1 && "SUCCESS".equals(manager.getDownloadInfo(0).getState()));
		// The file is saved under the external storage directory in a folder named after the
		// course, and is named after the video title.
		File saved = new File(Environment.getExternalStorageDirectory(), "adksDownload/时间管理与高效工作/第1讲.mp4");
		// The served video is 48 × 1024 = 49152 bytes.
		assertEquals(48 * 1024, saved.length());

		// on mobile data (Robolectric's default network) a download started before the broadcast arrives stops
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The template's %d gives ...20462.mp4 for this second video, distinct from the first
		// (...20461).
		manager.addNewDownload(String.format(video, 2), "时间管理与高效工作", null, "第2讲");
		shadowOf(Looper.getMainLooper()).idle();
		// Only the download that was running when the connectivity broadcast arrived stops, and
		// the finished first one keeps SUCCESS.
		assertEquals("STOPPED", manager.getDownloadInfo(1).getState());
		assertEquals("SUCCESS", manager.getDownloadInfo(0).getState());
		DbUtils db = DbUtils.create(app());
		// The stopped state is persisted as well: row 1 of the DownloadInfo table matches the
		// in-memory list.
		assertEquals("STOPPED", db.findAll(DownloadInfo.class).get(1).getState());

		// The progress is changed only in memory, so finding 7 in the database proves that the
		// Wi-Fi change saves the manager's list.
		manager.getDownloadInfo(1).setProgress(7);
		wifiChange();
		until(() -> db.findAll(DownloadInfo.class).get(1).getProgress() == 7);
		assertEquals("STOPPED", manager.getDownloadInfo(1).getState());
	}
}
