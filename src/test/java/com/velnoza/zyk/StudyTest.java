/*
 * Logs in, posts sixteen study records to the server, and opens the study screen from Me. It
 * checks a first page of 15 records, loading the rest on scrolling, a swipe delete that the Me
 * list also reflects, and resuming a record in the player. With no network a delete only shows a
 * toast. A second test feeds the screen a non-JSON answer and a 503 refresh.
 */
package com.velnoza.zyk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.tiger.quicknews.wedget.swiptlistview.SwipeListView;
import com.velnoza.adapt.PlayCourseAdapter;
import com.velnoza.zyk.entity.VideoLog;
import com.velnoza.zyk.http.HttpUtil;
import com.velnoza.zyk.http.Urls;
import com.velnoza.zyk.ui.MainActivity_;
import com.velnoza.zyk.ui.StudyActivity_;
import com.velnoza.zyk.utils.ShareUtil;

import io.vov.vitamio.widget.VideoView;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The study records screen, opened from Me. */
public class StudyTest extends AppTest {

	/**
	 * Items of these lists are VideoLog entries.
	 */
	private static String videoAt(ListView list, int position) {
		return ((VideoLog) list.getItemAtPosition(position)).getVideoId();
	}

	/** The row showing this position, once laid out. */
	private static View row(ListView list, int position) throws Exception {
		// The row exists only after the scroll has been laid out, so getChildAt stays null until
		// then. Its index counts from the first visible position.
		list.setSelection(position);
		return until(() -> list.getChildAt(position - list.getFirstVisiblePosition()));
	}

	@Test
	public void recordsListPageDeleteAndResume() throws Exception {
		MainActivity_ main = login("zhangsan", true);
		String user = ShareUtil.getString(app(), Urls.UserID);
		// Courses 31 to 38 with videos 2 then 1 give ids "20312", "20311" up to "20382", "20381":
		// sixteen records, the last posted being "20381".
		for (int course = 31; course <= 38; course++) {
			for (int video = 2; video >= 1; video--) {
				HttpUtil.postByHttpClient(app(), Urls.Basic_url + Urls.SubmitStudyLog,
						new BasicNameValuePair("userId", user), new BasicNameValuePair("videoId", "20" + course + video),
						new BasicNameValuePair("lastWathcTime", "1000"));
			}
		}
		main.findViewById(R.id.zhiye_lin).performClick();
		Activity study = next(main);
		SwipeListView list = study.findViewById(R.id.mlistview);
		// The first page holds 15 of the 16 records; footers are not counted.
		until(() -> list.getCount() - list.getFooterViewsCount() == 15);
		// The most recently posted record comes first.
		assertEquals("20381", videoAt(list, 0));
		// Scrolling near the end makes the next page load.
		list.setSelection(list.getCount() - 2);
		until(() -> list.getCount() - list.getFooterViewsCount() > 15);
		int count = list.getCount();

		// The rows' delete_back buttons become shown after this click, as the wait below needs.
		study.findViewById(R.id.search).performClick();
		View delete = row(list, 0).findViewById(R.id.delete_back);
		until(delete::isShown);
		delete.performClick();
		until(() -> list.getCount() == count - 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// With "20381" gone, the next newest, "20382", leads.
		assertEquals("20382", videoAt(list, 0));
		ListView me = main.findViewById(R.id.study);
		// The Me screen's study list follows the delete as well.
		until(() -> me.getCount() > 0 && videoAt(me, 0).equals("20382"));

		list.performItemClick(row(list, 0), 0, 0);
		Activity player = next(study);
		PlayCourseAdapter videos = (PlayCourseAdapter) ((ListView) player.findViewById(R.id.play_listview)).getAdapter();
		until(((VideoView) player.findViewById(R.id.videoview))::isPlaying);
		assertEquals("20382", videos.getItem(videos.getSelect()).getVideoId());
		// The player's list does not stay at its first entry but selects the recorded video.
		assertTrue(videos.getSelect() > 0);

		// A null active network means no connection; the delete must then show the not-network
		// toast.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		row(list, 0).findViewById(R.id.delete_back).performClick();
		until(() -> study.getString(R.string.not_network).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aBrokenAnswerOrAFailedRefreshStopsLoading() throws Exception {
		// A 200 answer that is not JSON must still end loading with the progress bar gone.
		server.setOutage(200, "not json");
		StudyActivity_ study = launch(StudyActivity_.class, null);
		until(() -> study.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		// The refresh then meets a 503 answer.
		server.setOutage(503, "down");
		refresh(study.findViewById(R.id.mRefreshLayout), study);
	}
}
