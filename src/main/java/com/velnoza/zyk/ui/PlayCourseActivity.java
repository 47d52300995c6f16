/*
 * Adds a course's content to the inherited video player. The course comes from the intent; its
 * detail JSON is fetched, or offline read from the URL-keyed cache, and fills the play list,
 * download panel, related-course grid and author text, then one video starts. Watch progress is
 * posted whenever the user leaves a video: switching items, pressing play while playing, or
 * pausing the screen.
 */
package com.velnoza.zyk.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnoza.adapt.DownCourseAdapter;
import com.velnoza.adapt.PlayCourseAdapter;
import com.velnoza.adapt.RelativieAdapter;
import com.velnoza.zyk.R;
import com.velnoza.zyk.entity.CourseList;
import com.velnoza.zyk.entity.CourseListAll;
import com.velnoza.zyk.entity.VideoLog;
import com.velnoza.zyk.http.HttpUtil;
import com.velnoza.zyk.http.Urls;
import com.velnoza.zyk.service.DownloadService;
import com.velnoza.zyk.utils.ShareUtil;
import com.velnoza.zyk.utils.StringUtils;
import com.lidroid.xutils.exception.DbException;

import java.io.IOException;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.message.BasicNameValuePair;

/**
 * 在线播放：PlayActivity 的播放器加上课程的视频列表、讲师与简介、相关课程、下载面板和学习记录
 */
@EActivity(R.layout.acticity_play)
public class PlayCourseActivity extends PlayActivity {

	@ViewById(R.id.play_listview)
	protected ListView mPlayListView;
	@ViewById(R.id.relativie_gridview)
	protected GridView mRelativieGridView;
	@ViewById(R.id.down_swipelist)
	protected ListView mDownListView;
	@ViewById(R.id.play_down)
	protected TextView mDown;

	private CourseList courseList;
	/** the study record's video, played first when the screen comes from a record */
	private String videoId;
	/**
	 * The video on screen; null until the first play, so no study record is posted before then.
	 */
	private VideoLog playing;
	private PlayCourseAdapter mPlayAdapter;
	private RelativieAdapter mRelativieAdapter;
	private DownCourseAdapter mDownAdapter;

	/**
	 * Runs before views are bound, so the adapters exist when initCourseView attaches them.
	 */
	@AfterInject
	void initCourse() {
		courseList = (CourseList) getIntent().getExtras().getSerializable(Urls.Bundle);
		// Outside study mode videoId stays null, so no list item matches it and the first video
		// plays.
		if (getIntent().getExtras().getInt(Urls.PLAY_COURSE) == PLAYCOURSE_STUDY) {
			videoId = getIntent().getExtras().getString(Urls.Bundle_videolog);
		}
		mPlayAdapter = new PlayCourseAdapter(this, R.layout.adapter_play);
		mRelativieAdapter = new RelativieAdapter(this, R.layout.adapter_relativie);
		mDownAdapter = new DownCourseAdapter(this, R.layout.adapter_play);
	}

	@AfterViews
	void initCourseView() {
		Mshow.setVisibility(View.VISIBLE);
		mFull.setOnClickListener(this);
		mDown.setOnClickListener(this);
		course_name.setText(courseList.getCourseName());
		mPlayListView.setAdapter(mPlayAdapter);
		mRelativieGridView.setAdapter(mRelativieAdapter);
		mDownListView.setAdapter(mDownAdapter);
		// For CourseID 12 this is Basic_url + MobilePlay + "?CourseID=12", which is also the cache
		// key.
		loadData(Urls.Basic_url + Urls.MobilePlay + "?CourseID=" + courseList.getCourseId());
	}

	private void loadData(String url) {
		if (hasNetWork()) {
			loadNewList(url);
		} else {
			showShortToast(getString(R.string.not_network));
			// Offline, the response last saved under this exact URL is reused; with none the
			// screen stays empty.
			String result = getCacheStr(url);
			if (!StringUtils.isEmpty(result)) {
				getResult(result);
			}
		}
	}

	@Background
	void loadNewList(String url) {
		try {
			String result = HttpUtil.getByHttpClient(this, url);
			if (!StringUtils.isEmpty(result)) {
				// Cached before it is shown, so a later offline visit can show this course; an
				// empty reply or any exception leaves the screen unchanged.
				setCacheStr(url, result);
				getResult(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@UiThread
	void getResult(String result) {
		try {
			listItem = objectMapper.readValue(result, CourseListAll.class);
		} catch (IOException e) {
			e.printStackTrace();
			// Unparsable text stops here, before any view or adapter is touched.
			return;
		}
		course_discrip.setText(listItem.getDescription());
		mPlay_name.setText(listItem.getAuthor().getAnthorName());
		mAuthor_book.setText(listItem.getAuthor().getAuthorRole());
		imageLoader.displayImage(listItem.getAuthor().getCapture(), mPlayImg, options);
		mPlayAdapter.setDatas(listItem.getPlayList());
		// The download panel lists the same videos as the play list, so a position means the same
		// video in both adapters.
		mDownAdapter.setDatas(listItem.getPlayList());
		mRelativieAdapter.setDatas(listItem.getCourseList());
		// The study record's video if it is in the list, else the first one.
		int position = 0;
		// The last match wins: a videoId equal to item 3's id among 5 gives position 3, no match
		// gives 0; an empty list starts nothing.
		for (int i = 0; i < listItem.getPlayList().size(); i++) {
			if (listItem.getPlayList().get(i).getVideoId().equals(videoId)) {
				position = i;
			}
		}
		if (!listItem.getPlayList().isEmpty()) {
			play(position);
		}
	}

	private void play(int position) {
		// playing is replaced here, so callers post the old video's progress before calling play.
		playing = mPlayAdapter.getItem(position);
		mPlayAdapter.setSelect(position);
		mPlayAdapter.notifyDataSetChanged();
		mVideoView.setVideoPath(playing.getVideoUrl());
		mVideoView.requestFocus();
		mVideoView.start();
	}

	@ItemClick(R.id.play_listview)
	void onPlayItemClick(int position) {
		submitStudyLog();
		play(position);
	}

	@ItemClick(R.id.relativie_gridview)
	void onRelativieItemClick(int position) {
		initStart(mRelativieAdapter.getItem(position));
	}

	@ItemClick(R.id.down_swipelist)
	void onDownItemClick(int position) {
		mDownAdapter.add(position);
	}

	/**
	 * A related course opens through the same login and permission checks as the lists.
	 */
	private void initStart(CourseList course) {
		// Not logged in opens the login screen; logged in without permission shows Urls.showLog;
		// otherwise the course opens in a new instance of this screen.
		if (Urls.getId(this) != null) {
			if (Urls.getNum(this)) {
				Bundle bundle = new Bundle();
				bundle.putSerializable(Urls.Bundle, course);
				openActivity(PlayCourseActivity_.class, bundle, 0);
			} else {
				Urls.showLog(this);
			}
		} else {
			openActivity(LoignActivity_.class);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_down:
		case R.id.show_down_hide:
			showOrhideDown();
			break;
		case R.id.all_down:
			// Only positions missing from getCheck are added, so videos already picked are not
			// added again.
			for (int i = 0; i < mDownAdapter.getCount(); i++) {
				if (!mDownAdapter.getCheck().containsKey(i)) {
					mDownAdapter.add(i);
				}
			}
			break;
		case R.id.show_down_course:
			downCourse();
			break;
		case R.id.play_btn:
			// Progress is posted only while a video plays, before the parent handles the button.
			if (mVideoView.isPlaying()) {
				submitStudyLog();
			}
			super.onClick(v);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private void downCourse() {
		// Downloads go ahead only with the "UserDate" permission, as in CourseDownActivity.
		if (ShareUtil.getBoolean(getApplicationContext(), Urls.UserDate, false)) {
			partDown();
		} else {
			Urls.showLog(this);
		}
	}

	/**
	 * Hands the picked videos to the download manager under the course's name and image.
	 */
	private void partDown() {
		try {
			// DownloadService.getDownloadManager makes the single manager and starts the service
			// on its first call.
			for (Integer position : mDownAdapter.getCheck().keySet()) {
				VideoLog video = mDownAdapter.getItem(position);
				DownloadService.getDownloadManager(this).addNewDownload(video.getVideoUrl(),
						courseList.getCourseName(), courseList.getImagePath(), video.getVideoTitle());
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		// After queuing, the picks are cleared and the panel is toggled closed.
		showShortToast(mDownAdapter.getCheck().size() + "个视频已加入下载");
		mDownAdapter.getCheck().clear();
		mDownAdapter.setCheckMap();
		showOrhideDown();
	}

	/**
	 * Posts how far the playing video was watched.
	 */
	private void submitStudyLog() {
		if (playing != null) {
			// getCurrentPosition is the playback position in milliseconds, sent as lastWathcTime.
			postStudyLog(playing.getVideoId(), mVideoView.getCurrentPosition());
		}
	}

	@Background
	void postStudyLog(String video, long time) {
		// Runs off the main thread; a failed post is only logged, and writeLogin(1) runs only
		// after a request completes.
		try {
			HttpUtil.postByHttpClient(this, Urls.Basic_url + Urls.SubmitStudyLog,
					new BasicNameValuePair("userId", ShareUtil.getString(this, Urls.UserID)),
					new BasicNameValuePair("courseId", courseList.getCourseId()),
					new BasicNameValuePair("videoId", video),
					new BasicNameValuePair("lastWathcTime", time + ""));
			studyLogSubmitted();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Me reloads its study records. */
	@UiThread
	void studyLogSubmitted() {
		Urls.writeLogin(1);
	}

	@Override
	public void onPause() {
		// Leaving the screen records how far the current video got, before the parent's onPause
		// runs.
		submitStudyLog();
		super.onPause();
	}
}
