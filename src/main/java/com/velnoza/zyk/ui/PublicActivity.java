/*
 * Shows a paged, pull-to-refresh list of courses for one category and offers a search popup with a
 * short history. The category comes from the "courseList" intent extra or from the spinner. Each
 * load goes through loadData: with a network, the page URL is fetched on a background thread and
 * the response is cached under that URL; without one, the cached response is read instead. Both
 * paths end in getResult on the UI thread, which parses the JSON and either replaces or appends
 * rows. isRefresh and the inherited currentPage are the state those steps share.
 */
package com.velnoza.zyk.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.velnoza.adapt.CourseAdapter;
import com.velnoza.adapt.SpinnerAdapter;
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

@SuppressWarnings("deprecation")
@EActivity(R.layout.activity_hot)
public class PublicActivity extends BaseActivity implements
		OnRefreshListener {
	@ViewById(R.id.back)
	protected TextView mBack;
	@ViewById(R.id.search)
	protected TextView mSearch;
	@ViewById(R.id.title_recent)
	protected TextView mTextView;
	@ViewById(R.id.progressBar)
	protected ProgressBar mProgressBar;
	@ViewById(R.id.mlistview)
	protected SwipeListView mlistview;
	@ViewById(R.id.mRefreshLayout)
	protected SwipeRefreshLayout swipe_container;
	@ViewById(R.id.pinner)
	protected Spinner mSpinner;
	BaseFragmentCallBack fragmentCallBack = null;

	private CourseAdapter mCourseAdapter;
	private ShareSelect mSelect;
	private ObjectMapper objectMapper = new ObjectMapper();
	/**
	 * When true, the next successful getResult replaces the list instead of appending. Refresh and
	 * category changes set it, and only a parsed result clears it, so it survives a failed load.
	 */
	private boolean isRefresh = false;
	private String content = "";
	/**
	 * Window width from BaseTools; the search popup is given this minus 100.
	 */
	private int mScreenWidth = 0;
	/**
	 * The category being shown: its tag ID builds each page URL through getNewUrl, and it is
	 * passed on to search results.
	 */
	private Classify mClassify = null;
	private SpinnerAdapter mSpinnerAdapter;
	/**
	 * Runs before the views are bound. With no extras, getExtras() returns null and the resulting
	 * exception is caught, leaving mClassify null.
	 */
	@AfterInject
	void initArray() {
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		try {
			if (getIntent().getExtras().getSerializable("courseList") != null) {
				mClassify = (Classify) getIntent().getExtras().getSerializable("courseList");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mSpinnerAdapter = new SpinnerAdapter(this,R.layout.adapter_spiner);
		mScreenWidth = BaseTools.getWindowsWidth(this);
	}

	@AfterViews
	protected void init() {
		mSpinner.setVisibility(View.VISIBLE);
		mSpinner.setAdapter(mSpinnerAdapter);
		mSpinnerAdapter.setDatas(addClassify());
		mSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
									   long id) {
				Classify obClass = (Classify) parent.getItemAtPosition(position);
				// Ignoring a selection whose title matches the current category keeps the
				// spinner's initial selection of the intent's category from loading a second time
				// alongside the load in init. With no category yet, the first selection always
				// loads.
				if (mClassify == null || !obClass.getTitle().equals(mClassify.getTitle())) {
					mClassify = obClass;
					// Re-enables bottom paging, which getResult switches off after an empty page.
					mlistview.setOnBottomStyle(true);
					currentPage = 1;
					isRefresh = true;
					loadData(getNewUrl(mClassify.getTagID()));
				}
            }

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

            }

        });
		// Sets the spinner to the category passed in through the intent extras; without one the
		// spinner's first entry is selected and loaded.
		mSpinner.setSelection(mClassify == null ? 0 : mClassify.getPosition());

		mBack.setVisibility(View.VISIBLE);
		mBack.setTypeface(FontManget.type(this));
		mBack.setText(getResources().getString(R.string.mback));

		mSearch.setTypeface(FontManget.type(this));
		mSearch.setVisibility(View.VISIBLE);
		mSearch.setOnClickListener(onItem);

		InitView.instance().initSwipeRefreshLayout(swipe_container);
		InitView.instance().initListView(mlistview, this);
		swipe_container.setOnRefreshListener(this);

		mCourseAdapter = new CourseAdapter(this, R.layout.list_item);
		AnimationAdapter animationAdapter = new CardsAnimationAdapter(
				mCourseAdapter);
		animationAdapter.setAbsListView(mlistview);
		mlistview.setAdapter(animationAdapter);
		if (mClassify != null) {
			loadData(getNewUrl(mClassify.getTagID()));
		}

		// Paging by scrolling to the bottom advances currentPage before loading (a failed load
		// takes it back). isRefresh stays false, so getResult appends the new page.
		mlistview.setOnBottomListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				currentPage++;
				if (mClassify != null) {
					loadData(getNewUrl(mClassify.getTagID()));
				}
			}
		});
	}

	@Override
	public void onRefresh() { // -下拉刷新
		// The reload starts 2000 ms after the pull. The refresh indicator keeps spinning until
		// getResult stops it.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mlistview.setOnBottomStyle(true);
				currentPage = 1; // 当前页
				isRefresh = true;
                if (mClassify != null) {
                    loadData(getNewUrl(mClassify.getTagID()));
                }
			}
		}, 2000);

	}

	private void loadData(String url) { // --从服务器拿数据，无网络时读缓存
		// Offline, getResult is called directly on the calling thread. An empty or missing cache
		// entry becomes "", which fails to parse and so takes the page number back.
		if (hasNetWork()) {
			loadNewList(url);
		} else {
			mlistview.onBottomComplete();
			mProgressBar.setVisibility(View.GONE);
			showShortToast(getString(R.string.not_network));
			String resultStr = getCacheStr(url);
			if (!StringUtils.isEmpty(resultStr)) {
				getResult(resultStr);
			} else {
				getResult("");
			}
		}
	}

	/**
	 * Runs on a background thread. Only non-empty responses are cached, so an empty reply does not
	 * overwrite an earlier cached page. Any exception is reported as "" so that getResult still
	 * hides the loading indicators.
	 */
	@Background
	void loadNewList(String url) { // ---访问网络地址获取数据
		try {
			String resultStr = HttpUtil.getByHttpClient(this, url);
			if (!StringUtils.isEmpty(resultStr)) {
				setCacheStr(url, resultStr);
				getResult(resultStr);
			} else {
				getResult(resultStr);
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

	private void enterDetailActivity(CourseList course) {

		initStart(course);
	}

	/**
	 * With no id from Urls, the login screen opens. If getNum is false, Urls.showLog is called
	 * instead. Otherwise the course is passed to the play screen, but only when it has a name.
	 */
	private void initStart(CourseList course) {
		if (Urls.getId(this) != null) {
			if (Urls.getNum(this)) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("courseList", course);
				if (course.getCourseName() != null) {
					openActivity(PlayCourseActivity_.class, bundle, 0);
				}
			} else {
				Urls.showLog(this);
			}
		} else {
			openActivity(LoignActivity_.class);
		}
	}

	/**
	 * Runs on the UI thread, so it may be called from the background loader.
	 */
	@UiThread
	public void getResult(String resultStr) {
		swipe_container.setRefreshing(false);
		CourseListAll dupInfo = null;
		try {
			// Any parse failure, including empty input, leaves dupInfo null.
			dupInfo = objectMapper.readValue(resultStr, CourseListAll.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 解析失败时不更新列表
		if (dupInfo == null) {
			// For example, if a refresh fails, currentPage drops from 1 to 0 while isRefresh stays
			// true. The next scroll to the bottom then raises it to 1 and replaces the list.
			currentPage--; // 失败的一页下次重新加载
			mProgressBar.setVisibility(View.GONE);
			mlistview.onBottomComplete();
			return;
		}
		// An empty page turns off bottom paging. On a refresh it also leaves the old rows in place
		// rather than clearing them.
		if (isRefresh) {
			isRefresh = false;
			if (dupInfo.getCourseList().size() > 0) {
				mCourseAdapter.setDatas(dupInfo.getCourseList());
			} else {
				mlistview.setOnBottomStyle(false);
			}
		} else {
			if (dupInfo.getCourseList().size() > 0) {
				mCourseAdapter.addDatas(dupInfo.getCourseList());
			} else {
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
	 * One listener serves the search icon and the popup's buttons, since it is handed to
	 * ShareSelect. mSelect exists only after the icon has been clicked once. Queries shorter than
	 * two characters are ignored.
	 */
	private OnClickListener onItem = new OnClickListener() { // --自定义dialog事件监听
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_button:
				String auto = mSelect.getmAuto_edit().getText().toString()
						.trim();
				if (auto != null && auto.length() > 1) {
					saveSearchHistory(auto);
					mSelect.dismiss();

					Bundle bundle = new Bundle();
					bundle.putString("title", auto);
					bundle.putSerializable("courseList", mClassify);
					openActivity(ResultActivity_.class, bundle, 0);
				}
				break;
			case R.id.search_error:
				mSelect.dismiss();
				break;
			case R.id.search:
				// A new popup is built on each click, loaded with the current history.
				mSelect = new ShareSelect(PublicActivity.this, onItem, onkey,
						initSearchHistory(), mScreenWidth - 100);
				mSelect.showAtLocation(mSearch, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, getHeight());
				break;
			}
		}
	};

	/**
	 * Passed to the search popup so that Enter runs the same search as its button.
	 */
	OnKeyListener onkey = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean isOnKey = false;
			// Returning true consumes the Enter key, so the edit field does not handle it too.
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				isOnKey = true;
				// The search runs on the key press; the release is consumed too.
				if (event.getAction() != KeyEvent.ACTION_DOWN) {
					return isOnKey;
				}
				// Toggles the soft keyboard before the query is read.
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,
						InputMethodManager.SHOW_FORCED);
				String auto = mSelect.getmAuto_edit().getText().toString()
						.trim();
				if (auto != null && auto.length() > 1) {
					saveSearchHistory(auto);
					mSelect.dismiss();
					Bundle bundle = new Bundle();
					bundle.putString("title", auto);
					bundle.putSerializable("courseList", mClassify);
					openActivity(ResultActivity_.class, bundle, 0);

				}
			}
			return isOnKey;
		}
	};



	/**
	 * Keeps the history as a comma-terminated string under the cache key "search", newest first
	 * and with no duplicates. For example, if "a,b,c," is stored, saving "b" removes the old "b"
	 * and puts it in front, giving "b,a,c,".
	 */
	private void saveSearchHistory(String text) {
		
		if (text == null || text.length() >= 1) {
			String hisResultStr;
			if (getCacheStr("search") == null) {
				hisResultStr = "";
			} else {
				hisResultStr = getCacheStr("search");
			}
			// split drops trailing empty strings, but an empty cache still yields one empty
			// element. The first save therefore stores the text followed by an empty entry, and
			// the next split drops that entry again.
			String[] hisArrays = hisResultStr.split(",");
			ArrayList<String> hisList = new ArrayList<String>(
					Arrays.asList(hisArrays));
			if (hisList.size() > 0) {
				for (int i = 0; i < hisList.size(); i++) {
					if (text.equals(hisList.get(i))) {
						hisList.remove(i);
						break;
					}
				}
				hisList.add(0, text);
			}
			if (hisList.size() > 0) {
				StringBuilder builder = new StringBuilder();
				// At most five entries are written back, so saving a sixth pushes the oldest out.
				int isize = 5;
				if (hisList.size() <= 5) {
					isize = hisList.size();
				}

				for (int i = 0; i < isize; i++) { // --截断前五个又加逗号的字符串
					builder.append(hisList.get(i) + ",");

				}// --builder.toString();就是新的历史记录字符串
				setCacheStr("search", builder.toString()); // --存入数据
			} else {
				setCacheStr("search", text + ",");
			}
		}
	}

	/**
	 * Turns each comma-separated history entry into a SearchAutoData, in stored order, so the
	 * newest entry comes first.
	 */
	public ArrayList<SearchAutoData> initSearchHistory() { // ----从缓存里拿到历史记录
		String hisResultStr;
		if (getCacheStr("search") == null) {
			hisResultStr = "";
		} else {
			hisResultStr = getCacheStr("search");
		}
		String[] hisArrays = hisResultStr.split(",");

		ArrayList<SearchAutoData> mOriginalValues = new ArrayList<SearchAutoData>();
		// An empty cache splits into one empty element, which gives an empty list.
		if (hisArrays[0].length() > 0) {
			for (int i = 0; i < hisArrays.length; i++) {
				mOriginalValues.add(new SearchAutoData().setContent(hisArrays[i]));
			}
			return mOriginalValues;
		} else {

			return mOriginalValues;

		}

	}
}
