/*
 * Login screen that shows two login fragments in a ViewPager and keeps two tab labels in step with
 * it. init runs after injection and creates the fragment list. initView runs after the views are
 * bound: it styles the title bar, registers the tabs, builds the adapter and appends the
 * fragments. Index 0 is the personal login and index 1 the library login, in both mList and the
 * fragment list. Swipes (through pageListener) and taps (through onClick) therefore reach the same
 * position through selectTab.
 */
package com.velnoza.zyk.ui;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velnoza.adapter.base.BasePagerAdapter;
import com.velnoza.fragment.LibraryLoginFragment_;
import com.velnoza.fragment.PersonLoginFragment_;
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

@EActivity(R.layout.activity_login)
public class LoignActivity extends BaseActivity implements View.OnClickListener{

	@ViewById(R.id.back)
	protected TextView mBack;

	@ViewById(R.id.title_recent)
	protected TextView mTextView;

	@ViewById(R.id.my_login)
	protected TextView mLogin;
	
	@ViewById(R.id.library_login)
	protected TextView mLibrary;
	@ViewById(R.id.defout)
	protected TextView mDefout;

	@ViewById(R.id.mViewPager)
	protected ViewPager mViewPager;


	private BasePagerAdapter mAdapter;

	private List<TextView> mList;

	private Fragment fragment = null;
	private ArrayList<Fragment> fragments;


	/**
	 * Swiping passes the new page index to selectTab, so the highlighted label follows the page
	 * the user swiped to.
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {

			mViewPager.setCurrentItem(position);
			selectTab(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	@SuppressLint("InlinedApi")
	@AfterInject
	void init() {
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		
		// The list is created here rather than in initView because initFragment, which initView
		// calls, appends to it.
		fragments = new ArrayList<Fragment>();

	}

	@AfterViews
	void initView() {


		mBack.setVisibility(View.VISIBLE);
		mBack.setTypeface(FontManget.type(this));
		mBack.setText(getResources().getString(R.string.mback));

		mTextView.setText(getResources().getString(R.string.login));
		
		mDefout.setText(getResources().getString(R.string.register));

		mDefout.setVisibility(View.VISIBLE);
		mList=new ArrayList<TextView>();
		mLibrary.setTextColor(getResources().getColorStateList(
				R.color.top_category_scroll_text_color_day));
		mLogin.setTextColor(getResources().getColorStateList(
				R.color.top_category_scroll_text_color_day));

		mLogin.setOnClickListener(this);
	
		mLibrary.setOnClickListener(this);
		mList.add(mLogin);
		mList.add(mLibrary);
		// The first tab starts highlighted to match the pager's initial page 0.
		mLogin.setSelected(true);
		
		// The adapter must exist before initFragment appends the fragments to it.
		initViewPager();
		initFragment();

	}
	
	/**
	 * Marks only the label at position as selected and clears the rest, and the colour state list
	 * set in initView picks the colour. For example, position 1 selects mLibrary and clears
	 * mLogin.
	 */
	private void selectTab(int position) {

		Log.i("name", position+"---");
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
		// With two pages, a limit of 1 keeps the off-screen login fragment alive while the other
		// is shown.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(pageListener);
	}
	private void initFragment() {
		fragment = new PersonLoginFragment_();
		fragments.add(fragment);
		fragment = new LibraryLoginFragment_();
		fragments.add(fragment);
		mAdapter.appendList(fragments);

	}
	@Click(R.id.defout)
	protected void onClickDefout(){
		openActivity(RegisterActivity_.class);
	}
	@Click(R.id.back)
	protected void onClickBack(){
		defaultFinishNotActivityHelper();
	}
	@Override
	public void onClick(View v) {

		// Any other id falls back to index 0, the personal login tab.
		int SwitchOn=0;
		switch (v.getId()) {
		case R.id.my_login:
			SwitchOn=0;
		
			break;
        case R.id.library_login:
        	
			SwitchOn=1;
			break;
		}
		selectTab(SwitchOn);
		mViewPager.setCurrentItem(SwitchOn);

	}

}
