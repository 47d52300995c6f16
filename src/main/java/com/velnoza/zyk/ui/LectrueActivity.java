/*
 * Shows one lecturer's profile in a list header and lists that lecturer's courses below it, loaded
 * by the lecturer's ID. The author object comes from the intent in initArray, before the views
 * exist; init then builds the header, wires the list and starts the first load. loadData chooses
 * between network and cache. The network path runs loadNewList off the UI thread, caches the
 * answer by URL and hands it to getResult on the UI thread, where isRefresh decides whether the
 * list is replaced or appended to. Course taps go through initStart, which sends the user on
 * according to Urls.getId and Urls.getNum.
 */
package com.velnoza.zyk.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnoza.adapt.CourseAdapter;
import com.velnoza.fragment.BaseFragmentCallBack;
import com.velnoza.zyk.R;
import com.velnoza.zyk.entity.AuthorList;
import com.velnoza.zyk.entity.BasicEntity;
import com.velnoza.zyk.entity.CourseList;
import com.velnoza.zyk.help.BaseActivity;
import com.velnoza.zyk.http.HttpUtil;
import com.velnoza.zyk.http.Urls;
import com.velnoza.zyk.initview.CardsAnimationAdapter;
import com.velnoza.zyk.initview.InitView;
import com.velnoza.zyk.utils.BaseTools;
import com.velnoza.zyk.utils.FontManget;
import com.velnoza.zyk.utils.Options;
import com.velnoza.zyk.utils.StringUtils;
import com.velnoza.zyk.wiget.CircleImageView;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tiger.quicknews.wedget.swiptlistview.SwipeListView;

import java.io.IOException;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

@SuppressLint({ "ResourceAsColor", "NewApi" })
@EActivity(R.layout.contentfragment)
public class LectrueActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	@ViewById(R.id.progressBar)
	protected ProgressBar mProgressBar;

	@ViewById(R.id.mlistview)
	protected SwipeListView mlistview;

	@ViewById(R.id.mRefreshLayout)
	protected SwipeRefreshLayout swipe_container;

	BaseFragmentCallBack fragmentCallBack = null;

	private ObjectMapper objectMapper = new ObjectMapper();
	private boolean isRefresh = false;
	private CourseAdapter mCourseAdapter;
	// Null when the intent has no "courseList" extra; the header fill and every load below are
	// then skipped.
	private AuthorList authorList = null;
	private int mScreenWidth;
	// Built on the first tap of the description and reused for every later tap.
	private PopupWindow popup = null;
	private CircleImageView mCircleImageView; // 头像显示
	private TextView mLecture_name; // 显示昵称
	private TextView mLecture_book; // 显示讲师角色
	private TextView mLecture_title; // 显示讲师简介
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;

	// Runs before the views are injected, so authorList, the image loader and the screen width are
	// ready when init reads them.
	@AfterInject
	void initArray() {
		/**
		 * 判断数据序列化的类 不为空提取传递的对象
		 */
		if (getIntent().getExtras().getSerializable("courseList") != null) {
			// The extra is read under the key "courseList" but cast to AuthorList, so the caller
			// must put an AuthorList under that key.
			this.authorList = (AuthorList) getIntent().getExtras()
					.getSerializable("courseList");
		}

		imageLoader = ImageLoader.getInstance();
		options = Options.getListOptions();
		mScreenWidth = BaseTools.getWindowsWidth(this);
	}

	@AfterViews
	protected void init() {
		InitView.instance().initSwipeRefreshLayout(swipe_container);
		InitView.instance().initListView(mlistview, this);
		swipe_container.setOnRefreshListener(this);
		mCourseAdapter = new CourseAdapter(this, R.layout.list_item);

		// 定义headerView
		View headView = LayoutInflater.from(this).inflate(R.layout.head_item,
				null);
		// The header becomes position 0 of the list, which the item click listener below skips.
		mlistview.addHeaderView(headView);
		
		TextView mTextView =(TextView)headView.findViewById(R.id.mback);
		mTextView.setTypeface(FontManget.type(this));
		mTextView.setText(getResources().getString(R.string.mback));
		mTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				defaultFinishNotActivityHelper();
			}
		});

		
		AnimationAdapter animationAdapter = new CardsAnimationAdapter(
				mCourseAdapter);
		animationAdapter.setAbsListView(mlistview);
		mlistview.setAdapter(animationAdapter);


		if (authorList != null) {
			mCircleImageView = (CircleImageView) headView
					.findViewById(R.id.lecture_user_img);
			mLecture_name = (TextView) headView
					.findViewById(R.id.lecture_user_name);
			mLecture_book = (TextView) headView
					.findViewById(R.id.lecture_user_book);
			mLecture_title = (TextView) headView
					.findViewById(R.id.lecture_discrip);

			mLecture_title.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					if (popup == null) {
						TextView text = new TextView(LectrueActivity.this);
						text.setTextColor(getResources().getColor(R.color.hei_sezi));
						text.setText(authorList.getAuthorInfo());
						text.setPadding(10, 10, 10, 10);
						text.setBackground(getResources().getDrawable(
								R.drawable.dialog_background));

						popup = new PopupWindow();
						// Half the screen wide and shifted right by an eighth of it: on a
						// 1080-pixel screen the popup is 540 wide, 135 in from the role text's
						// left edge and 10 below it.
						popup.setWidth(mScreenWidth / 2);
						// A background drawable together with outside touch lets a tap outside the
						// popup close it, and the popup takes no focus.
						popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						popup.setFocusable(false);
						popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
						popup.setOutsideTouchable(true);
						popup.setContentView(text);
						popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
						popup.showAsDropDown(mLecture_book, mScreenWidth / 8, 10);

					} else {
						popup.showAsDropDown(mLecture_book, mScreenWidth / 8,
								10);
					}
				}
			});

			mLecture_name.setText(authorList.getAnthorName());
			mLecture_book.setText(authorList.getAuthorRole());
			mLecture_title.setText(authorList.getAuthorInfo());
			imageLoader.displayImage(authorList.getCapture(), mCircleImageView,
					options);
			loadData(getAuthorInfo(authorList.getAuthorID()));
		}

		// The author's courses come in one request with no paging, so the bottom loader is turned
		// off.
		mlistview.setOnBottomStyle(false);
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header view, which has no course behind it.
				if (position != 0) {
					CourseList courseList = (CourseList) parent
							.getItemAtPosition(position);
					initStart(courseList);
				}
			}
		});
	}

	/**
	 * 开启播放页面
	 * 
	 * @param courseList
	 * */
	private void initStart(CourseList courseList) {
		// Without an ID the user goes to LoignActivity_; with an ID and getNum true, the course is
		// passed in a bundle to the play page, but only if it has a course name; otherwise
		// Urls.showLog is called.
		if (Urls.getId(LectrueActivity.this) != null) {
			if (Urls.getNum(LectrueActivity.this)) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("courseList", courseList);
				if (courseList.getCourseName() != null) {
					openActivity(PlayCourseActivity_.class, bundle, 0);
				}
			} else {
				Urls.showLog(LectrueActivity.this);
			}
		} else {
			openActivity(LoignActivity_.class);
		}
	}

	// With no author in the intent there is nothing to load, so a refresh only stops the spinner.
	@Override
	public void onRefresh() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (authorList == null) {
					swipe_container.setRefreshing(false);
					return;
				}
				// Set before the load so that the answer replaces the list instead of adding to
				// it.
				isRefresh = true;
				loadData(getAuthorInfo(authorList.getAuthorID()));
			}
		}, 2000);
	}

	private void loadData(String url) {
		if (hasNetWork()) {
			loadNewList(url);
		} else {
			mlistview.onBottomComplete();
			mProgressBar.setVisibility(View.GONE);
			// The refresh spinner is also stopped here, because getResult runs only when a cached
			// copy exists; without one the list keeps its rows and isRefresh stays set for the
			// next answer.
			swipe_container.setRefreshing(false);
			showShortToast(getString(R.string.not_network));

			// 获取缓存
			String result = getCacheStr(url);
			if (!StringUtils.isEmpty(result)) {
				getResult(result);
			}
		}
	}

	@Background
	void loadNewList(String url) {
		try {
			String result = HttpUtil.getByHttpClient(this, url);
			if (!StringUtils.isEmpty(result)) {
				// Only non-empty answers are cached, keyed by the same URL that the offline branch
				// of loadData reads back.
				setCacheStr(url, result);
				getResult(result);
			} else {
				getResult(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failed request passes an empty string on, which fails to parse in getResult but
			// still clears the progress bar there.
			getResult("");
		}
	}

	@UiThread
	public void getResult(String result) {
		BasicEntity listItem = null;
		swipe_container.setRefreshing(false);
		try {
			// Parse errors are only logged; listItem then stays null and the adapter keeps its
			// current rows.
			listItem = objectMapper.readValue(result, BasicEntity.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (listItem != null) {
			if (isRefresh) {
				isRefresh = false;
				mCourseAdapter.setDatas(listItem.getAuthor().getCourseList());
			} else {
				mCourseAdapter.addDatas(listItem.getAuthor().getCourseList());
			}
		}
		mProgressBar.setVisibility(View.GONE);
	}

	@Click(R.id.back)
	protected void onClickBack() {
		defaultFinishNotActivityHelper();
	}
}
