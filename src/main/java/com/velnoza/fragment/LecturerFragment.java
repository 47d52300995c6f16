/*
 * Shows a list of lecturers beside an alphabet index bar, filled from the server or, when offline,
 * from a string cached under the key "lectureFragment". After the views are bound, initView calls
 * loadData. That either starts loadNewList on a background thread or reads the cache, and both
 * paths end in getResult on the main thread. getResult parses the JSON, refreshes the cache and
 * passes the entity to initAuthorList, which wires the index bar, a header that follows scrolling,
 * and item clicks. onRefresh repeats the whole load after a two-second delay.
 */
package com.velnoza.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnoza.adapt.ListIndexAdapter;
import com.velnoza.adapter.base.BGAOnItemChildClickListener;
import com.velnoza.adapter.base.IndexView;
import com.velnoza.zyk.R;
import com.velnoza.zyk.entity.AuthorList;
import com.velnoza.zyk.entity.BasicEntity;
import com.velnoza.zyk.http.HttpUtil;
import com.velnoza.zyk.ui.LectrueActivity_;
import com.velnoza.zyk.utils.StringUtils;

import java.io.IOException;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

@EFragment(R.layout.fragment_listindexview)
public class LecturerFragment extends BaseFragment implements BGAOnItemChildClickListener, SwipeRefreshLayout.OnRefreshListener {
	@ViewById(R.id.lv_listindexview_data)
	protected ListView mDataLv;
	@ViewById(R.id.indexview)
	protected IndexView mIndexView;
	@ViewById(R.id.tv_listindexview_tip)
	protected TextView mTipTv;
	@ViewById(R.id.tv_listindexview_topc)
	protected TextView mTopcTv;
	/**
	 * Created in initView before the first load, because initAuthorList and the index listener
	 * both read it.
	 */
	private ListIndexAdapter mAdapter;
	/**
	 * Replaced by the parsed author list on every successful parse.
	 */
	protected List<AuthorList> mDatas;

	@AfterInject
	void initArray() {

	}

	

	@AfterViews
	void initView() {	
		mAdapter = new ListIndexAdapter(getActivity());
		loadData(GetAuthorList());
	}

	private void loadData(String url) {
		// When offline, the cached copy is shown after the toast; an empty cache string leaves the
		// list as it was.
		if (getMyActivity().hasNetWork()) {
			loadNewList(url);
		} else {
			getMyActivity().showShortToast(getString(R.string.not_network));
			String result = getMyActivity().getCacheStr("lectureFragment");
			if (!StringUtils.isEmpty(result)) {
				getResult(result);
			}
		}
	}

	@Background
	protected void loadNewList(String url) {

		String result;
		try {
			// This call runs off the main thread because of @Background, and getResult posts its
			// work back. An empty response falls back to the cache. Any exception is only printed,
			// so the list keeps its earlier contents.
			result = HttpUtil.getByHttpClient(getActivity(), url);
			Log.i("http", result);
			if (!StringUtils.isEmpty(result)) {
				getResult(result);
			} else {
				String cachedResult = getMyActivity().getCacheStr("lectureFragment");
				if (!StringUtils.isEmpty(cachedResult)) {
					getResult(cachedResult);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@UiThread
	protected void getResult(String result) {
		// The raw string is cached only after it parses, so a response that fails to parse keeps
		// the previous cache entry.
		try {
			BasicEntity mBasicEntity = objectMapper.readValue(result, BasicEntity.class);
			getMyActivity().setCacheStr("lectureFragment", result);
			initAuthorList(mBasicEntity);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void initAuthorList(BasicEntity mBasicEntity) {
		mIndexView.setTipTv(mTipTv);
		mIndexView.setOnChangedListener(new IndexView.OnChangedListener() {

			@Override
			public void onChanged(String sectionStr) {
				// The first character of the touched section selects the section; -1 means no
				// entry starts with it, so the list does not move.
				int position = mAdapter.getPositionForSection(sectionStr.charAt(0));
				if (position != -1) {
					mDataLv.setSelection(position);
				}
			}
		});

		mDatas = mBasicEntity.getAuthorLists();
		mAdapter.setDatas(mDatas);
		mDataLv.setAdapter(mAdapter);

		// The header text and scroll listener are only installed when there are entries; with an
		// empty list the header keeps whatever text it had.
		if (mAdapter != null && mAdapter.getCount() != 0) {
			mTopcTv.setText(mAdapter.getItem(0).getShortName());
			mDataLv.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// firstVisibleItem indexes the adapter directly, so the header shows the short
					// name of the topmost visible row.
					mTopcTv.setText(mAdapter.getItem(firstVisibleItem).getShortName());
				}
			});

			mAdapter.setOnItemChildClickListener(this);
		}
		
		mDataLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AuthorList authorList = (AuthorList) parent.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				// The tapped AuthorList is passed serialized under the "courseList" key, with
				// request code 0.
				bundle.putSerializable("courseList", authorList);
				getMyActivity().openActivity(LectrueActivity_.class, bundle, 0);
			}
		});
	}

	@Override
	public void onItemChildClick(View v, int position) {

	}

	@Override
	public void onRefresh() {
		// The Handler posts to the calling thread's looper after 2000 ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// A screen left within the delay has nothing to reload.
				if (getView() == null) {
					return;
				}
				loadData(GetAuthorList());
			}
		}, 2000);

	}


	
}
