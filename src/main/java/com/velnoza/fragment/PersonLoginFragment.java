/*
 * Shows the username/password login form and posts the credentials to the server, then saves the
 * result locally. A button tap checks the input, turns off the button and calls loadData, which
 * shows progress and starts loginPerson on a background thread. The response goes to getResult on
 * the UI thread, which stores the session data and reports status 0 to Urls on success, or shows a
 * status-specific error; each of these paths turns the button back on.
 */
package com.velnoza.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnoza.zyk.R;
import com.velnoza.zyk.entity.PublicEntity;
import com.velnoza.zyk.entity.User;
import com.velnoza.zyk.http.HttpUtil;
import com.velnoza.zyk.http.Urls;
import com.velnoza.zyk.ui.WebViewActivity_;
import com.velnoza.zyk.utils.ShareUtil;
import com.velnoza.zyk.utils.StringUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

@SuppressLint("SimpleDateFormat")
@EFragment(R.layout.my_login)
public class PersonLoginFragment extends BaseFragment {
	@ViewById(R.id.person_user)
	protected TextInputLayout mTextInputLayout;
	@ViewById(R.id.person_mima)
	protected TextInputLayout mTextInputLayout2;
	/**
	 * Taken from the two input layouts in initView rather than bound by id.
	 */
	protected EditText mEditText;
	protected EditText mEditText2;
	@ViewById(R.id.person_forget)
	protected TextView mTextView;
	@ViewById(R.id.person_login)
	protected Button mButton;
	@ViewById(R.id.icon_my_eye)
	protected ImageView icon_my_eye;

	@AfterViews
	void initView() {
		// Both fields must be read from their layouts here, after binding, because the click
		// handlers below use them.
		mEditText = mTextInputLayout.getEditText();
		mTextInputLayout.setHint("请输入用户名或者手机号");
		mEditText2 = mTextInputLayout2.getEditText();
		mTextInputLayout2.setHint("请输入密码,密码不少于6位");
		// Toggle password visibility
		icon_my_eye.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The method instance is compared by identity against the shared singleton: a
				// masked field becomes plain text on the first tap, and any other state goes back
				// to masked.
				if (mEditText2.getTransformationMethod() == PasswordTransformationMethod
						.getInstance()) {
					mEditText2
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else
					mEditText2
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
			}
		});
		// Pre-fills the username saved by getResult on the last successful login.
		mEditText.setText(ShareUtil.getString(getMyActivity(), "PersonLogin"));
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String passWord = mEditText2.getText().toString();
				String userNumber = mEditText.getText().toString();
				if (!StringUtils.isEmpty(userNumber)) {
					// A password is accepted only at 6 or more characters (length greater than 5).
					// The button is turned off here to block a second request until a result or
					// error turns it back on.
					if (!StringUtils.isEmpty(passWord) && passWord.length() > 5) {
						mButton.setClickable(false);
						loadData(getpersonLogin());
					} else {
						mEditText2.setError("密码长度不少于6位");
						mEditText2.setFocusable(true);
					}
				} else {
					mEditText.setError("用户名或者手机号格式不正确！");
					mEditText.setFocusable(true);
				}
			}
		});
		// Opens the forgot-password page in the web view, passing a PublicEntity under the
		// "courseList" key with its URL from getMobileForgetPwd.
		mTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PublicEntity mPublicEntity = new PublicEntity();
				mPublicEntity.setTitle("忘记密码");
				mPublicEntity.setUrl(getMobileForgetPwd());
				Bundle bundle = new Bundle();
				bundle.putSerializable("courseList", mPublicEntity);
				getMyActivity().openActivity(WebViewActivity_.class, bundle, 0);
			}
		});
	}

	private void loadData(String url) {
		if (getMyActivity().hasNetWork()) {
			getMyActivity().showProgressBar(true, "正在登录!");
			loginPerson(url);
		} else {
			getMyActivity().showShortToast(getString(R.string.not_network));
			// This path sends no request, so it turns the button back on itself.
			mButton.setClickable(true);
		}
	}

	/**
	 * The login type is "2" when the username is an email address and "1" otherwise, sent along
	 * with the username and password as form fields.
	 */
	@Background
	protected void loginPerson(String url) {
		String loginType;
		if (StringUtils.isEmail(mEditText.getText().toString()))
			loginType = "2";
		else
			loginType = "1";
		try {
			String result = HttpUtil.postByHttpClient(getActivity(), url,
					new BasicNameValuePair("userName", mEditText.getText()
							.toString()), new BasicNameValuePair("pwd",
							mEditText2.getText().toString()),
					new BasicNameValuePair("loginType", loginType));
			if (!StringUtils.isEmpty(result)) {
				getResult(result);
			} else {
				// An empty body and any thrown exception both end in showLoginError, which hides
				// the progress bar and turns the button back on.
				showLoginError();
			}
		} catch (Exception e) {
			showLoginError();
			e.printStackTrace();
		}
	}

	@UiThread
	protected void showLoginError() {
		mButton.setClickable(true);
		getMyActivity().showProgressBar(false);
		getMyActivity().showShortToast(getString(R.string.net_date));
	}

	/**
	 * Status 1 is success; 4, 5 and 2 mark the username or password field with an error; any other
	 * status shows a generic failure. Every non-success branch overwrites the stored UserID with
	 * the literal "UserID".
	 */
	@UiThread
	protected void getResult(String result) {
		getMyActivity().showProgressBar(false);
		try {
			User mBasicEntity = objectMapper.readValue(result, User.class);
			if (mBasicEntity.getStatus() == 1) {
				getMyActivity().showShortToast("登录成功");
				// The raw JSON is cached under the key that MyLoginFragment.addCapture reads, so
				// the account page can rebuild the User without a new request.
				getMyActivity().setCacheStr("http://www.velnoza.cn/", result);
				ShareUtil.putString(getMyActivity(), "PersonLogin", mEditText
						.getText().toString());
				ShareUtil.putString(getMyActivity(), "PersonPassword",
						mEditText2.getText().toString());
				ShareUtil.putString(getMyActivity(), "UserID",
						mBasicEntity.getUser().getId());
				// The stop date must match this pattern; a date later than now stores UserDate
				// true and an earlier one false. A ParseException leaves the previous UserDate
				// value in place.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				try {
					Date d = sdf.parse(mBasicEntity.getUser().getStopDate());
					if (d.after(new Date())) {
						ShareUtil.putBoolean(getMyActivity(), "UserDate", true);
					} else {
						ShareUtil.putBoolean(getMyActivity(), "UserDate", false);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Code 0 is the value that MyLoginFragment.onLogin treats as a fresh login.
				Urls.writeLogin(0);
				getMyActivity().defaultFinishNotActivityHelper();
			} else if (mBasicEntity.getStatus() == 4) {
				mEditText.setError("用户不存在");
				mEditText.setFocusable(true);
				ShareUtil.putString(getMyActivity(), "UserID", "UserID");
				getMyActivity().showShortToast("用户不存在");
			} else if (mBasicEntity.getStatus() == 5) {
				ShareUtil
						.putString(getMyActivity(), "UserID", "UserID");
				getMyActivity().showShortToast("密码错误");
				mEditText2.setError("密码错误");
				mEditText2.setFocusable(true);
			} else if (mBasicEntity.getStatus() == 2) {
				mEditText.setError("用户过期");
				mEditText.setFocusable(true);
				ShareUtil.putString(getMyActivity(), "UserID", "UserID");
				getMyActivity().showShortToast("用户过期");
			} else {
				ShareUtil.putString(getMyActivity(), "UserID", "UserID");
				getMyActivity().showShortToast("登录失败");
			}
			// Reached after every parsed status, so the form can be submitted again after a failed
			// attempt.
			mButton.setClickable(true);
		} catch (JsonParseException e) {
			e.printStackTrace();
			showLoginError();
		} catch (JsonMappingException e) {
			e.printStackTrace();
			showLoginError();
		} catch (IOException e) {
			e.printStackTrace();
			showLoginError();
		}
	}

}
