/*
 * Shows one course category as a strip of subcategory tabs above a ViewPager of content pages,
 * with a spinner to switch category and a popup search. The category arrives as a serialized
 * Classify in the intent. init prepares the adapters and tab width, and initView then wires the
 * spinner and loads that category's catalog. Loading fetches JSON in the background when online
 * and caches it under its URL, or falls back to that cache when offline; getResult parses it on
 * the UI thread and rebuilds tabs and pages from the same list, so tab i and page i share one
 * catalog entry. Search queries are kept as a comma-joined cache entry of the five most recent.
 */
package com.velnoza.zyk.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velnoza.adapt.SpinnerAdapter;
import com.velnoza.adapter.base.BasePagerAdapter;
import com.velnoza.fragment.ContentFragment_;
import com.velnoza.popwindow.ShareSelect;
import com.velnoza.zyk.R;
import com.velnoza.zyk.bean.Classify;
import com.velnoza.zyk.bean.SearchAutoData;
import com.velnoza.zyk.entity.BasicEntity;
import com.velnoza.zyk.entity.CataList;
import com.velnoza.zyk.help.BaseActivity;
import com.velnoza.zyk.http.HttpUtil;
import com.velnoza.zyk.utils.BaseTools;
import com.velnoza.zyk.utils.FontManget;
import com.velnoza.zyk.utils.StringUtils;
import com.velnoza.zyk.wiget.ColumnHorizontalScrollView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

/**
 * 课程一级分类列表
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
@EActivity(R.layout.activity_classify)
public class CopyClassifyActivity extends BaseActivity {

	@ViewById(R.id.mviewpager)
	protected ViewPager mViewPager;
	@ViewById(R.id.search)
	protected TextView mSearch;
	@ViewById(R.id.back)
	protected TextView mBack;
	@ViewById(R.id.title_recent)
	protected TextView mTextView;
	/**
	 * Holds the generated tab views; a child's index is also the index of its page in the pager.
	 */
	@ViewById(R.id.mRadioGroup_content)
	protected LinearLayout mRadioGroup_content;
	@ViewById(R.id.defout)
	protected TextView mDefout;
	@ViewById(R.id.mColumnHorizontalScrollView)
	protected ColumnHorizontalScrollView mColumnHorizontalScrollView;
	@ViewById(R.id.rl_column)
	protected RelativeLayout rl_column;
	@ViewById(R.id.shade_left)
	protected ImageView shade_left;
	@ViewById(R.id.shade_right)
	protected ImageView shade_right;

	@ViewById(R.id.pinner)
	protected Spinner mSpinner;
	
	/**
	 * The category currently shown; it is replaced when the spinner picks a different title and is
	 * handed to the search result screen.
	 */
	private Classify mClassify;
	private BasePagerAdapter mAdapter;
	private Fragment newfragment;
	private ArrayList<Fragment> fragments;
	private int mScreenWidth = 0;
	private int mItemWidth = 0;
	/**
	 * Index of the highlighted tab, reset to 0 whenever the tabs are rebuilt.
	 */
	private int columnSelectIndex = 0;
	/**
	 * A new popup is created on each search tap; the search button and Enter handlers read the
	 * query from the latest one.
	 */
	private ShareSelect mSelect;
	private SpinnerAdapter mSpinnerAdapter;

	/**
	 * Runs before views are injected, so the category, the adapters and the tab width are ready
	 * when initView uses them.
	 */
	@AfterInject
	void init() {
		this.getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
				// If the extras are missing or the value is not a Classify, the exception is
				// printed and mClassify stays null.
				try {
					if (getIntent().getExtras().getSerializable("courseList") != null) {
						mClassify = ((Classify)getIntent().getExtras().getSerializable("courseList"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		mAdapter = new BasePagerAdapter(getSupportFragmentManager());
		mSpinnerAdapter=new SpinnerAdapter(this,R.layout.adapter_spiner);
		mScreenWidth = BaseTools.getWindowsWidth(this);
		// For a 1080 px wide screen each tab is 270 px, so four tabs span the width.
		mItemWidth = mScreenWidth / 4;// 一个Item宽度
		fragments = new ArrayList<Fragment>();
	}

	/**
	 * Online, the fetch runs in the background; offline, a toast is shown and the cached response
	 * for the same URL is used, and nothing changes when there is none.
	 */
	private void loadData(String url) {
		if (hasNetWork()) {
			loadNewList(url);
		}else{
			showShortToast(getString(R.string.not_network));
			String result=getCacheStr(url);
			if (!StringUtils.isEmpty(result)) {
				getResult(result);
			}
		}
	}

	/**
	 * Runs off the UI thread; only a non-empty response is cached and shown, and any failure is
	 * printed, leaving the current tabs and pages in place.
	 */
	@Background
	protected void loadNewList(String url) {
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
	 * Runs on the UI thread because it rebuilds views; a parse or mapping failure is printed and
	 * the screen is left as it was.
	 */
	@UiThread
	protected void getResult(String result) {
		try {
			BasicEntity mBasicEntity = objectMapper.readValue(result,
					BasicEntity.class);
			initSliderLayout(mBasicEntity);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The pager gets its adapter and page listener before the tabs and fragments are filled in.
	 */
	private void initSliderLayout(BasicEntity mBasicEntity) {
		initViewPager();
		initColumnData(mBasicEntity.getCataList());
	}

	/**
	 * Runs after injection, so mSpinnerAdapter and mClassify set in init are available; the first
	 * load is started at the end of this method.
	 */
	@AfterViews
	void initView() {
		mSpinner.setVisibility(View.VISIBLE);
		mSpinner.setAdapter(mSpinnerAdapter);
		mSpinnerAdapter.setDatas(addClassify());
		mSpinner.setPrompt(mClassify.getTitle());
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Classify classify = (Classify) parent.getItemAtPosition(position);
				// Categories are compared by title, so picking the one already shown, including
				// the selection made below, starts no second load.
				if (!mClassify.getTitle().equals(classify.getTitle())) {
					mClassify = classify;
					loadData(getCatalogLevel(classify.getTagID()));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Selects the spinner entry at the category's stored position; when that entry has the
		// same title as mClassify the listener skips the reload.
		mSpinner.setSelection(mClassify.getPosition());
		mBack.setVisibility(View.VISIBLE);
		mBack.setTypeface(FontManget.type(this));
		mSearch.setTypeface(FontManget.type(this));
		mSearch.setVisibility(View.VISIBLE);
		mBack.setText(getResources().getString(R.string.mback));
		mTextView.setVisibility(View.GONE);
		// The search icon goes through the shared onItem listener, which the popup also receives,
		// so its buttons land in the same switch.
		mSearch.setOnClickListener(onItem);
		loadData(getCatalogLevel(mClassify.getTagID()));
	}

	@Click(R.id.back)
	void onClickBack() {
		defaultFinishNotActivityHelper();
	}

	/*************************************************************************************************/

	/**
	 * 初始化列数据
	 */
	private void initColumnData(List<CataList> items) {
		// Tabs and fragments come from the same list in the same order, which keeps tab index and
		// page index aligned.
		initTabColumn(items);
		initFragment(items);
	}

	/**
	 * Creates one ContentFragment_ per catalog entry, passing the entry's tag ID as "courseList";
	 * the list is cleared first and handed whole to the adapter, replacing the old pages.
	 */
	private void initFragment(List<CataList> items) {
		fragments.clear();
		int count = items.size();
		for (int i = 0; i < count; i++) {
			newfragment = new ContentFragment_();
			Bundle data = new Bundle();
			data.putString("courseList", items.get(i).getTagID());
			newfragment.setArguments(data);
			fragments.add(newfragment);
		}
		mAdapter.setFragments(fragments);
	}

	/**
	 * 初始化Column栏目项
	 */
	private void initTabColumn(List<CataList> items) {
		// Old tabs are removed so a reload does not append to the previous set; the new first tab
		// starts selected, as the pager starts on its first page.
		mRadioGroup_content.removeAllViews();
		columnSelectIndex = 0;
		int count = items.size();
		mColumnHorizontalScrollView.setParam(this, mScreenWidth,
				mRadioGroup_content, shade_left, shade_right, null, rl_column);
		for (int i = 0; i < count; i++) {
			// Each tab is mItemWidth wide with 5 px on each side, so at 270 px a tab takes 280 px
			// of the strip.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					mItemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			TextView columnTextView = new TextView(this);
			columnTextView.setTextAppearance(this,
					R.style.top_category_scroll_view_item_text);
			columnTextView.setBackgroundResource(R.drawable.text_selsect);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(5, 5, 5, 5);
			columnTextView.setId(i);
			columnTextView.setText(items.get(i).getCatalogName());
			columnTextView.setTextColor(getResources().getColorStateList(
					R.color.top_category_scroll_text_color_day));
			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
			}
			// Deselects every other tab and selects the tapped one, then moves the pager to its
			// index; the resulting page change also calls selectTab, which scrolls the strip.
			columnTextView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View localView = mRadioGroup_content.getChildAt(i);
						if (localView != v)
							localView.setSelected(false);
						else {
							localView.setSelected(true);
							// 进入当前列表
							mViewPager.setCurrentItem(i);
						}
					}
				}
			});
			// Inserted at index i so child order matches fragment order.
			mRadioGroup_content.addView(columnTextView, i, params);
		}
	}

	private void initViewPager() {
		// Keeps one page on each side of the current one alive.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(pageListener);
	}

	/**
	 * 当栏目项发生变化时候调用
	 */
	private void selectTab(int tabPosition) {
		columnSelectIndex = tabPosition;
		// Every pass scrolls to the same target; only the tab at tabPosition is measured. The
		// target centers that tab: with left 540, width 270 and screen 1080, the scroll x is 540 +
		// 135 - 540 = 135.
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(tabPosition);
			int width = checkView.getMeasuredWidth();
			int left = checkView.getLeft();
			int scrollX = left + width / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
		}

		// 判断是否选中
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			View checkView = mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			if (j == tabPosition) {
				ischeck = true;
			} else {
				ischeck = false;
			}
			// Leaves exactly the tab at tabPosition selected.
			checkView.setSelected(ischeck);
		}
	}

	/**
	 * ViewPager切换监听方法
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		// Fires both for swipes and for setCurrentItem calls from tab taps, keeping the tab
		// highlight and scroll in step with the page.
		@Override
		public void onPageSelected(int position) {
			mViewPager.setCurrentItem(position);
			selectTab(position);
		}

	};

	/**
	 * Shared by the search icon and the popup's buttons, told apart by view id.
	 */
	private View.OnClickListener onItem = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search:
				// Each tap builds a fresh popup filled with the current search history, 100 px
				// narrower than the screen.
				mSelect = new ShareSelect(CopyClassifyActivity.this, onItem,
						onkey, initSearchHistory(), mScreenWidth - 100);
				// Offset from the top by getHeight(), and the popup width is the screen width minus
				// 100 px.
				mSelect.showAtLocation(mSearch, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, getHeight());
				break;
			case R.id.search_button:
				String text = mSelect.getmAuto_edit().getText().toString()
						.trim();
				// A query needs at least two characters after trimming; a shorter one leaves the
				// popup open and does nothing.
				if (text != null && text.length() > 1) {
					saveSearchHistory(text);
					mSelect.dismiss();
					Bundle b = new Bundle();
					b.putString("title", text);
					// The current category travels with the query to the result screen.
					b.putSerializable("courseList", mClassify);
					openActivity(ResultActivity_.class, b, 0);
				}
				break;
			case R.id.search_error:
				mSelect.dismiss();
				break;
			}
		}
	};

	View.OnKeyListener onkey = new View.OnKeyListener() {
		public boolean onKey(android.view.View view, int keyCode,
				KeyEvent keyEvent) {
			// Enter hides the keyboard and runs the same search as the search button. Returning true
			// consumes every Enter key, including ones from queries too short to search.
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				// The search runs on the key press; the release is consumed too.
				if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
					return true;
				}
				InputMethodManager mInput = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
				mInput.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				String text = mSelect.getmAuto_edit().getText().toString()
						.trim();
				if (text != null && text.length() > 1) {
					saveSearchHistory(text);
					mSelect.dismiss();
					Bundle b = new Bundle();
					b.putString("title", text);
					b.putSerializable("courseList", mClassify);
					openActivity(ResultActivity_.class, b, 0);
				}
				return true;
			}
			return false;
		}
	};

	/**
	 * Moves a repeated query to the front instead of duplicating it and keeps the first five, each
	 * followed by a comma: with stored "a,b," and search "b" the list becomes [b, a] and is saved
	 * as "b,a,"; a sixth distinct query drops the oldest.
	 */
	private void saveSearchHistory(String search) {
		// A missing cache entry is treated as an empty history.
		String histories = getCacheStr("search") == null ? "" : getCacheStr("search");
		String[] tmpHistory = histories.split(",");
		ArrayList<String> history = new ArrayList<String>(
				Arrays.asList(tmpHistory));
		if (history.size() > 0) {
			for (int i = 0; i < history.size(); i++) {
				if (search.equals(history.get(i))) {
					history.remove(i);
					break;
				}
			}
			history.add(0, search);
		}

		if (history.size() > 0) {
			StringBuilder sb = new StringBuilder();
			// history数组已经存在，将最新的history作为第一个元素存入，最多保留5条
			int end = history.size() > 5 ? 5 : history.size();
			for (int i = 0; i < end; i++) {
				sb.append(history.get(i) + ",");
			}
			setCacheStr("search", sb.toString());
		} else {
			// history还不存在，插入一条history数据
			setCacheStr("search", search + ",");
		}
	}

	/**
	 * Builds the popup's suggestion list in stored order, newest first, as SearchAutoData items.
	 */
	public ArrayList<SearchAutoData> initSearchHistory() {
		String histories = getCacheStr("search") == null ? "" : getCacheStr("search");
		// Java's split drops trailing empty strings, so a single stored entry "a," yields ["a"];
		// only an empty cache yields [""].
		String[] hisArrays = histories.split(",");
		List<SearchAutoData> mOriginalValues = new ArrayList<SearchAutoData>();
		// 只有一个空元素时视为没有历史记录
		if (hisArrays[0].length() == 0) {
			return (ArrayList<SearchAutoData>) mOriginalValues;
		} else {
			for (int i = 0; i < hisArrays.length; i++) {
				SearchAutoData data = new SearchAutoData();
				data.setContent(hisArrays[i]);
				mOriginalValues.add(data);
			}
		}
		return (ArrayList<SearchAutoData>) mOriginalValues;

	}
}
