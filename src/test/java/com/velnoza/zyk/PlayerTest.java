/*
 * Robolectric tests cover opening a course from the home grid, which depends on login and the
 * UserDate access flag. They also cover the course player's list, pause, study records and resume,
 * and the file player's play, pause, seek and gesture time display. A file's length sets its
 * duration, so a file of HOUR bytes plays for 3,600,000 ms. The StudyAdapter tests check the same
 * time formats for study records.
 */
package com.velnoza.zyk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velnoza.adapt.PlayCourseAdapter;
import com.velnoza.adapt.StudyAdapter;
import com.velnoza.zyk.entity.VideoLog;
import com.velnoza.zyk.http.Urls;
import com.velnoza.zyk.ui.LoignActivity_;
import com.velnoza.zyk.ui.MainActivity_;
import com.velnoza.zyk.ui.PlayActivity;
import com.velnoza.zyk.ui.PlayActivity_;
import com.velnoza.zyk.ui.PlayCourseActivity_;
import com.velnoza.zyk.utils.ShareUtil;

import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Opening a course, the course player, the player for a downloaded file and their time formats. */
public class PlayerTest extends AppTest {

	static final String EXPIRED = "您的观看权限已到期，如想继续使用请联系客服服电话：4001234567";

	/** Taps the first course of the home screen's first section. */
	private static void tapCourse(Activity main) throws Exception {
		// The grid fills asynchronously, so the test waits for an item before clicking position 0.
		GridView grid = main.findViewById(R.id.one_grid);
		until(() -> grid.getCount() > 0);
		grid.performItemClick(null, 0, 0);
		// Idling the main looper lets the click's work, such as starting an activity or showing a
		// dialog, finish before the caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aCourseOpensLoginThenTheExpiryDialogThenThePlayer() throws Exception {
		MainActivity_ main = launch(MainActivity_.class, null);
		tapCourse(main);
		// Without a login, tapping a course leads to the login screen.
		assertTrue(next(main) instanceof LoignActivity_);
		// Logging in with the flag false shows the expiry dialog, and with the flag true the
		// course player opens.
		main = login("zhangsan", false);
		tapCourse(main);
		until(() -> inDialogs(EXPIRED));
		main = login("zhangsan", true);
		tapCourse(main);
		assertTrue(next(main) instanceof PlayCourseActivity_);
	}

	/** The position of this video's record, watched for no longer than this, in a list of study records, or null. */
	private static Integer record(ListView list, String videoId, long most) {
		for (int i = 0; i < list.getCount(); i++) {
			VideoLog log = (VideoLog) list.getItemAtPosition(i);
			// Only records with a positive watch time count. The upper bound lets a caller require
			// a time no later than what has played, and Long.MAX_VALUE accepts any positive time.
			if (log.getVideoId().equals(videoId) && log.getLastWathcTime() > 0 && log.getLastWathcTime() <= most) {
				return i;
			}
		}
		return null;
	}

	@Test
	public void thePlayerPlaysSwitchesRecordsAndResumesTheRecordedVideo() throws Exception {
		MainActivity_ main = login("zhangsan", true);
		tapCourse(main);
		Activity player = next(main);
		ListView videos = player.findViewById(R.id.play_listview);
		PlayCourseAdapter list = (PlayCourseAdapter) videos.getAdapter();
		VideoView video = player.findViewById(R.id.videoview);
		// Playback counts as started once the position passes 100 ms.
		until(() -> video.getCurrentPosition() > 100);
		assertEquals(0, list.getSelect());
		// The study list on the main screen is where the player's watch records appear.
		ListView me = main.findViewById(R.id.study);
		// the second row shows whole on the default screen, under the description
		View second = videos.getChildAt(1);
		Rect shown = new Rect();
		// Clicking is meaningful only if the row is fully on screen: its visible rect must be as
		// tall as the view.
		assertTrue(second.getGlobalVisibleRect(shown) && shown.height() == second.getHeight());
		videos.performItemClick(second, 1, 1);
		until(() -> video.getCurrentPosition() > 100);
		assertEquals(1, list.getSelect());
		player.findViewById(R.id.play_btn).performClick();
		assertFalse(video.isPlaying());
		// Both videos must have records. The second video's record may not be later than its
		// current position, because it was paused there.
		until(() -> record(me, list.getItem(0).getVideoId(), Long.MAX_VALUE));
		int row = until(() -> record(me, list.getItem(1).getVideoId(), video.getCurrentPosition()));
		// Tapping that record reopens the player on the same course with the second video
		// selected.
		me.performItemClick(null, row, row);
		Activity resumed = next(main);
		PlayCourseAdapter resumedList = (PlayCourseAdapter) ((ListView) resumed.findViewById(R.id.play_listview)).getAdapter();
		until(((VideoView) resumed.findViewById(R.id.videoview))::isPlaying);
		assertEquals(1, resumedList.getSelect());

		// With the access flag cleared, downloading the course must show the expiry dialog.
		ShareUtil.putBoolean(app(), Urls.UserDate, false);
		player.findViewById(R.id.play_down).performClick();
		assertTrue(player.findViewById(R.id.show_down).isShown());
		player.findViewById(R.id.show_down_course).performClick();
		until(() -> inDialogs(EXPIRED));
	}

	/** Opens PlayActivity as the download list does, on a file of this many bytes (-1: none). */
	private static Activity playFile(long bytes) throws Exception {
		File file = new File(app().getFilesDir(), "clip" + bytes + ".mp4");
		if (bytes >= 0) {
			// setLength gives the file its size without writing any content. A byte count of -1
			// skips this, so the path does not exist.
			try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
				out.setLength(bytes);
			}
		}
		Intent intent = new Intent(app(), PlayActivity_.class).putExtra(Urls.Bundle, file.getPath());
		return launch(PlayActivity_.class, intent);
	}

	/** The stand-in plays 125 bytes a millisecond: this file lasts an hour. */
	private static final long HOUR = 450000000L;

	private static void seek(Activity player, int percent) {
		SeekBar bar = player.findViewById(R.id.seekbar);
		// Calling the listener with fromUser true acts like a user drag, which skips the touch
		// events.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, percent, true);
	}

	@Test
	public void theFilePlayerPlaysPausesSeeksAndReportsAnUnreadableFile() throws Exception {
		Activity player = playFile(HOUR);
		VideoView video = player.findViewById(R.id.videoview);
		TextView play = player.findViewById(R.id.play_btn);
		until(video::isPlaying);
		play.performClick();
		assertFalse(video.isPlaying());
		// Pausing switches the button label to the stop string.
		assertEquals(player.getString(R.string.stop), play.getText().toString());
		seek(player, 25);
		// 25% of 3,600,000 ms is 900,000 ms.
		assertEquals(900000, video.getCurrentPosition());
		play.performClick();
		assertEquals(player.getString(R.string.play), play.getText().toString());
		SeekBar bar = player.findViewById(R.id.seekbar);
		// After resuming, the position moves past the seek point while the bar stays at 25.
		until(() -> video.getCurrentPosition() > 900000 && bar.getProgress() == 25);
		((PlayActivity) player).onDestroy();
		bar.setProgress(50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(50, bar.getProgress());

		Activity broken = playFile(-1);
		until(() -> "视频不存在".equals(ShadowToast.getTextOfLatestToast()));
		// The missing file gives no duration, and seeking or dragging on it must not throw.
		seekAndDrag(broken, 0); // nothing to seek, no crash
	}

	/** Seeks, then drags a finger right across the picture; gives the time the gesture shows. */
	private static String seekAndDrag(Activity player, int percent) {
		seek(player, percent);
		View picture = player.findViewById(R.id.play_relative);
		long t = SystemClock.uptimeMillis();
		// All three touch events share one down time and y = 100. The finger moves 100 px to the
		// right over 20 ms.
		picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 100, 0));
		picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 100, 0));
		return ((TextView) player.findViewById(R.id.geture_tv_progress_time)).getText().toString();
	}

	@Test
	public void timesShowMinutesAndSecondsBelowAnHourAndHoursFromIt() throws Exception {
		Activity player = playFile(HOUR);
		VideoView video = player.findViewById(R.id.videoview);
		until(video::isPlaying);
		player.findViewById(R.id.play_btn).performClick();
		// At 0% the drag alone shows 00:03. At 99% the seek point is 3,564,000 ms (59:24), and
		// adding the same 3 s gives 59:27. The total reads 01:00:00 because it is a full hour.
		assertEquals("00:03/01:00:00", seekAndDrag(player, 0));
		assertEquals("59:27/01:00:00", seekAndDrag(player, 99));

		StudyAdapter adapter = new StudyAdapter(app(), R.layout.list_item);
		// The boundaries are these: 59,999 ms truncates to 00:59, 3,600,000 ms is the first time
		// shown with hours, and 36,061,000 ms is 10 h 1 min 1 s.
		long[] times = { 0, 59999, 60000, 3599999, 3600000, 36061000 };
		String[] shown = { "00:00", "00:59", "01:00", "59:59", "01:00:00", "10:01:01" };
		for (int i = 0; i < times.length; i++) {
			VideoLog log = new VideoLog();
			log.setLastWathcTime(times[i]);
			// A duration of "10" is shown as 10:00 after the slash.
			log.setDuration("10");
			adapter.setDatas(Collections.singletonList(log));
			View row = adapter.getView(0, null, new ListView(app()));
			assertEquals(shown[i] + "/10:00", ((TextView) row.findViewById(R.id.list_descrip)).getText().toString());
		}
	}
}
