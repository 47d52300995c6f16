/*
 * Builds the home screen: an image slider plus seven fixed course sections, each made of a header
 * layout, a name view, a count view and a grid with its own FirstAdapter. AndroidAnnotations
 * drives the order. initArray creates the adapters before any view exists. init binds views, wires
 * listeners and starts loadData. loadNewList fetches on a background thread and caches the body by
 * URL. getResult parses it on the UI thread and hands the entity to initSliderLayout, which fills
 * or hides sections by index. Offline, the cached body for the same URL is parsed instead. Course
 * taps go through initStart, which picks the login screen, a log call or the player.
 */
package com.velnoza.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnoza.adapt.FirstAdapter;
import com.velnoza.adapter.base.BGAOnItemChildClickListener;
import com.velnoza.zyk.R;
import com.velnoza.zyk.bean.Classify;
import com.velnoza.zyk.entity.BasicEntity;
import com.velnoza.zyk.entity.CourseList;
import com.velnoza.zyk.entity.HotImgList;
import com.velnoza.zyk.entity.RecommendList;
import com.velnoza.zyk.http.HttpUtil;
import com.velnoza.zyk.http.Urls;
import com.velnoza.zyk.initview.InitView;
import com.velnoza.zyk.ui.LoignActivity_;
import com.velnoza.zyk.ui.PlayCourseActivity_;
import com.velnoza.zyk.ui.PublicActivity_;
import com.velnoza.zyk.utils.FontManget;
import com.velnoza.zyk.utils.StringUtils;
import com.velnoza.zyk.widget.imageslider.Animations.DescriptionAnimation;
import com.velnoza.zyk.widget.imageslider.Indicators.PagerIndicator;
import com.velnoza.zyk.widget.imageslider.SliderLayout;
import com.velnoza.zyk.widget.imageslider.SliderTypes.BaseSliderView;
import com.velnoza.zyk.widget.imageslider.SliderTypes.TextSliderView;
import com.velnoza.zyk.wiget.MyGridview;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

@EFragment(R.layout.fragment_main)
public class FirstFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, BaseSliderView.OnSliderClickListener {
	// //////////////////////InitView///////////////////////////////
	@ViewById(R.id.one_grid)
	protected MyGridview mOneGridview;
	@ViewById(R.id.two_grid)
	protected MyGridview mTwoGridview;
	@ViewById(R.id.thrid_grid)
	protected MyGridview mThirdGridview;
	@ViewById(R.id.four_grid)
	protected MyGridview mFourGridview;
	@ViewById(R.id.five_grid)
	protected MyGridview mFiveGridview;
	@ViewById(R.id.six_grid)
	protected MyGridview mSixGridview;
	@ViewById(R.id.seven_grid)
	protected MyGridview mSevenGridview;

	@ViewById(R.id.one_num)
	protected TextView tOne_num;
	@ViewById(R.id.two_num)
	protected TextView ttwo_num;
	@ViewById(R.id.thrid_num)
	protected TextView tthird_num;
	@ViewById(R.id.four_num)
	protected TextView tfour_num;
	@ViewById(R.id.five_num)
	protected TextView tfive_num;
	@ViewById(R.id.six_num)
	protected TextView tsix_num;
	@ViewById(R.id.seven_num)
	protected TextView tseven_num;

	
	@ViewById(R.id.one_name)
	protected TextView tOne;
	@ViewById(R.id.two_name)
	protected TextView ttwo;
	@ViewById(R.id.thrid_name)
	protected TextView tthird;
	@ViewById(R.id.four_name)
	protected TextView tfour;
	@ViewById(R.id.five_name)
	protected TextView tfive;
	@ViewById(R.id.six_name)
	protected TextView tsix;
	@ViewById(R.id.seven_name)
	protected TextView tseven;

	@ViewById(R.id.one_tiaozhuang)
	protected TextView tOne_tiao;
	@ViewById(R.id.two_tiaozhuang)
	protected TextView ttwo_tiao;
	@ViewById(R.id.thrid_tiaozhuang)
	protected TextView tthird_tiao;
	@ViewById(R.id.four_tiaozhuang)
	protected TextView tfour_tiao;
	@ViewById(R.id.five_tiaozhuang)
	protected TextView tfive_tiao;
	@ViewById(R.id.six_tiaozhuang)
	protected TextView tsix_tiao;
	@ViewById(R.id.seven_tiaozhuang)
	protected TextView tseven_tiao;

	@ViewById(R.id.progressBar)
	protected ProgressBar mProgressBar;

	@ViewById(R.id.slider)
	protected SliderLayout mLayout;// 轮播图

	@ViewById(R.id.one_lin)
	protected LinearLayout mLayout1;
	@ViewById(R.id.two_lin)
	protected LinearLayout mLayout2;
	@ViewById(R.id.thrid_lin)
	protected LinearLayout mLayout3;
	@ViewById(R.id.four_lin)
	protected LinearLayout mLayout4;
	@ViewById(R.id.five_lin)
	protected LinearLayout mLayout5;
	@ViewById(R.id.six_lin)
	protected LinearLayout mLayout6;
	@ViewById(R.id.seven_lin)
	protected LinearLayout mLayout7;

	@ViewById(R.id.swipe_container)
	protected SwipeRefreshLayout mRefreshLayout;

	// //////////////////////InitView///////////////////////////////

	private FirstAdapter mOneAdapter;
	private FirstAdapter mTwoAdapter;
	private FirstAdapter mThirdAdapter;
	private FirstAdapter mFourAdapter;
	private FirstAdapter mFiveAdapter;
	private FirstAdapter mSixAdapter;
	private FirstAdapter mSevenAdapter;

	/**
	 * Holds the seven grids in the order they are added in init, which places the third grid last.
	 */
	private ArrayList<MyGridview> myGridviews;
	/**
	 * Index i of mAdapters, mLinearLayouts, mTextViews and mNum all belong to section i, which
	 * initSliderLayout fills from entry i of the recommend list.
	 */
	private ArrayList<FirstAdapter> mAdapters;
	private ArrayList<LinearLayout> mLinearLayouts;

	private ArrayList<TextView> mTextViews;
	private ArrayList<TextView> mNum;
	

	/**
	 * Set to false here and never changed in this class.
	 */
	private boolean isRefresh = false;
	/**
	 * Stays null until the first successful parse in getResult. The section click handlers read
	 * it.
	 */
	private BasicEntity basicEntity;
	// Jackson
	private ObjectMapper objectMapper = new ObjectMapper();

	@AfterInject
	void initArray() {
		mAdapters = new ArrayList<FirstAdapter>();
		mLinearLayouts = new ArrayList<LinearLayout>();
		
		mTextViews = new ArrayList<TextView>();
		mNum = new ArrayList<TextView>();
	
		mOneAdapter = new FirstAdapter(getActivity(), R.layout.adapter_first);
		mTwoAdapter = new FirstAdapter(getActivity(), R.layout.adapter_first);
		mThirdAdapter = new FirstAdapter(getActivity(), R.layout.adapter_first);
		mFourAdapter = new FirstAdapter(getActivity(), R.layout.adapter_first);
		mFiveAdapter = new FirstAdapter(getActivity(), R.layout.adapter_first);
		mSixAdapter = new FirstAdapter(getActivity(), R.layout.adapter_first);
		mSevenAdapter = new FirstAdapter(getActivity(), R.layout.adapter_first);
		myGridviews = new ArrayList<MyGridview>();

		mAdapters.add(mOneAdapter);
		mAdapters.add(mTwoAdapter);
		mAdapters.add(mThirdAdapter);
		mAdapters.add(mFourAdapter);
		mAdapters.add(mFiveAdapter);
		mAdapters.add(mSixAdapter);
		mAdapters.add(mSevenAdapter);
	}

	@AfterViews
	void init() {
		tfive_tiao.setTypeface(FontManget.type(getMyActivity()));
		tfour_tiao.setTypeface(FontManget.type(getMyActivity()));
		tthird_tiao.setTypeface(FontManget.type(getMyActivity()));
		tOne_tiao.setTypeface(FontManget.type(getMyActivity()));
		ttwo_tiao.setTypeface(FontManget.type(getMyActivity()));
		tsix_tiao.setTypeface(FontManget.type(getMyActivity()));
		tseven_tiao.setTypeface(FontManget.type(getMyActivity()));

		mRefreshLayout.setOnRefreshListener(this);
		InitView.instance().initSwipeRefreshLayout(mRefreshLayout);

		mOneGridview.setAdapter(mOneAdapter);
		mTwoGridview.setAdapter(mTwoAdapter);
		mThirdGridview.setAdapter(mThirdAdapter);
		mFourGridview.setAdapter(mFourAdapter);
		mFiveGridview.setAdapter(mFiveAdapter);
		mSixGridview.setAdapter(mSixAdapter);
		mSevenGridview.setAdapter(mSevenAdapter);
		myGridviews.add(mOneGridview);
		myGridviews.add(mTwoGridview);
		myGridviews.add(mFourGridview);
		myGridviews.add(mFiveGridview);
		myGridviews.add(mSixGridview);
		myGridviews.add(mSevenGridview);
		myGridviews.add(mThirdGridview);

		// All sections start hidden. initSliderLayout shows only those the response fills.
		mLayout1.setVisibility(View.GONE);
		mLayout2.setVisibility(View.GONE);
		mLayout3.setVisibility(View.GONE);
		mLayout4.setVisibility(View.GONE);
		mLayout5.setVisibility(View.GONE);
		mLayout6.setVisibility(View.GONE);
		mLayout7.setVisibility(View.GONE);

		mLinearLayouts.add(mLayout1);
		mLinearLayouts.add(mLayout2);
		mLinearLayouts.add(mLayout3);
		mLinearLayouts.add(mLayout4);
		mLinearLayouts.add(mLayout5);
		mLinearLayouts.add(mLayout6);
		mLinearLayouts.add(mLayout7);
		
		mTextViews.add(tOne);
		mTextViews.add(ttwo);
		mTextViews.add(tthird);
		mTextViews.add(tfour);
		mTextViews.add(tfive);
		mTextViews.add(tsix);
		mTextViews.add(tseven);
		
		mNum.add(tOne_num);
		mNum.add(ttwo_num);
		mNum.add(tthird_num);
		mNum.add(tfour_num);
		mNum.add(tfive_num);
		mNum.add(tsix_num);
		mNum.add(tseven_num);
		// The request is started before the listeners are attached. The fetch runs in the
		// background and its result is posted back to the UI thread, so the listeners are in place
		// before any data arrives.
		loadData(getMainUrl());
		for (int i = 0; i < mLinearLayouts.size(); i++) {
			// position is captured per iteration so that each header click opens its own section's
			// catalog.
			final int position = i;
			final FirstAdapter adapter = mAdapters.get(i);
			adapter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
				@Override
				public void onItemChildClick(View v, int item) {
					// The child-click listener uses the adapter captured for this index, so the
					// item comes from mAdapters.get(i).
					initStart(adapter.getItem(item));
				}
			});
			
			myGridviews.get(i).setOnItemClickListener(
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Here the item comes from the clicked grid's own adapter through
							// parent, not from mAdapters.
							CourseList courseList = (CourseList) parent
									.getItemAtPosition(position);
							initStart(courseList);
						}
					});

			mLinearLayouts.get(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Classify mClassify = new Classify();
					// basicEntity is non-null here: a header only becomes visible in
					// initSliderLayout, after getResult has assigned it.
					mClassify.setTagID(basicEntity.getRecommendList().get(position).getCatalogID());
					mClassify.setTitle(basicEntity.getRecommendList().get(position).getCatalogName());	
					// The section index travels with the Classify, so the opened screen receives
					// which of the seven sections was tapped.
					mClassify.setPosition(position);
					Bundle bundle = new Bundle();
					bundle.putSerializable("courseList", mClassify);
					getMyActivity().openActivity(PublicActivity_.class, bundle, 0);
				}
			});
		}
	}

	private void initStart(CourseList courseList) {
		// When Urls.getId returns null, LoignActivity_ opens instead of the course. When getNum is
		// false, Urls.showLog runs and nothing opens.
		if (Urls.getId(getMyActivity()) != null) {
			if (Urls.getNum(getMyActivity()) == true) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("courseList", courseList);
				// A course without a name opens nothing, even though the bundle was already built.
				if (courseList.getCourseName() != null) {
					Class<?> playClass = PlayCourseActivity_.class;
					getMyActivity().openActivity(playClass, bundle, 0);
				}
			} else {
				Urls.showLog(getMyActivity());
			}
		} else {
			getMyActivity().openActivity(LoignActivity_.class);
		}
	}

	private void loadData(String url) {
		// Offline, the spinner and refresh indicator are stopped here, because getResult is only
		// reached when a cached body exists.
		if (getMyActivity().hasNetWork()) {
			loadNewList(url);
		} else {
			mProgressBar.setVisibility(View.GONE);
			mRefreshLayout.setRefreshing(false);
			getMyActivity().showCustomToast(getString(R.string.not_network));
			// Reads the body that loadNewList stored under the same URL, so the cache only hits
			// for a URL fetched successfully before.
			String result = getMyActivity().getCacheStr(url);
			if (!StringUtils.isEmpty(result)) {
				getResult(result);
			}
		}
	}

	private void initSliderLayout(BasicEntity mEntity) {
		// The map is created and cleared but nothing is added to it; the slides come straight from
		// the entity.
		HashMap<String, HotImgList> url_maps = new HashMap<String, HotImgList>();
		url_maps.clear();
		// Old slides are removed first, so a refresh replaces the slider contents instead of
		// adding to them.
		mLayout.removeAllSliders();
		for (int i = 0; i < mEntity.getHotImgList().size(); i++) {
			TextSliderView textSliderView = new TextSliderView(getActivity());
			textSliderView.setOnSliderClickListener(this);
			textSliderView
					.description(mEntity.getHotImgList().get(i).getTitle())
					.image(mEntity.getHotImgList().get(i).getImgPath());
			// add your extra information
			textSliderView.getBundle().putSerializable("extra",
					mEntity.getHotImgList().get(i));
			mLayout.addSlider(textSliderView);
		}

		mLayout.setPresetTransformer(SliderLayout.Transformer.Foreground2Background);
		mLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
		// Auto-cycling is stopped, so slides change only when the user swipes; the 3000 ms
		// duration set below therefore does not advance them.
		mLayout.stopAutoCycle();
		mLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
		mLayout.setCustomAnimation(new DescriptionAnimation());
		mLayout.setDuration(3000);

		// Entry i fills the i-th adapter, header, name and video-count view. Sections beyond the
		// list length are hidden.
		for (int i = 0; i < mEntity.getRecommendList().size(); i++) {
			// The sections are fixed at seven, so this loop expects at most seven recommend
			// entries.
			mAdapters.get(i).setDatas(
					mEntity.getRecommendList().get(i).getCourseList());
			mLinearLayouts.get(i).setVisibility(View.VISIBLE);
			mTextViews.get(i).setText(mEntity.getRecommendList().get(i).getCatalogName());
			mNum.get(i).setText(mEntity.getRecommendList().get(i).getVideoCount()+"");
		}
		// Hides the sections left over from an earlier, longer response. For example, with 4
		// entries, indices 4 to 6 become GONE.
		for (int i = mEntity.getRecommendList().size(); i < mLinearLayouts.size(); i++) {
			mLinearLayouts.get(i).setVisibility(View.GONE);
		}
	}

	@Background
	protected void loadNewList(String url) {
		try {
			String result = HttpUtil.getByHttpClient(getActivity(), url);
			if (!StringUtils.isEmpty(result)) {
				// Only non-empty bodies are cached, so an empty reply never overwrites an earlier
				// good copy.
				getMyActivity().setCacheStr(url, result);
				getResult(result);
			} else {
				// An empty body fails the parse in getResult, which stops both loading indicators.
				getResult(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A network failure is passed on as an empty body, which ends up stopping the loading
			// indicators the same way a parse failure does.
			getResult("");
		}
	}

	@UiThread
	@IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
	protected void getResult(String result) {
		mProgressBar.setVisibility(View.GONE);
		mRefreshLayout.setRefreshing(false);
		try {
			// A parse failure leaves basicEntity and the sections as they were; only the
			// indicators change.
			basicEntity = objectMapper.readValue(result, BasicEntity.class);
			initSliderLayout(basicEntity);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		// The Handler is created on the main thread. The reload therefore runs there about 2000 ms
		// after the swipe, which loadData needs because it touches views.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// A screen left within the delay has nothing to reload.
				if (getView() == null) {
					return;
				}
				loadData(getMainUrl());
			}
		}, 2000);
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		HotImgList mHotImgList = (HotImgList) slider.getBundle()
				.getSerializable("extra");
		// Type 1 builds a minimal CourseList from the slide's course ID, image and title and sends
		// it through the same checks as a grid tap. Any other type only shows a toast.
		if (mHotImgList.getTypeId() == 1) {
			CourseList courseList = new CourseList();
			courseList.setCourseId(mHotImgList.getCourseID());
			courseList.setImagePath(mHotImgList.getImgPath());
			courseList.setCourseName(mHotImgList.getTitle());
			initStart(courseList);
		} else {
			Toast.makeText(getActivity(), "活动", Toast.LENGTH_SHORT).show();

		}
	}
}
