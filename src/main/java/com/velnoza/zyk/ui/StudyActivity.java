/*
 * Study-history screen: it loads the user's study logs page by page into a swipe list, with
 * pull-to-refresh, offline fallback to cached replies and per-item deletion. Network reads run in
 * @Background methods, and every list reply goes to getResult on the UI thread. getResult uses
 * isRefresh to choose between replacing and appending rows, and it steps the inherited currentPage
 * back when a reply cannot be parsed. The title-bar button toggles delete buttons in the adapter.
 * A delete click sends the log id to the server and removes the row only when the reply signals
 * success.
 */
package com.velnoza.zyk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnoza.adapt.StudyAdapter;
import com.velnoza.adapter.base.BGAOnItemChildClickListener;
import com.velnoza.fragment.BaseFragmentCallBack;
import com.velnoza.zyk.R;
import com.velnoza.zyk.entity.CourseList;
import com.velnoza.zyk.entity.CourseListAll;
import com.velnoza.zyk.entity.VideoLog;
import com.velnoza.zyk.help.BaseActivity;
import com.velnoza.zyk.http.HttpUtil;
import com.velnoza.zyk.http.Urls;
import com.velnoza.zyk.initview.CardsAnimationAdapter;
import com.velnoza.zyk.initview.InitView;
import com.velnoza.zyk.utils.BaseTools;
import com.velnoza.zyk.utils.FontManget;
import com.velnoza.zyk.utils.ShareUtil;
import com.velnoza.zyk.utils.StringUtils;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.tiger.quicknews.wedget.swiptlistview.SwipeListView;

import java.io.IOException;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 学习记录
 */
@EActivity(R.layout.activity_hot)
public class StudyActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, BGAOnItemChildClickListener {

	@ViewById(R.id.back)
	protected TextView mBack;

	@ViewById(R.id.search)
	protected TextView mDelete;

	@ViewById(R.id.title_recent)
	protected TextView mTextView;

	@ViewById(R.id.mlistview)
	protected SwipeListView mlistview;

	@ViewById(R.id.progressBar)
	protected ProgressBar mProgressBar;

	@ViewById(R.id.mRefreshLayout)
	protected SwipeRefreshLayout swipe_container;

	BaseFragmentCallBack fragmentCallBack = null;

	private ObjectMapper objectMapper = new ObjectMapper();

	/**
	 * Set by onRefresh and cleared by the next reply that parses, so that reply replaces the list
	 * instead of being appended.
	 */
	private boolean isRefresh = false;

	private String content = "";

	private int mScreenWidth = 0;

	private StudyAdapter mCourseAdapter;
	
	private String title = null;
	
	private String userId = null;

	/**
	 * Runs after injection and before views are bound, so the adapter exists when init attaches it
	 * to the list.
	 */
	@AfterInject
	void initArray() {

		getWindow().setFlags(LayoutParams.FLAG_HARDWARE_ACCELERATED,
				LayoutParams.FLAG_HARDWARE_ACCELERATED);

		mCourseAdapter = new StudyAdapter(this, R.layout.list_item);

		mScreenWidth = BaseTools.getWindowsWidth(this);

	}

	@AfterViews
	protected void init() {
		
		// Read once here; the first load, each bottom load and each refresh build their URL from
		// this id.
		userId = ShareUtil.getString(this, "UserID");

		mBack.setVisibility(View.VISIBLE);
		mBack.setTypeface(FontManget.type(this));
		mBack.setText(getResources().getString(R.string.mback));
		mDelete.setVisibility(View.VISIBLE);
		mDelete.setTypeface(FontManget.type(this));
		mDelete.setText(getResources().getString(R.string.delete));
		mTextView.setText("我的学习记录");

		InitView.instance().initSwipeRefreshLayout(swipe_container);
		InitView.instance().initListView(mlistview, this);
		swipe_container.setOnRefreshListener(this);

		mCourseAdapter.setOnItemChildClickListener(this);

		AnimationAdapter animationAdapter = new CardsAnimationAdapter(
				mCourseAdapter);
		animationAdapter.setAbsListView(mlistview);
		mlistview.setAdapter(animationAdapter);

		/** 请求数据 */
		loadData(getStudyLogs(userId));

		// Reaching the bottom advances currentPage before building the URL; getResult steps it
		// back if that page fails to parse.
		mlistview.setOnBottomListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				currentPage++;
				loadData(getStudyLogs(userId));
			}
		});

	}

	@Override
	public void onRefresh() {

		// Waits 2000 ms, then resets paging to page 1 and re-enables the bottom loader; isRefresh
		// makes the reply replace the list.
		new Handler().postDelayed(new Runnable() {
			public void run() {

				mlistview.setOnBottomStyle(true);
				currentPage = 1;
				isRefresh = true;
				loadData(getStudyLogs(userId));

			}
		}, 2000);
	}

	private void loadData(String url) {

		// When offline, the last reply cached for this exact URL is replayed. If there is none,
		// the empty string sends getResult down its failure path.
		if (hasNetWork()) {

			loadNewList(url);

		} else {

			mlistview.onBottomComplete();

			mProgressBar.setVisibility(View.GONE);

			showShortToast(getString(R.string.not_network));

			String result = getCacheStr(url);

			if (!StringUtils.isEmpty(result)) {

				getResult(result);
			} else {

				getResult("");
			}

		}
	}

	/**
	 * 请求数据
	 */
	@Background
	void loadNewList(String url) {

		try {

			String result = HttpUtil.getByHttpClient(this, url);

			if (!StringUtils.isEmpty(result)) {

				// Only non-empty replies are cached, keyed by URL, so offline loads replay the
				// latest good reply for that page.
				setCacheStr(url, result);

				getResult(result);

			} else {

				getResult(result);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// An exception is handled like an empty reply, so the spinner and the bottom loader
			// are still released.
			getResult("");
		}
	}

	@ItemClick(R.id.mlistview)
	protected void onItemClick(int position) {

		VideoLog videoLog = mCourseAdapter.getItem(position);

		enterDetailActivity(videoLog);
	}

	private void enterDetailActivity(VideoLog videoLog) {
		
		initStart(videoLog);

	}

	/**
	 * 跳转到视频播放界面
	 * @param videoLog
	 */
	private void initStart(VideoLog videoLog) {

		// The player receives a minimal CourseList with only id and name, mode 2 under
		// PLAY_COURSE, and the video id under videolog.
		Bundle bundle = new Bundle();

		CourseList course = new CourseList();

		course.setCourseId(videoLog.getCourseId());

		course.setCourseName(videoLog.getCourseName());

		bundle.putSerializable("courseList", course);

		bundle.putInt("PLAY_COURSE", 2);

		bundle.putString("videolog", videoLog.getVideoId());

		// Nothing opens when the log has no course name; otherwise Urls.getNum decides between
		// opening the player and calling Urls.showLog.
		if (videoLog.getCourseName() != null) {

			if(Urls.getNum(this)){

				Class<?> class1 = PlayCourseActivity_.class;

				openActivity(class1, bundle, 0);

			}else{
				Urls.showLog(this);
			}

		}

	}

	@UiThread
	public void getResult(String result) {

		// Stops the refresh spinner first, whatever the outcome.
		swipe_container.setRefreshing(false);
		CourseListAll listItem = null;

		try {

			listItem = objectMapper.readValue(result, CourseListAll.class);

		} catch (JsonParseException e) {

			e.printStackTrace();
		} catch (JsonMappingException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

		// 解析失败时不更新列表
		if (listItem == null) {
			// Example: a bottom hit moved currentPage from 2 to 3; an unreadable reply returns it
			// to 2, so the next bottom hit asks for page 3 again.
			currentPage--; // 失败的一页下次重新加载
			mProgressBar.setVisibility(View.GONE);
			mlistview.onBottomComplete();
			return;
		}

		if (isRefresh) {
			
			isRefresh = false;

			// An empty refresh keeps the old rows and only marks the end of the list.
			if (listItem.getStudylogs().size() > 0) {

				mCourseAdapter.setDatas(listItem.getStudylogs());

			} else {

				mlistview.setOnBottomStyle(false);
			}

		} else {

			if (listItem.getStudylogs().size() > 0) {

				mCourseAdapter.addDatas(listItem.getStudylogs());

			} else {

				// The empty-history toast appears only when page 1 itself comes back empty.
				if (currentPage == 1) {

					showShortToast("暂无学习记录");
				}

				mlistview.setOnBottomStyle(false);

			}

		}

		mProgressBar.setVisibility(View.GONE);

		mlistview.onBottomComplete();

	}
	
	@Click(R.id.back)
	protected void onClickBack() {

		defaultFinishNotActivityHelper();

	}
	
	@Click(R.id.search)
	protected void onClickSearch() {

		// Flips the adapter's delete-button visibility and redraws every row.
		mCourseAdapter.setShoworhide(!mCourseAdapter.getShoworhide());
		mCourseAdapter.notifyDataSetChanged();

	}

	@Override
	public void onItemChildClick(View v, int position) {

		if (v.getId() == R.id.delete_back) {

			 // The position is captured at click time and is later used to remove that row.
			 loadDelete(getDeleteStudylog() + "?logID=" + mCourseAdapter.getItem(position).getLogId(),position);

		}

	}
	/**
	 * Passes a non-empty reply to the list-parsing getResult(String), not to the delete-result
	 * overload.
	 */
	@Background
	void deleteNewList(String url) {

		try {

			String result = HttpUtil.getByHttpClient(this, url);

			if (!StringUtils.isEmpty(result)) {

				getResult(result);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除数据
	 * 
	 * @param url
	 * @param position
	 */
	@Background
	void loadDelete(String url,int position) {

		// Without network only a toast is shown, posted to the UI thread because this method runs
		// in the background.
		if (hasNetWork()) {

			try {

				String result = HttpUtil.getByHttpClient(this, url);

				if (!StringUtils.isEmpty(result)) {

					getResult(result,position);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {

			runOnUiThread(new Runnable() {
				public void run() {
					showShortToast(getString(R.string.not_network));
				}
			});

		}
	}

	@UiThread
	void getResult(String result ,int position) {

			// Any reply text containing the character 1 counts as success; Urls.writeLogin(1) then
			// runs and the row at the clicked position is removed.
			if (result.contains("1")) {

				showShortToast("删除成功");

				Urls.writeLogin(1);

				mCourseAdapter.removeItem(position);


			} else {

				showShortToast("删除失败");
			}

	}
}
