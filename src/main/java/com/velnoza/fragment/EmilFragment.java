/*
 * Runs the email registration form: it checks the email, code and password, asks the server to
 * email a code, and posts the registration. SEND records which request loadData should make.
 * SEND_YANZHEN sends the code and starts a 60-second countdown on the send button, and REGISTER
 * submits the form. Requests run in the background, and their replies are parsed on the UI thread
 * into a Register, whose result code picks the message shown. The terms link opens a web view.
 */
package com.velnoza.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputLayout;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnoza.zyk.R;
import com.velnoza.zyk.entity.PublicEntity;
import com.velnoza.zyk.entity.Register;
import com.velnoza.zyk.http.HttpUtil;
import com.velnoza.zyk.ui.WebViewActivity_;
import com.velnoza.zyk.utils.StringUtils;

import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

@EFragment(R.layout.fragment_register)
public class EmilFragment extends BaseFragment implements View.OnClickListener {
	@ViewById(R.id.register_user)
	protected TextInputLayout mTextInputLayout;
	@ViewById(R.id.phone_lin)
	protected LinearLayout mLayout;
	@ViewById(R.id.register_replay)
	protected TextInputLayout mTextInputLayout3;
	/**
	 * These two are not injected; initView takes them from the TextInputLayouts, so they are null
	 * before that.
	 */
	protected  EditText mEditText;
	protected  EditText mEditText3;
	@ViewById(R.id.phone_yz)
	protected EditText mText;

	@ViewById(R.id.register_login)
	protected Button mButton;
	@ViewById(R.id.send_yz)
	protected Button mSend;
	@ViewById(R.id.register_forget)
	protected TextView mTextView;
	@ViewById(R.id.sing_eye)
	protected ImageButton sing_eye;
	private TimeCount time;
	/**
	 * SEND starts at 0, which matches neither request, so loadData does nothing until a button
	 * sets it.
	 */
	private int SEND = 0;
	private int SEND_YANZHEN = 1;
	private int REGISTER = 2;

	@AfterViews
	protected void initView() {
		mButton.setText("注册");
		mTextView.setOnClickListener(this);
		mEditText = mTextInputLayout.getEditText();
		mTextInputLayout.setHint("请输入你注册邮箱");
		mEditText3 = mTextInputLayout3.getEditText();
		mTextInputLayout3.setHint("请输入密码,密码不少于6位");
		sing_eye.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Compares against the shared PasswordTransformationMethod instance. If the
				// password is masked it is shown; any other state, including none, switches to
				// masked.
				if (mEditText3.getTransformationMethod() == PasswordTransformationMethod
						.getInstance()) {
					mEditText3.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());

				} else {
					mEditText3
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());

				}

			}

		});
		mButton.setOnClickListener(this);
		mSend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_yz:
			String email = mEditText.getText().toString();
			if (StringUtils.isEmail(email)) {
				// A new 60000 ms timer that ticks every 1000 ms is made on each valid tap, but
				// loadData starts it only when there is a network.
				SEND = SEND_YANZHEN;
				time = new TimeCount(60000, 1000);
				loadData(getSendCodeByEmail());
			} else {
				mEditText.setError("你注册的邮箱不正确！");
				mEditText.setFocusable(true);
			}

			break;
		case R.id.register_login:
			String registerEmail = mEditText.getText().toString();
			String yzm = mText.getText().toString();
			String password = mEditText3.getText().toString();

			// Checks run email first, then code, then password, and only the first field that
			// fails gets an error.
			if (StringUtils.isEmail(registerEmail)) {
				if (!StringUtils.isEmpty(yzm)) {
					// length() > 5 means at least 6 characters: "12345" is rejected and "123456"
					// accepted.
					if (password.length() > 5) {
						SEND = REGISTER;
						loadData(getRegisterByEmail());
					} else {

						mEditText3.setError("密码不能少于6位");
						mEditText3.setFocusable(true);
					}
				} else {

					mText.setError("验证码不能为空");
					mText.setFocusable(true);

				}
			} else {

				mEditText.setError("你注册的邮箱不正确！");
				mEditText.setFocusable(true);
			}
			break;
		case R.id.register_forget:
			// Packs the title and the terms URL into a PublicEntity passed under "courseList".
			PublicEntity mPublicEntity = new PublicEntity();
			mPublicEntity.setTitle("网站条款");
			mPublicEntity.setUrl(getWebView());
			Bundle bundle = new Bundle();
			bundle.putSerializable("courseList", mPublicEntity);
			getMyActivity().openActivity(WebViewActivity_.class, bundle, 0);
			break;
		default:
			break;
		}

	}

	private void loadData(String url) {
		if (getMyActivity().hasNetWork()) {
			// SEND was set by onClick just before this call. Offline, neither the countdown nor
			// the request starts.
			if (SEND == REGISTER) {
				registerUser(url);
			} else if (SEND == SEND_YANZHEN) {
				// The countdown starts before the request and runs whatever the reply is.
				time.start();
				sendCode(url);
			}
		} else {
			getMyActivity().showShortToast(getString(R.string.not_network));
		}
	}

	@Background
	protected void sendCode(String url) {
		try {
			// Posts the typed email with CodeType "3" as form fields.
			String result = HttpUtil.postByHttpClient(getActivity(), url,
					new BasicNameValuePair("Email", mEditText.getText()
							.toString()), new BasicNameValuePair("CodeType",
							"3"));
			// An empty reply gets the same generic net_date toast as an exception.
			if (!StringUtils.isEmpty(result)) {
				getSendResult(result);

			} else {
				showToast(getString(R.string.net_date));
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast(getString(R.string.net_date));
		}
	}

	@UiThread
	protected void getSendResult(String result) {
		Register mBasicEntity;
		try {
			mBasicEntity = objectMapper.readValue(result, Register.class);
			// Only result 1 gives any message; other values show nothing.
			if (mBasicEntity.getResult() == 1) {
				showToast("验证码发送成功，请注意查收");
			} 
		} catch (JsonParseException e) {
			e.printStackTrace();
			showToast(getString(R.string.net_date));
		} catch (JsonMappingException e) {
			e.printStackTrace();
			showToast(getString(R.string.net_date));
		} catch (IOException e) {
			e.printStackTrace();
			showToast(getString(R.string.net_date));
		}
	}

	@UiThread
	protected void showToast(String string) {
		getMyActivity().showShortToast(
				string);
	}

	@Background
	protected void registerUser(String url) {
		try {
			// Posts the email, password and code as the form fields Email, pwd and yzm.
			String result = HttpUtil.postByHttpClient(getActivity(), url,
					new BasicNameValuePair("Email", mEditText.getText()
							.toString()), new BasicNameValuePair("pwd",
							mEditText3.getText().toString()),
					new BasicNameValuePair("yzm", mText.getText().toString()));
			if (!StringUtils.isEmpty(result)) {
				getResult(result);

			} else {
				showToast(getString(R.string.net_date));
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast(getString(R.string.net_date));
		}
	}

	@UiThread
	protected void getResult(String result) {

		Register mBasicEntity;
		try {
			mBasicEntity = objectMapper.readValue(result, Register.class);
			// Result 0 means failure. 1 means success and closes via
			// defaultFinishNotActivityHelper. 2 marks the email field as taken, and 3 means a
			// wrong code. Any other value shows nothing.
			if (mBasicEntity.getResult() == 0) {
				getMyActivity().showShortToast(
						"注册失败");
			} else if (mBasicEntity.getResult() == 1) {
				getMyActivity().showShortToast(
						"注册成功");

				getMyActivity().defaultFinishNotActivityHelper();

			} else if (mBasicEntity.getResult() == 2) {
				getMyActivity().showShortToast(
						"用户名存在");
				mEditText.setError("用户名存在");
				mEditText.setFocusable(true);
			} else if (mBasicEntity.getResult() == 3) {
				getMyActivity().showShortToast("验证码错误");
			}

		} catch (JsonParseException e) {
			e.printStackTrace();
			showToast(getString(R.string.net_date));
		} catch (JsonMappingException e) {
			e.printStackTrace();
			showToast(getString(R.string.net_date));
		} catch (IOException e) {
			e.printStackTrace();
			showToast(getString(R.string.net_date));
		}

	}

	/**
	 * An inner class, so it can reach mSend to show the countdown on it.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onTick(long millisUntilFinished) {
			mSend.setClickable(false);
			mSend.setText(millisUntilFinished / 1000 + "秒后可重新发送");
		}
		@Override
		public void onFinish() {
			// At the end of the 60 seconds the button is clickable again with its retry text.
			mSend.setText("重新获取验证码");
			mSend.setClickable(true);
		}
	}
}
