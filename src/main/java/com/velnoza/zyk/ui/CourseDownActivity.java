/*
 * Lists a course's playable videos and lets the user queue single videos for download. The course
 * title and ID come from the "courseList" and "videolog" extras; the title is the screen title and
 * also the file name that downloads of this course are registered under. Before loading, it
 * collects the video titles of this course's existing downloads so the adapter can mark them. The
 * play list is read from a cached response when one exists, otherwise fetched in the background
 * and cached. Tapping an item's download control checks a stored "UserDate" flag and either queues
 * and marks the video or calls Urls.showLog.
 */
package com.velnoza.zyk.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnoza.SweetAlert.SweetAlertDialog;
import com.velnoza.adapt.CourseItemAdapter;
import com.velnoza.adapter.base.BGAOnItemChildClickListener;
import com.velnoza.zyk.R;
import com.velnoza.zyk.bean.DownloadInfo;
import com.velnoza.zyk.entity.CourseListAll;
import com.velnoza.zyk.entity.VideoLog;
import com.velnoza.zyk.help.BaseActivity;
import com.velnoza.zyk.http.HttpUtil;
import com.velnoza.zyk.http.Urls;
import com.velnoza.zyk.service.DownloadService;
import com.velnoza.zyk.utils.FontManget;
import com.velnoza.zyk.utils.ShareUtil;
import com.velnoza.zyk.utils.StringUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

@EActivity(R.layout.activity_coursedown)
public class CourseDownActivity extends BaseActivity implements View.OnClickListener,
		BGAOnItemChildClickListener {

	@ViewById(R.id.show_down_course)
	protected TextView downCourse;

	@ViewById(R.id.show_down_hide)
	protected TextView mCancel;

	@ViewById(R.id.down_swipelist)
	protected ListView mDownListView;

	@ViewById(R.id.contorl_down)
	protected LinearLayout mLayout;
	@ViewById(R.id.show_down)
	protected LinearLayout mLinearLayout;

	@ViewById(R.id.back)
	protected TextView mBack;

	@ViewById(R.id.title_recent)
	protected TextView mTextView;

	@ViewById(R.id.all_down)
	protected TextView all_down;

	private CourseItemAdapter mAdapter;

	private CourseListAll listItem = null;

	private String title;

	private DbUtils db;

	private String courseId;

	/**
	 * Runs before views are injected; either extra may be absent, leaving title or courseId null.
	 */
	@AfterInject
	void initArray() {
		if (getIntent().getExtras().getString("courseList") != null) {
			title = getIntent().getExtras().getString("courseList");
		}
		if (getIntent().getExtras().getString("videolog") != null) {
			courseId=getIntent().getExtras().getString("videolog");
		}
		db = DbUtils.create(this);
	}

	@AfterViews
	void initView() {
		mLayout.setVisibility(View.GONE);
		mCancel.setVisibility(View.GONE);
		mLinearLayout.setVisibility(View.VISIBLE);
		mBack.setVisibility(View.VISIBLE);
		mBack.setTypeface(FontManget.type(this));
		mBack.setText(getResources().getString(R.string.mback));
		mBack.setOnClickListener(this);
		downCourse.setOnClickListener(this);
		all_down.setOnClickListener(this);
		mTextView.setText(title);
		// Titles of this course's downloads (running or done) hide their download control.
		List<String> downTitles = new ArrayList<String>();
		for (DownloadInfo info : DownloadService.getDownloadManager(this).getDownloadInfoList()) {
			// Downloads are matched by file name, which partDown sets to this course's title.
			if (TextUtils.equals(info.getFileName(), title)) {
				String path = info.getFileSavePath();
				// The video title is the saved file's name without folder or extension:
				// ".../Lesson 1.mp4" gives "Lesson 1".
				downTitles.add(path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")));
			}
		}
		mAdapter = new CourseItemAdapter(this, R.layout.adapter_coursedown, downTitles);
		mDownListView.setAdapter(mAdapter);
		mAdapter.setOnItemChildClickListener(this);
		loadData("http://www.courses.example/api/api/MobilePlay?CourseID=" + courseId);
	}
	/**
	 * Cache first: once a response is stored for this URL it is shown and not fetched again here;
	 * the network is used only when no cache exists.
	 */
	private void loadData(String url) {
		String result=getCacheStr(url);
		if (!StringUtils.isEmpty(result)) {
			getResult(result);
		} else if (HttpUtil.isNetworkAvailable(this)) {
			loadNewList(url);
		}else{
			showShortToast(getString(R.string.not_network));
		}
	}
	/**
	 * Runs off the UI thread; only a non-empty response is cached and parsed.
	 */
	@Background
	void loadNewList(String url) {
		try {
			String result = HttpUtil.getByHttpClient(this, url);
			if (!StringUtils.isEmpty(result)) {
				setCacheStr(url, result);
				getResult(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses on the UI thread; a failure is printed and the list keeps its earlier contents.
	 */
	@UiThread
	void getResult(String result) {
		try {
			listItem = objectMapper.readValue(result, CourseListAll.class);
			loadDescripView();
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void loadDescripView() {
		mAdapter.setDatas(listItem.getPlayList());
	}

	/**
	 * All three buttons close the screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			defaultFinishNotActivityHelper();
			break;
		case R.id.show_down_course:
			defaultFinishNotActivityHelper();
			break;
		case R.id.all_down:
			defaultFinishNotActivityHelper();
			break;
		}
	}

	/**
	 * The "UserDate" flag, default false, decides whether downloading is allowed; without it
	 * Urls.showLog is called instead.
	 */
	protected void downCourse(int position) {
		if (ShareUtil.getBoolean(getApplicationContext(), "UserDate", false)) {
			partDown(position);
		} else {
			Urls.showLog(this);
		}
	}

	/**
	 * The position indexes the adapter's current play list; the download is added with the course
	 * title as file name, and the video title is then marked so the row shows as queued; on a
	 * database error nothing is marked.
	 */
	@UiThread
	protected void partDown(int position) {
		VideoLog video = mAdapter.getItem(position);
		try {
			DownloadService.getDownloadManager(this).addNewDownload(video.getVideoUrl(), title,
					video.getImgUrl(), video.getVideoTitle());
			mAdapter.addString(video.getVideoTitle());
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@UiThread
	protected void showLog() {
		new SweetAlertDialog(this)
				.setContentText("\u64ad\u653e\u6216\u4e0b\u8f7d\u6b21\u6570\u4e0d\u591f\u4e86\uff01").show();
	}

	/**
	 * Only taps on an item's download control start a download.
	 */
	@Override
	public void onItemChildClick(View childView, int position) {
		if (childView.getId() == R.id.down_course_item) {
			downCourse(position);
		}
	}
}
