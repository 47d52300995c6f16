/*
 * Shows a paged list of course search results, optionally narrowed by a category passed in the
 * intent, with pull-to-refresh, load-more at the bottom and a search popup that keeps a short
 * history. Every load goes through loadData. When online, loadNewList fetches the URL in the
 * background and caches it under that URL; when offline, the cached copy is replayed. getResult
 * then parses the page on the UI thread. The isRefresh flag and the inherited currentPage decide
 * whether a page replaces or extends the list. Search history lives in the cache under "search" as
 * one comma-joined string.
 */
package com.velnoza.zyk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnoza.adapt.CourseAdapter;
import com.velnoza.fragment.BaseFragmentCallBack;
import com.velnoza.popwindow.ShareSelect;
import com.velnoza.zyk.R;
import com.velnoza.zyk.bean.Classify;
import com.velnoza.zyk.bean.SearchAutoData;
import com.velnoza.zyk.entity.CourseList;
import com.velnoza.zyk.entity.CourseListAll;
import com.velnoza.zyk.help.BaseActivity;
import com.velnoza.zyk.http.HttpUtil;
import com.velnoza.zyk.http.Urls;
import com.velnoza.zyk.initview.CardsAnimationAdapter;
import com.velnoza.zyk.initview.InitView;
import com.velnoza.zyk.utils.BaseTools;
import com.velnoza.zyk.utils.FontManget;
import com.velnoza.zyk.utils.StringUtils;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.tiger.quicknews.wedget.swiptlistview.SwipeListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

@EActivity(R.layout.activity_hot)
public class ResultActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
	BaseFragmentCallBack fragmentCallBack = null;
	@ViewById(R.id.back)
	protected TextView mBack;
	@ViewById(R.id.progressBar)
	protected ProgressBar mProgressBar;

	@ViewById(R.id.title_recent)
	protected TextView mTextView;
	@ViewById(R.id.mRefreshLayout)
	protected SwipeRefreshLayout swipe_container;
	@ViewById(R.id.mlistview)
	protected SwipeListView mlistview;
	private ObjectMapper objectMapper = new ObjectMapper();
	/**
	 * When true, the next parsed page replaces the adapter's data instead of appending to it;
	 * getResult clears it after use.
	 */
	private boolean isRefresh = false;
	private CourseAdapter mCourseAdapter;
	private String content = "";
	@ViewById(R.id.search)
	protected TextView mSearch;
	private ShareSelect mSelect;
	/**
	 * Read in initArray; the search popup is built this many pixels wide minus 100, so a
	 * 1080-pixel screen gives a 980-pixel popup.
	 */
	private int mScreenWidth = 0;

	/**
	 * When set, its tag id is passed to getSearch with the title; otherwise null is passed in its
	 * place.
	 */
	private Classify mClassify = null;
	/**
	 * The current keyword. It starts from the intent's "title" extra and is replaced by each
	 * accepted search.
	 */
	private String title = null;
	/**
	 * Shared by the search icon and the popup's buttons, and dispatches on the clicked view's id.
	 */
	private View.OnClickListener onItem = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_button:
				String searchKey = mSelect.getmAuto_edit().getText().toString()
						.trim();
				// Only a trimmed key of at least two characters starts a search. For example, "a"
				// is ignored and the popup stays open.
				if (searchKey != null && searchKey.length() > 1) {
					saveSearchHistory(searchKey);
					mSelect.dismiss();
					title = searchKey;
					// Resetting to page 1 with isRefresh makes getResult replace the list.
					// setOnBottomStyle(true) turns bottom loading back on after an empty page
					// switched it off.
					currentPage = 1;
					isRefresh = true;
					mlistview.setOnBottomStyle(true);
					if (mClassify != null) {
						loadData(getSearch(mClassify.getTagID() + "", title));
					} else {
						loadData(getSearch(null, title));
					}

				}
				break;
			case R.id.search_error:
				mSelect.dismiss();
				break;

			case R.id.search:
				// A new popup is built on each tap so it shows the current history.
				mSelect = new ShareSelect(ResultActivity.this, onItem, onkey,
						initSearchHistory(), mScreenWidth - 100);
				mSelect.showAtLocation(mSearch, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, getHeight());
				break;

			}
		}

	};
	/**
	 * Pressing Enter in the popup's field runs the same search as the search button and also hides
	 * the soft keyboard.
	 */
	View.OnKeyListener onkey = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				// The search runs on the key press; the release is consumed too.
				if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
					return true;
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				String searchKey = mSelect.getmAuto_edit().getText().toString()
						.trim();
				if (searchKey != null && searchKey.length() > 1) {
					saveSearchHistory(searchKey);
					mSelect.dismiss();
					title = searchKey;
					currentPage = 1;
					isRefresh = true;
					mlistview.setOnBottomStyle(true);
					if (mClassify != null) {
						loadData(getSearch(mClassify.getTagID() + "", title));
					} else {
						loadData(getSearch(null, title));
					}

				}
				return true;
			}
			return false;
		}

	};

	/**
	 * 
	 * @Description: 对数据进行初始化
	 */
	@AfterInject
	void initArray() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		// getExtras returns null when the intent has no extras. The exception is then caught,
		// leaving mClassify and title null.
		try {
			if (getIntent().getExtras().getSerializable("courseList") != null) {
				mClassify = (Classify) getIntent().getExtras().getSerializable(
						"courseList");
			}
			if (getIntent().getExtras().getString("title") != null) {
				title = getIntent().getExtras().getString("title");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mScreenWidth = BaseTools.getWindowsWidth(this);
	}

	@AfterViews
	protected void init() {
		mBack.setVisibility(View.VISIBLE);
		mBack.setTypeface(FontManget.type(this));
		mBack.setText(getResources().getString(R.string.mback));
		mTextView.setText("搜索结果");
		mSearch.setTypeface(FontManget.type(this));
		mSearch.setVisibility(View.VISIBLE);
		mSearch.setOnClickListener(onItem);

		InitView.instance().initSwipeRefreshLayout(swipe_container);
		InitView.instance().initListView(mlistview, this);

		swipe_container.setOnRefreshListener(this);
		mCourseAdapter = new CourseAdapter(this, R.layout.list_item);
		// The list displays rows through the animation wrapper, while data is set and read on
		// mCourseAdapter directly.
		AnimationAdapter animationadapter = new CardsAnimationAdapter(
				mCourseAdapter);
		animationadapter.setAbsListView(mlistview);
		mlistview.setAdapter(animationadapter);
		if (mClassify != null) {
			loadData(getSearch(mClassify.getTagID() + "", title));
		} else {
			loadData(getSearch(null, title));
		}
		// Load-more advances currentPage and leaves isRefresh false, so getResult appends the next
		// page.
		mlistview.setOnBottomListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentPage++;
				if (mClassify != null) {
					loadData(getSearch(mClassify.getTagID() + "", title));
				} else {
					loadData(getSearch(null, title));
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// The reload starts 2000 ms after the pull, then fetches page 1 again and replaces the
		// list.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mlistview.setOnBottomStyle(true);
				currentPage = 1;
				isRefresh = true;
				if (mClassify != null) {
					loadData(getSearch(mClassify.getTagID() + "", title));
				} else {
					loadData(getSearch(null, title));
				}
			}
		}, 2000);

	}

	/**
	 * Offline, the spinners stop at once and the response last cached for this exact URL is
	 * replayed. With no cache, an empty string is passed, which ends in getResult's null-result
	 * branch.
	 */
	private void loadData(String url) {
		if (hasNetWork()) {
			loadNewList(url);
		} else {
			mlistview.onBottomComplete();
			mProgressBar.setVisibility(View.GONE);
			showShortToast(getString(R.string.not_network));
			String content = getCacheStr(url);
			if (!StringUtils.isEmpty(content)) {
				getResult(content);
			} else {
				getResult("");
			}
		}
	}

	/**
	 * Runs off the UI thread. A non-empty response is cached under its URL so an offline loadData
	 * can replay it, and any exception is turned into getResult("").
	 */
	@Background
	void loadNewList(String url) {
		try {

			String result = HttpUtil.getByHttpClient(this, url);
			if (!StringUtils.isEmpty(result)) {
				setCacheStr(url, result);
				getResult(result);
			} else {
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

	private void enterDetailActivity(CourseList courseList) {
		initStart(courseList);
	}

	/**
	 * With no stored id the user is sent to login. If Urls.getNum is false, Urls.showLog handles
	 * it. Otherwise the course opens in PlayCourseActivity_ as the "courseList" extra, but only
	 * when it has a course name.
	 */
	private void initStart(CourseList courseList) {
		if (Urls.getId(this) != null) {
			if (!Urls.getNum(this)) {
				Urls.showLog(ResultActivity.this);
			} else {
				Bundle bundle = new Bundle();
				bundle.putSerializable("courseList", courseList);
				if (courseList.getCourseName() != null) {
					openActivity(PlayCourseActivity_.class, bundle, 0);
				}

			}
		} else {
			// no user id: go to the login page
			openActivity(LoignActivity_.class);
		}
	}

	@UiThread
	public void getResult(String result) {
		// The refresh spinner is stopped before parsing, so it also stops when parsing fails.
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
			currentPage--; // 失败的一页下次重新加载
			mProgressBar.setVisibility(View.GONE);
			mlistview.onBottomComplete();
			return;
		}
		// A refresh with an empty page only shows a toast and keeps the old rows. When appending,
		// an empty page shows "no more" past page 1 and "none found" on page 1. In both append
		// cases setOnBottomStyle(false) stops further load-more until a new search or refresh
		// turns it back on.
		if (isRefresh) {
			isRefresh = false;
			if (listItem.getCourseList().size() > 0) {
				mCourseAdapter.setDatas(listItem.getCourseList());
			} else {
				showShortToast("抱歉，暂无相关搜索词资源。");
			}
		} else {
			if (listItem.getCourseList().size() > 0) {
				mCourseAdapter.addDatas(listItem.getCourseList());
			} else {
				if (currentPage != 1) {
					showShortToast("无更多相关搜索词资源。");
				} else {
					showShortToast("抱歉，暂无相关搜索词资源。");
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

	/**
	 * Moves the keyword to the front, drops its earlier copy, keeps at most five entries and
	 * writes each one followed by a comma. For example, "b,a," plus "a" gives "a,b,", and
	 * "e,d,c,b,a," plus "f" gives "f,e,d,c,b,".
	 */
	private void saveSearchHistory(String keyWord) {

		// A null or empty keyword leaves the stored history unchanged.
		if (keyWord == null || keyWord.length() < 1)
			return;
		String result = getCacheStr("search") == null ? "" : getCacheStr("search");
		String[] tmpHistory = result.split(",");
		ArrayList<String> history = new ArrayList<String>(
				Arrays.asList(tmpHistory));
		if (history.size() > 0) {
			int i;
			for (i = 0; i < history.size(); i++) {
				if (keyWord.equals(history.get(i))) {
					history.remove(i);
					break;
				}
			}
			history.add(0, keyWord);
		}
		if (history.size() > 0) {

			// keep at most the 5 most recent entries
			StringBuilder tmpHistoryBuilder = new StringBuilder();
			int size = history.size() > 5 ? 5 : history.size();
			for (int i = 0; i < size; i++) {
				tmpHistoryBuilder.append(history.get(i) + ",");
			}
			setCacheStr("search", tmpHistoryBuilder.toString());
		} else {
			setCacheStr("search", keyWord + ",");
		}
	}

	/**
	 * Builds one SearchAutoData per stored keyword for the popup. An empty first piece means
	 * nothing was stored, so an empty list is returned. split drops trailing empty strings, so
	 * "a,b," yields two entries.
	 */
	public ArrayList<SearchAutoData> initSearchHistory() {
		String result = getCacheStr("search") == null ? "" : getCacheStr("search");
		String[] tmpHistory = result.split(",");
		List<SearchAutoData> mOriginalValues = new ArrayList<SearchAutoData>();
		if (tmpHistory[0].length() > 0) {
			for (int i = 0; i < tmpHistory.length; i++) {
				SearchAutoData searchData = new SearchAutoData()
						.setContent(tmpHistory[i]);
				mOriginalValues.add(searchData);
			}
			return (ArrayList<SearchAutoData>) mOriginalValues;
		}
		return (ArrayList<SearchAutoData>) mOriginalValues;
	}
}
