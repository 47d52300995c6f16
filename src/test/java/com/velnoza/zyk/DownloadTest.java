/*
 * Tests the download flow: queueing lectures from the player's panel and from a course's download
 * list, the running and finished pages of the download screen, pausing, resuming and deleting, and
 * playing a saved file. Each test either logs in or seeds the download database itself. It then
 * checks both the screens and the files written under external storage. The helpers build the
 * expected save path, open the download screen on either page, and read a row's download or pause
 * control. The base class sets DownloadService's manager to null before each test, so one test's
 * queue does not carry into the next.
 */
package com.velnoza.zyk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.velnoza.fragment.DownLoadFragment;
import com.velnoza.fragment.FinishFragment;
import com.velnoza.fragment.MyLoginFragment;
import com.velnoza.zyk.bean.DownloadInfo;
import com.velnoza.zyk.entity.CourseList;
import com.velnoza.zyk.http.Urls;
import com.velnoza.zyk.service.DownloadService;
import com.velnoza.zyk.ui.CourseDownActivity_;
import com.velnoza.zyk.ui.DownloadActivity_;
import com.velnoza.zyk.ui.MainActivity_;
import com.velnoza.zyk.ui.PlayActivity_;
import com.velnoza.zyk.ui.PlayCourseActivity_;
import com.velnoza.zyk.utils.DownloadManager;

import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Downloads from the player's panel and the course download list; the running and finished lists. */
public class DownloadTest extends AppTest {

	/**
	 * Course names used both as folder names in the save path and as titles in the finished list.
	 */
	private static final String ACCOUNTING = "会计基础精讲", HR = "人力资源管理师三级";

	private static File saved(String course, String title) {
		// Where a lecture is expected on disk: one folder per course under adksDownload, and one
		// .mp4 file per title.
		return new File(Environment.getExternalStorageDirectory(), "adksDownload/" + course + "/" + title + ".mp4");
	}

	private static void idle() {
		// Runs the main looper's queued work, so the effects of a click are in place before the
		// next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The download screen, on "下载中" if running, else on "已完成". */
	private static DownloadActivity_ downloads(boolean running) {
		// The screen opens on the finished page; reaching the running page takes a tap on its tab.
		DownloadActivity_ screen = launch(DownloadActivity_.class, null);
		if (running) {
			find(screen.getWindow().getDecorView(), "下载中").performClick();
			idle();
		}
		return screen;
	}

	private static ListView list(DownloadActivity_ screen, Class<? extends Fragment> page) {
		return fragment(screen, page).getView().findViewById(R.id.down_grid);
	}

	@Test
	public void aDownloadFromThePlayerRunsFinishesIsListedByCourseAndPlays() throws Exception {
		// A future stop date permits viewing for this account.
		MainActivity_ main = login("zhangsan", true);
		CourseList course = new CourseList();
		course.setCourseId("2001");
		course.setCourseName(ACCOUNTING);
		Activity player = launch(PlayCourseActivity_.class,
				new Intent(app(), PlayCourseActivity_.class).putExtra(Urls.Bundle, course));
		ListView panel = player.findViewById(R.id.down_swipelist);
		// Three lectures in the panel mean the course's list has loaded.
		until(() -> panel.getCount() == 3);
		player.findViewById(R.id.play_down).performClick();
		// Position 1 picks the second lecture, whose file, 第2讲, is checked below.
		panel.performItemClick(null, 1, 1);
		player.findViewById(R.id.show_down_course).performClick();
		assertEquals("1个视频已加入下载", ShadowToast.getTextOfLatestToast());

		ListView running = list(downloads(true), DownLoadFragment.class);
		// A single running row whose download control is gone means the download has finished.
		until(() -> running.getChildCount() == 1
				&& running.getChildAt(0).findViewById(R.id.btn_download).getVisibility() == View.GONE);
		View row = running.getChildAt(0);
		assertEquals(ACCOUNTING, text(row, R.id.tv_app_name));
		// 48 KB of 48 KB at 100 percent; the file on disk is 48 × 1024 = 49152 bytes.
		assertEquals("48.0 KB/48.0 KB", text(row, R.id.down_current) + text(row, R.id.down_total));
		assertEquals(100, ((ProgressBar) row.findViewById(R.id.pb)).getProgress());
		File file = saved(ACCOUNTING, "第2讲 会计基础精讲");
		assertEquals(48 * 1024, file.length());
		View me = fragment(main, MyLoginFragment.class).getView();
		// The downloaded course also shows in the account tab's study list.
		assertEquals(ACCOUNTING, text(me.findViewById(R.id.study_course), R.id.list_title));

		DownloadActivity_ screen = downloads(false);
		ListView finished = list(screen, FinishFragment.class);
		assertEquals(ACCOUNTING, text(finished.getChildAt(0), R.id.list_title));
		// Tapping the course lists its saved files; tapping a file starts the player with the
		// file's path as the extra.
		finished.performItemClick(finished.getChildAt(0), 0, 0);
		Activity all = next(screen);
		ListView files = all.findViewById(R.id.down_grid);
		assertEquals("第2讲 会计基础精讲", text(files.getChildAt(0), R.id.playing_course_name));
		files.performItemClick(files.getChildAt(0), 0, 0);
		Intent play = shadowOf(all).getNextStartedActivity();
		assertEquals(file.getPath(), play.getStringExtra(Urls.Bundle));
		// until stops only on a result that is neither null nor Boolean.FALSE, so it waits for
		// isPlaying to become true.
		until(((VideoView) launch(PlayActivity_.class, play).findViewById(R.id.videoview))::isPlaying);

		// Each delete in these tests first taps the search control and idles, and only then uses
		// the row's delete control.
		all.findViewById(R.id.search).performClick();
		idle();
		files.getChildAt(0).findViewById(R.id.delete_item).performClick();
		assertEquals(0, files.getCount());
		assertFalse(file.exists());
		assertEquals(0, list(downloads(false), FinishFragment.class).getCount());
	}

	private static ListView courseDown() throws Exception {
		// Download list for the HR course, with the video id the server answers for; it waits
		// until all three lectures are shown.
		Intent intent = new Intent(app(), CourseDownActivity_.class).putExtra("courseList", HR).putExtra("videolog", "2003");
		ListView list = launch(CourseDownActivity_.class, intent).findViewById(R.id.down_swipelist);
		until(() -> list.getChildCount() == 3);
		return list;
	}

	private static int downButton(ListView list, int row) {
		// VISIBLE while a lecture can still be queued, GONE once it has been.
		return list.getChildAt(row).findViewById(R.id.down_course_item).getVisibility();
	}

	private static TextView button(ListView running) {
		return running.getChildAt(0).findViewById(R.id.btn_download);
	}

	@Test
	public void theCourseDownloadListStartsDownloadsThatArePausedResumedAndDeleted() throws Exception {
		login("zhangsan", true);
		// folder is the course's folder; its parent, adksDownload, is created so that a plain file
		// can take the folder's place.
		File folder = saved(HR, "x").getParentFile();
		folder.getParentFile().mkdirs();
		// a file where the course's folder goes: its downloads fail until it is gone
		assertTrue(folder.createNewFile());
		ListView titles = courseDown();
		assertEquals(View.VISIBLE, downButton(titles, 0));
		titles.getChildAt(0).findViewById(R.id.down_course_item).performClick();
		titles.getChildAt(1).findViewById(R.id.down_course_item).performClick();
		until(() -> downButton(titles, 1) == View.GONE);
		// A fresh list keeps the queued state of rows 0 and 1, while row 2 still offers its
		// download.
		ListView again = courseDown();
		assertEquals(View.GONE, downButton(again, 0));
		assertEquals(View.GONE, downButton(again, 1));
		assertEquals(View.VISIBLE, downButton(again, 2));

		DownloadActivity_ screen = downloads(true);
		ListView running = list(screen, DownLoadFragment.class);
		until(() -> running.getChildCount() == 2);
		// A long click followed by "确定" in its dialog removes the second running row.
		running.getChildAt(1).performLongClick();
		tapInDialog("确定");
		until(() -> running.getChildCount() == 1);
		// A running row reads "暂停"; tapping it pauses the download and the label becomes "继续".
		assertEquals("暂停", button(running).getText().toString());
		button(running).performClick();
		idle();
		assertEquals("继续", button(running).getText().toString());
		// With the blocking file gone, resuming, pausing and resuming again lets the download
		// finish, and its control hides.
		assertTrue(folder.delete());
		button(running).performClick();
		assertEquals("暂停", button(running).getText().toString());
		button(running).performClick();
		idle();
		assertEquals("继续", button(running).getText().toString());
		button(running).performClick();
		until(() -> button(running).getVisibility() == View.GONE);
		File file = saved(HR, "第1讲 人力资源管理师三级");
		assertTrue(file.exists());

		screen.findViewById(R.id.search).performClick();
		idle();
		// btn_delet removes the finished row and also its file.
		running.getChildAt(0).findViewById(R.id.btn_delet).performClick();
		until(() -> running.getChildCount() == 0);
		assertFalse(file.exists());
	}

	/** A row as the download manager keeps it, with a saved file. */
	private static File done(DbUtils db, String course, String title, String state) throws Exception {
		// fileName holds the course, which is how the finished list groups rows; writing a single
		// byte makes the file exist.
		File file = saved(course, title);
		DownloadInfo info = new DownloadInfo();
		info.setFileName(course);
		info.setFileSavePath(file.getPath());
		info.setState(state);
		db.saveOrUpdate(info);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(1);
		}
		return file;
	}

	@Test
	public void finishedDownloadsAreListedOnceACourseAndDeletedByCourse() throws Exception {
		DbUtils db = DbUtils.create(app());
		// Five rows: two finished accounting lectures, one stopped accounting lecture, one
		// finished HR lecture, and one still loading from a third course.
		File first = done(db, ACCOUNTING, "第1讲", "SUCCESS");
		done(db, ACCOUNTING, "第3讲", "STOPPED");
		File other = done(db, HR, "第1讲 人力资源管理师三级", "SUCCESS");
		File second = done(db, ACCOUNTING, "第2讲", "SUCCESS");
		done(db, "教师资格综合素质", "第1讲", "LOADING");
		// The manager is created after the rows are saved, so it starts from them.
		DownloadManager manager = DownloadService.getDownloadManager(app());
		DownloadActivity_ screen = downloads(false);
		ListView finished = list(screen, FinishFragment.class);
		// Only SUCCESS rows count, each course once, in the order first saved: accounting, then
		// HR.
		assertEquals(2, finished.getCount());
		assertEquals(ACCOUNTING, text(finished.getChildAt(0), R.id.list_title));
		assertEquals(HR, text(finished.getChildAt(1), R.id.list_title));

		finished.performItemClick(finished.getChildAt(0), 0, 0);
		ListView files = next(screen).findViewById(R.id.down_grid);
		// The accounting course's two finished files, in saved order; the stopped 第3讲 is not
		// listed.
		assertEquals(2, files.getChildCount());
		assertEquals("第1讲", text(files.getChildAt(0), R.id.playing_course_name));
		assertEquals("第2讲", text(files.getChildAt(1), R.id.playing_course_name));

		screen.findViewById(R.id.search).performClick();
		idle();
		// delete_back on a course row removes all of that course's files and leaves HR's file
		// alone.
		finished.getChildAt(0).findViewById(R.id.delete_back).performClick();
		assertEquals(1, finished.getCount());
		assertFalse(first.exists() || second.exists());
		assertTrue(other.exists());
		screen = downloads(false);
		finished = list(screen, FinishFragment.class);
		assertEquals(1, finished.getCount());
		assertEquals(HR, text(finished.getChildAt(0), R.id.list_title));
		finished.performItemClick(finished.getChildAt(0), 0, 0);
		Activity all = next(screen);
		all.findViewById(R.id.search).performClick();
		idle();
		((ListView) all.findViewById(R.id.down_grid)).getChildAt(0).findViewById(R.id.delete_item).performClick();
		assertFalse(other.exists());

		// the download manager forgets the deleted ones, also when a wifi change saves its list
		assertEquals(1, list(downloads(true), DownLoadFragment.class).getCount());
		// With the HR lecture deleted, the course list offers its download again.
		assertEquals(View.VISIBLE, downButton(courseDown(), 0));
		// Sets the first kept row's progress to 7, then sends the wifi broadcast; the wait ends
		// once findAll for progress 7 gives a non-null result.
		manager.getDownloadInfo(0).setProgress(7);
		wifiChange();
		until(() -> db.findAll(Selector.from(DownloadInfo.class).where("progress", "=", 7)));
		// Saving the list brings none of the deleted finished rows back.
		assertEquals(0, list(downloads(false), FinishFragment.class).getCount());
	}
}
