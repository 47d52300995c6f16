/*
 * Splash screen that plays a two-step logo animation and, at the same time, asks the server for a
 * first login, storing the result in shared preferences and on the app object. initView resets the
 * stored "UserDate" flag and "libraryId". initLogin then either starts the animation and the
 * background request or, when offline, shows a dialog that leads to the network settings or to
 * DownloadActivity_. setListener chains the fade-in into the scaled fade-in, and the end of that
 * closes this screen and opens MainActivity_. This timing depends only on the animations, not on
 * whether the login answer has arrived.
 */
package com.velnoza.zyk.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.velnoza.SweetAlert.SweetAlertDialog;
import com.velnoza.zyk.R;
import com.velnoza.zyk.entity.Loading;
import com.velnoza.zyk.help.BaseActivity;
import com.velnoza.zyk.http.HttpUtil;
import com.velnoza.zyk.utils.PermissionsChecker;
import com.velnoza.zyk.utils.ShareUtil;
import com.velnoza.zyk.utils.StringUtils;

import java.io.IOException;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
@EActivity(R.layout.logo_activity)
@Fullscreen
public class LogoAcitivity extends BaseActivity {

	private static final int REQUEST_CODE = 0; // 请求码

	// 所需的全部权限
	static final String[] PERMISSIONS = new String[] {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.INTERNET };

	private PermissionsChecker mPermissionsChecker; // 权限检测器

	@ViewById(R.id.image_btn)
	protected ImageView image_btn;

	private Animation mFadeIn;
	private Animation mFadeInScale;

	private Animation mFadeOut;

	/**
	 * Loads the animations before the views are injected, so that initLogin can start them and
	 * setListener can attach to them.
	 */
	@AfterInject
	void initArray() {
		initAnim();
	}

	@AfterViews
	void initView() {
		ShareUtil.putString(getApplicationContext(), "libraryId", "");
		image_btn.setBackground(this.getResources().getDrawable(
				R.drawable.face));
		ShareUtil.putBoolean(this, "UserDate", false);
		initLogin();
	}

	protected void initLogin() {
		// "libraryId" starts as the literal string "libraryId" and is replaced by the group ID
		// only after a successful login answer in getResult.
		ShareUtil.putBoolean(this, "UserDate", false);
		ShareUtil.putString(getApplicationContext(), "libraryId", "libraryId");
		if (hasNetWork()) {
			// The listeners are attached before the first animation starts, so that its end starts
			// the next step.
			setListener();
			image_btn.startAnimation(mFadeIn);
			loadNewList(getFirstLogin());
		} else {
			new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
					.setTitleText("提示")
					.setContentText("网络连接错误，试试离线缓存，没网也能学课程")
					.setCancelText("去开启网络")
					.setConfirmText("查看离线")
					.showCancelButton(true)
					.setCancelClickListener(
							new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									sDialog.dismiss();
									// Both buttons dismiss the dialog and close this screen before
									// opening the next one.
									defaultFinishNotActivityHelper();
									Intent intent = new Intent(
											Settings.ACTION_WIRELESS_SETTINGS);   
									startActivity(intent);
								}
							})
					.setConfirmClickListener(
							new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									sDialog.dismiss();
									defaultFinishNotActivityHelper();
									DownloadActivity_.intent(LogoAcitivity.this)
											.start();
								}
							}).show();

		}
	}

	@Background
	void loadNewList(String url) {
		try {
			String result = HttpUtil.getByHttpClient(this, url);
			// An empty answer or an exception leaves the stored values as initLogin set them.
			if (!StringUtils.isEmpty(result)) {
				getResult(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@UiThread
	protected void getResult(String result) {
		try {
			// The parsed answer is kept on the app object rather than in a field of this screen.
			getApp().mLoading = objectMapper.readValue(result, Loading.class);
			// A failed login keeps "UserDate" false and sets "libraryId" back to the literal
			// "libraryId".
			if (getApp().mLoading != null && getApp().mLoading.getLoginResult()) {
				showShortToast("尊敬的" + getApp().mLoading.getLibiaryName()
						+ "用户\n欢迎来到职业全能培训库平台");
				ShareUtil.putBoolean(this, "UserDate",
						getApp().mLoading.getLoginResult());
				ShareUtil.putString(getApplicationContext(), "libraryId",
						getApp().mLoading.getGroupId());
			} else {
				ShareUtil.putString(getApplicationContext(), "libraryId",
						"libraryId");
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void initAnim() {
		mFadeIn = AnimationUtils.loadAnimation(this, R.anim.welcome_fade_in);
		// The fade-in lasts 500 ms and the scaled fade-in 3000 ms, so MainActivity_ opens about
		// 3.5 seconds after start.
		mFadeIn.setDuration(500);

		mFadeInScale = AnimationUtils.loadAnimation(this,
				R.anim.welcome_fade_in_scale);
		mFadeInScale.setDuration(3000);
		// fillAfter keeps the last frame on screen until the activity is finished.
		mFadeInScale.setFillAfter(true);

		mFadeOut = AnimationUtils.loadAnimation(this, R.anim.welcome_fade_out);
		mFadeOut.setDuration(500);
		mFadeOut.setFillAfter(true);
	}

	private void setListener() {
		mFadeIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				image_btn.startAnimation(mFadeInScale);
			}
		});

		mFadeInScale.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				defaultFinishNotActivityHelper();
				MainActivity_.intent(LogoAcitivity.this).start();
			}
		});

	}
}
