/*
 * Shows a paged, pull-to-refresh list of courses for one tag, passed in the "courseList" argument.
 * A load goes from loadData to loadNewList, which fetches in the background and caches each
 * non-empty reply by URL, or, when offline, to the cached reply. Either way it ends in getResult
 * on the UI thread, which parses a CourseListAll and replaces the list when isRefresh is set, else
 * appends to it. Reaching the bottom advances currentPage and a refresh resets it to 1. A failed
 * parse steps currentPage back, and an empty page turns paging off until the next refresh. Tapping
 * a course opens the player only for a logged-in user who passes Urls.getNum.
 */
package com.velnoza.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.velnoza.adapt.CourseAdapter;
import com.velnoza.zyk.R;
import com.velnoza.zyk.entity.CourseList;
import com.velnoza.zyk.entity.CourseListAll;
import com.velnoza.zyk.http.HttpUtil;
import com.velnoza.zyk.http.Urls;
import com.velnoza.zyk.initview.CardsAnimationAdapter;
import com.velnoza.zyk.initview.InitView;
import com.velnoza.zyk.ui.LoignActivity_;
import com.velnoza.zyk.ui.PlayCourseActivity_;
import com.velnoza.zyk.utils.StringUtils;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.tiger.quicknews.wedget.swiptlistview.SwipeListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

@EFragment(R.layout.contentfragment)
public class ContentFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener {
	@ViewById(R.id.progressBar)
	protected ProgressBar mProgressBar;
	@ViewById(R.id.mlistview)
	protected SwipeListView mlistview;
	@ViewById(R.id.mRefreshLayout)
	protected SwipeRefreshLayout swipe_container;
	protected List<CourseList> listModels;
	protected CourseAdapter mCourseAdapter;
	/**
	 * Hides BaseFragment's objectMapper; getResult parses with this one.
	 */
	private ObjectMapper objectMapper = new ObjectMapper();
	private String TagID;
	/**
	 * While true, the next parsed page replaces the adapter's data instead of being appended.
	 */
	private boolean isRefresh = true;
	/**
	 * Cleared when a page comes back empty, after which the bottom listener ignores the bottom
	 * being reached.
	 */
	private boolean isBottomRefresh = true;

	@AfterInject
	void initArray() {
		listModels = new ArrayList<CourseList>();
		mCourseAdapter = new CourseAdapter(getActivity(), R.layout.list_item);
		// The arguments must be set and carry the tag under "courseList", or getArguments() is
		// null and this throws.
		TagID = getArguments().getString("courseList");
		Log.i("name", getNewUrl(TagID));
	}

	@AfterViews
	protected void init() {
		InitView.instance().initSwipeRefreshLayout(swipe_container);
		InitView.instance().initListView(mlistview, getActivity());
		swipe_container.setOnRefreshListener(this);
		AnimationAdapter animationAdapter = new CardsAnimationAdapter(
				mCourseAdapter);
		animationAdapter.setAbsListView(mlistview);
		mlistview.setAdapter(animationAdapter);
		Log.i("name", getNewUrl(TagID));
		// isRefresh is cleared before the first load, so that page takes the append branch of
		// getResult and is also added to listModels. When the view is rebuilt later, isRefresh is
		// normally false, so only the progress bar is hidden and the adapter keeps its items.
		if (isRefresh) {
			isRefresh = false;
			loadData(getNewUrl(TagID));
			isRefresh = false;
		} else {
			mProgressBar.setVisibility(View.GONE);
		}
		// The page is bumped before the URL is built, e.g. page 1 becomes 2 and PageIndex=2 is
		// requested; a failed load steps it back.
		mlistview.setOnBottomListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isBottomRefresh) {
					currentPage++;
					loadData(getNewUrl(TagID));
				}
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onRefresh() {
		// The reload runs after 2000 ms on the main thread's looper, since onRefresh is called on
		// that thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// A screen left within the delay has nothing to reload.
				if (getView() == null) {
					return;
				}
				// All three are reset before loadData so the URL asks for page 1, the reply
				// replaces the list and paging is allowed again.
				currentPage = 1;
				isRefresh = true;
				isBottomRefresh = true;
				mlistview.setOnBottomStyle(true);
				loadData(getNewUrl(TagID));
			}
		}, 2000);
	}

	private void loadData(String url) {
		// Offline, any cached reply for this exact URL is used. Because the URL holds currentPage,
		// only a page fetched before at that index is found. An empty cache passes "", which
		// getResult cannot parse, so the page is rolled back.
		if (getMyActivity().hasNetWork()) {
			loadNewList(url);
		} else {
			mlistview.onBottomComplete();
			mProgressBar.setVisibility(View.GONE);
			getMyActivity().showShortToast(getString(R.string.not_network));
			String result = getMyActivity().getCacheStr(url);
			if (!StringUtils.isEmpty(result)) {
				getResult(result);
			} else {
				getResult("");
			}

		}
	}

	/**
	 * Runs on a background thread; getResult is marked to run on the UI thread, so its result is
	 * posted back there.
	 */
	@Background
	void loadNewList(String url) {
		try {
			String result = HttpUtil.getByHttpClient(getActivity(), url);
			// Only non-empty replies are cached, but an empty one still reaches getResult so the
			// spinners stop.
			if (!StringUtils.isEmpty(result)) {
				getMyActivity().setCacheStr(url, result);
				getResult(result);
			} else {
				getResult(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, HTTP or otherwise, ends in getResult with "", so the spinners stop and
			// the page is rolled back.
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

	private void initStart(CourseList courseList) {
		// With no stored id the login screen opens. With an id but a false Urls.getNum,
		// Urls.showLog runs. Otherwise the player opens for a course that has a name.
		if (Urls.getId(getMyActivity()) != null) {
			if (Urls.getNum(getMyActivity())) {
				Class<?> class1;
				Bundle bundle = new Bundle();
				bundle.putSerializable("courseList", courseList);
				if (courseList.getCourseName() != null) {
					class1 = PlayCourseActivity_.class;
					getMyActivity().openActivity(class1, bundle, 0);
				}

			} else {
				Urls.showLog(getMyActivity());
			}
		} else {
			getMyActivity().openActivity(LoignActivity_.class);
		}
	}

	/**
	 * Calls made after the view is destroyed are dropped, so a late reply does not touch views
	 * that no longer exist.
	 */
	@UiThread
	@IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
	public void getResult(String result) {
		// The refresh spinner stops whatever the outcome.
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
			// E.g. a bottom reach moves page 2 to 3 and the load fails, so the page returns to 2
			// and the next reach asks for 3 again. A failed refresh leaves page 0 with isRefresh
			// still true, so the next bottom reach asks for page 1 and that reply replaces the
			// list.
			currentPage--; // 失败的一页下次重新加载
			mProgressBar.setVisibility(View.GONE);
			mlistview.onBottomComplete();
			return;
		}
		// A refresh replaces the adapter's data but leaves listModels as it was. An empty page
		// keeps the old items on screen and turns paging off.
		if (isRefresh) {
			isRefresh = false;
			if ((listItem.getCourseList().size() > 0)) {
				mCourseAdapter.setDatas((listItem.getCourseList()));
			} else {
				isBottomRefresh = false;
				mlistview.setOnBottomStyle(false);
			}
		} else {
			// An appended page goes into both the adapter and listModels; an empty one marks the
			// end of the list.
			if ((listItem.getCourseList().size() > 0)) {
				mCourseAdapter.addDatas(listItem.getCourseList());
				listModels.addAll(listItem.getCourseList());
			} else {
				isBottomRefresh = false;
				mlistview.setOnBottomStyle(false);
			}
		}
		mProgressBar.setVisibility(View.GONE);
		mlistview.onBottomComplete();
	}
}
