package com.velnoza.zyk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnoza.adapt.HotAdapter;
import com.velnoza.fragment.BaseFragmentCallBack;
import com.velnoza.zyk.R;
import com.velnoza.zyk.bean.ArrayItem;
import com.velnoza.zyk.entity.CourseList;
import com.velnoza.zyk.help.BaseActivity;
import com.velnoza.zyk.http.HttpUtil;
import com.velnoza.zyk.http.Urls;
import com.velnoza.zyk.initview.CardsAnimationAdapter;
import com.velnoza.zyk.initview.InitView;
import com.velnoza.zyk.utils.FontManget;
import com.velnoza.zyk.utils.StringUtils;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.tiger.quicknews.wedget.swiptlistview.SwipeListView;

import java.io.IOException;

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
 * List of hot courses, loaded page by page; a pull to refresh reloads page 1 and replaces the
 * list, while reaching the bottom appends the next page.
 */
@EActivity(R.layout.activity_hot)
public class HotActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	@ViewById(R.id.back)
	protected TextView mBack;

	@ViewById(R.id.title_recent)
	protected TextView mTextView;

	@ViewById(R.id.progressBar)
	protected ProgressBar mProgressBar;

	@ViewById(R.id.mlistview)
	protected SwipeListView mlistview;

	@ViewById(R.id.mRefreshLayout)
	protected SwipeRefreshLayout swipe_container;

	BaseFragmentCallBack fragmentCallBack = null;

	private ObjectMapper objectMapper = new ObjectMapper();
	private boolean isRefresh = false;
	private HotAdapter mCourseAdapter;

	@AfterViews
	protected void init() {
		mBack.setVisibility(View.VISIBLE);
		mBack.setTypeface(FontManget.type(this));
		mBack.setText(getResources().getString(R.string.mback));
		mTextView.setText(getResources().getString(R.string.hot));
		InitView.instance().initSwipeRefreshLayout(swipe_container);
		InitView.instance().initListView(mlistview, this);
		swipe_container.setOnRefreshListener(this);
		mCourseAdapter = new HotAdapter(this, R.layout.adapter_hot);
		AnimationAdapter animationAdapter = new CardsAnimationAdapter(
				mCourseAdapter);
		animationAdapter.setAbsListView(mlistview);
		mlistview.setAdapter(animationAdapter);
		// The first load runs with isRefresh false, so its items are appended to the empty
		// adapter.
		loadData(getNewUrl(currentPage + ""));
		mlistview.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page counter advances before the request; getResult takes it back if the load
				// fails, so a failed page loads again on the next scroll.
				currentPage++;
				loadData(getNewUrl(currentPage + ""));
			}
		});
	}

	@Override
	public void onRefresh() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The counter is reset inside the delayed task, so a bottom load started during
				// the 2000 ms delay still uses the old page number.
				mlistview.setOnBottomStyle(true);
				currentPage = 1;
				// Tells getResult to replace the adapter contents instead of appending; getResult
				// clears it after one successful parse.
				isRefresh = true;
				loadData(getNewUrl(currentPage + ""));
			}
		}, 2000);
	}

	private void loadData(String url) {
		if (hasNetWork()) {
			loadNewList(url);
		} else {
			// Offline, the bottom loader and progress bar are stopped here; getResult gets the
			// cached copy, or an empty answer when there is none.
			mlistview.onBottomComplete();
			mProgressBar.setVisibility(View.GONE);
			showShortToast(getString(R.string.not_network));

			// 获取缓存
			String result = getCacheStr(url);
			if (!StringUtils.isEmpty(result)) {
				getResult(result);
			} else {
				getResult("");
			}
		}
	}

	/**
	 * Runs off the UI thread; getResult is marked UiThread, so the parsed list is applied on the
	 * main thread.
	 */
	@Background
	void loadNewList(String url) {
		try {
			String result = HttpUtil.getByHttpClient(this, url);
			if (!StringUtils.isEmpty(result)) {
				setCacheStr(url, result);
				getResult(result);
			} else {
				// An empty response fails the parse in getResult, which stops the spinners.
				getResult(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			getResult("");
		}
	}

	@ItemClick(R.id.mlistview)
	protected void onItemClick(int position) {
		CourseList courseList = mCourseAdapter.getItem(position);
		enterDetailActivity(courseList);
	}

	/**
	 * 进入详情页
	 * */
	private void enterDetailActivity(CourseList courseList) {
		/**
		 * 开启播放页面
		 * */
		initStart(courseList);
	}

	/**
	 * 开启播放页面
	 * */
	private void initStart(CourseList courseList) {
		// A missing id sends the user to login; otherwise the Urls.getNum check decides between
		// playing and Urls.showLog.
		if (Urls.getId(HotActivity.this) != null) {
			if (Urls.getNum(HotActivity.this)) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("courseList", courseList);
				// Courses without a name are ignored, so the click does nothing.
				if (courseList.getCourseName() != null) {
					openActivity(PlayCourseActivity_.class, bundle, 0);
				}
			} else {
				Urls.showLog(HotActivity.this);
			}
		} else {
			openActivity(LoignActivity_.class);
		}
	}

	@UiThread
	public void getResult(String result) {
		swipe_container.setRefreshing(false);
		ArrayItem listItem = null;
		try {
			listItem = objectMapper.readValue(result, ArrayItem.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// On a parse failure the adapter is left unchanged, isRefresh stays set and the page goes
		// back, so the next load asks for the failed page again and a refresh's page 1 still
		// replaces the list.
		if (listItem != null) {
			if (isRefresh) {
				isRefresh = false;
				mCourseAdapter.setDatas(listItem.getApiCourseList());
			} else {
				mCourseAdapter.addDatas(listItem.getApiCourseList());
				// An empty page turns off the bottom loader, so scrolling stops asking for more.
				if (listItem.getApiCourseList().size() == 0) {
					mlistview.setOnBottomStyle(false);
				}
			}
		} else {
			currentPage--;
		}
		// These indicators are reset whether or not parsing succeeded.
		mProgressBar.setVisibility(View.GONE);
		mlistview.onBottomComplete();
	}

	@Click(R.id.back)
	protected void onClickBack() {
		defaultFinishNotActivityHelper();
	}
}
