/*
 * Download manager with two pages in a ViewPager: finished downloads at index 0 and in-progress
 * ones at index 1, each with a text tab above it. Tabs and pages are kept in step both ways: a tab
 * tap selects its tab and moves the pager, and a page change reselects the tab at the same index
 * in mList, whose order matches the fragment order. The header's "search" view is relabeled as a
 * delete button that asks whichever page is showing to refresh through notifyData.
 */
package com.velnoza.zyk.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velnoza.adapter.base.BasePagerAdapter;
import com.velnoza.fragment.DownLoadFragment;
import com.velnoza.fragment.FinishFragment;
import com.velnoza.zyk.R;
import com.velnoza.zyk.help.BaseActivity;
import com.velnoza.zyk.utils.FontManget;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@EActivity(R.layout.activity_login)
public class DownloadActivity extends BaseActivity implements View.OnClickListener {

	@ViewById(R.id.my_login)
	protected TextView mLogin;
	@ViewById(R.id.library_login)
	protected TextView mLibrary;
	// ViewPager
	@ViewById(R.id.mViewPager)
	protected ViewPager mViewPager;
	@ViewById(R.id.back)
	protected TextView mBack;
	@ViewById(R.id.search)
	protected TextView mDelete;
	@ViewById(R.id.title_recent)
	protected TextView mTextView;
	@ViewById(R.id.file_size)
	protected TextView file_size;

	private Fragment fragment = null;
	/**
	 * Tab views in page order: index 0 is the finished tab, index 1 the in-progress tab.
	 */
	private List<TextView> mList;
	private ArrayList<Fragment> fragments;
	private BasePagerAdapter mAdapter;

	@AfterInject
	void init() {
		// setFlags turns on hardware acceleration for the window before the content is shown.
		setAnimation(false);
		this.getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		fragments = new ArrayList<Fragment>();
	}

	@AfterViews
	void initView() {
		mDelete.setVisibility(View.VISIBLE);
		mDelete.setTypeface(FontManget.type(this));
		mDelete.setText(getResources().getString(R.string.delete));
		mBack.setVisibility(View.VISIBLE);
		mBack.setTypeface(FontManget.type(this));
		mBack.setText(getResources().getString(R.string.mback));
		mTextView.setText("下载管理");
		file_size.setVisibility(View.GONE);
		mList = new ArrayList<TextView>();
		mLogin.setText("已完成");
		mLibrary.setText("下载中");
		mLibrary.setTextColor(getResources().getColorStateList(
				R.color.top_category_scroll_text_color_day));
		mLogin.setTextColor(getResources().getColorStateList(
				R.color.top_category_scroll_text_color_day));
		mLogin.setOnClickListener(this);
		mLibrary.setOnClickListener(this);
		mList.add(mLogin);
		mList.add(mLibrary);
		// The first tab starts selected because the pager opens on page 0.
		mLogin.setSelected(true);
		
		// The adapter is attached first, then the two fragments are appended to it.
		initViewPager();
		initFragment();
	}

	/**
	 * Selects only the tab at position and clears the other one.
	 */
	private void selectTab(int position) {
		for (int i = 0; i < mList.size(); i++) {
			if (i == position) {
				mList.get(i).setSelected(true);
			} else {
				mList.get(i).setSelected(false);
			}
		}
	}

	private void initViewPager() {
		mAdapter = new BasePagerAdapter(getSupportFragmentManager());
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(pageListener);
	}

	private void initFragment() {
		fragment = new FinishFragment();
		fragments.add(fragment);
		fragment = new DownLoadFragment();
		fragments.add(fragment);
		// The fragment order here fixes the index each page has, which onClickSearch's casts rely
		// on.
		mAdapter.appendList(fragments);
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

		@Override
		public void onPageSelected(int position) {
			mViewPager.setCurrentItem(position);
			selectTab(position);
		}

	};

	@Override
	public void onClick(View v) {
		// Any view other than the two tabs falls back to page 0.
		int SwitchOn = 0;
		switch (v.getId()) {
		case R.id.my_login:
			SwitchOn = 0;
			break;
		case R.id.library_login:
			SwitchOn = 1;
			break;
		}
		selectTab(SwitchOn);
		mViewPager.setCurrentItem(SwitchOn);
	}

	@Click(R.id.search)
	protected void onClickSearch() {
		// The "delete" button acts on whichever page is showing, through that fragment's
		// notifyData.
		if (mViewPager.getCurrentItem() == 0) {
			((FinishFragment)mAdapter.getItem(0)).notifyData();
		} else {
			((DownLoadFragment)mAdapter.getItem(1)).notifyData();
		}
	}

	@Click(R.id.back)
	protected void onClickBack() {
		defaultFinishNotActivityHelper();
	}
}
