/*
 * Logs a user into a library account: the user picks a school from a select view, enters a name
 * and password, and submits. initView requests the school list in the background and fills the
 * adapter on the main thread. Picking an entry sets mSchool, which the login button requires.
 * onClick validates the inputs, disables the button and calls loadData, which shows a progress bar
 * and posts the form from loginPerson. getResult then branches on the returned status, and on
 * success it stores the user id, the raw response and whether the account's stop date lies in the
 * future.
 */
package com.velnoza.fragment;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnoza.adapt.ShoolListAdapter;
import com.velnoza.zyk.R;
import com.velnoza.zyk.entity.BasicEntity;
import com.velnoza.zyk.entity.PublicEntity;
import com.velnoza.zyk.entity.SchoolList;
import com.velnoza.zyk.entity.User;
import com.velnoza.zyk.http.HttpUtil;
import com.velnoza.zyk.http.Urls;
import com.velnoza.zyk.ui.WebViewActivity_;
import com.velnoza.zyk.utils.ShareUtil;
import com.velnoza.zyk.utils.StringUtils;
import com.velnoza.zyk.wiget.BGASelectView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

@EFragment(R.layout.library_login)
public class LibraryLoginFragment extends BaseFragment implements View.OnClickListener, BGASelectView.SelectViewDelegate {
	@ViewById(R.id.library_name)
	protected EditText mEditText;
	@ViewById(R.id.library_forget)
	protected TextView mTextView;
	@ViewById(R.id.library_mima)
	protected TextInputLayout mTextInputLayout2;
	/**
	 * Not injected; initView takes it from the TextInputLayout, so it is null until then.
	 */
	protected EditText mEditText2;
	private Boolean phone = false;
	@ViewById(R.id.library_login)
	protected Button mButton;
	@ViewById(R.id.library_spinner)
	protected BGASelectView mSpinner;
	private ShoolListAdapter mAdapter;
	/**
	 * Stays null until a school is picked, and returns to null when the list is empty; onClick
	 * refuses to log in while it is null.
	 */
	private SchoolList mSchool = null;
	@ViewById(R.id.icon_library_eye)
	protected ImageView icon_library_eye;

	@AfterInject
	void initArray() {
		// Built after injection and before the views exist, so initView can hand it to the select
		// view.
		mAdapter = new ShoolListAdapter(getActivity(), R.layout.adapter_school);
	}

	@AfterViews
	void initView() {
		mSpinner.setActivity(getMyActivity());
		mSpinner.setAdapter(mAdapter);
		mSpinner.setDelegate(this);
		// The school list is requested without a network check; an empty or failed response ends
		// in showLoginError.
		loadSchoolList(getSchoolList());
		mEditText2 = mTextInputLayout2.getEditText();
		mTextInputLayout2.setHint("请输入密码,密码不少于6位");
		icon_library_eye.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This compares against the shared singleton. Any other method, including none,
				// switches the field back to masked input.
				if (mEditText2.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
					mEditText2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					mEditText2.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		mButton.setOnClickListener(this);
		mTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PublicEntity mPublicEntity = new PublicEntity();
				mPublicEntity.setTitle("忘记密码");
				// The forgot-password page opens in a web view, with its entity passed under the
				// "courseList" key.
				mPublicEntity.setUrl(getMobileForgetPwd());
				Bundle bundle = new Bundle();
				bundle.putSerializable("courseList", mPublicEntity);
				getMyActivity().openActivity(WebViewActivity_.class, bundle, 0);
			}
		});
	}

	private void loadDataSchool(String url) {
		if (getMyActivity().hasNetWork()) {
			loadSchoolList(url);
		} else {
			getMyActivity().showShortToast(getString(R.string.not_network));
		}
	}

	@Background
	protected void loadSchoolList(String url) {
		String result;
		try {
			result = HttpUtil.getByHttpClient(getActivity(), url);
			if (!StringUtils.isEmpty(result)) {
				getSchoolResult(result);
			} else {
				showLoginError();
			}
		} catch (Exception e) {
			showLoginError();
			e.printStackTrace();
		}
	}

	@UiThread
	protected void getSchoolResult(String result) {
		try {
			BasicEntity mBasicEntity = objectMapper.readValue(result, BasicEntity.class);
			// The adapter is updated on the main thread, though loadSchoolList runs in the background.
			mAdapter.setDatas(mBasicEntity.getSchoolList());
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the login button is handled; clicks from other ids do nothing.
		switch (v.getId()) {
		case R.id.library_login:
			String passWord = mEditText2.getText().toString();
			String userName = mEditText.getText().toString();
			// The checks run in order: school, then user name, then password, and only the first
			// failure is reported. For example, a five-character password such as "abc12" fails
			// length > 5, while "abc123" passes.
			if (mSchool != null) {
				if (!StringUtils.isEmpty(userName)) {
					if (!StringUtils.isEmpty(passWord) && passWord.length() > 5) {
						// While the button is disabled, taps start no second login. Every outcome
						// re-enables it: the offline branch in loadData, showLoginError, and the
						// end of getResult.
						mButton.setClickable(false);
						loadData(getpersonLogin(), mSchool);
					} else {
						mEditText2.setError("密码长度不少于6位");
						mEditText2.setFocusable(true);
					}
				} else {
					mEditText.setError("用户名不能为空");
					mEditText.setFocusable(true);
				}
			} else {
					getMyActivity().showShortToast("请检查输入格式是否正确");
			}
			break;
		}
	}

	private void loadData(String url, SchoolList school) {
		if (getMyActivity().hasNetWork()) {
			// The progress bar is hidden again by showLoginError or at the start of getResult.
			getMyActivity().showProgressBar(true, "正在登录");
			loginPerson(url, school);
		} else {
			getMyActivity().showShortToast(getString(R.string.not_network));
			mButton.setClickable(true);
		}
	}

	@Background
	protected void loginPerson(String url, SchoolList school) {
		String result;
		try {
			// The fields are read again from the edit texts on the background thread at send time.
			// groupId comes from the school chosen in onClick.
			result = HttpUtil.postByHttpClient(getActivity(), url,
					new BasicNameValuePair("userName", mEditText.getText().toString()),
					new BasicNameValuePair("pwd", mEditText2.getText().toString()),
					new BasicNameValuePair("groupId", school.getGroupId()));
			if (!StringUtils.isEmpty(result)) {
				getResult(result);
			} else {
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

	@UiThread
	protected void getResult(String result) {
		getMyActivity().showProgressBar(false);
		try {
			User mBasicEntity = objectMapper.readValue(result, User.class);
			// Only status 1 takes the success path.
			if (mBasicEntity.getStatus() == 1) {
				getMyActivity().showShortToast("登录成功");
				// On success, the raw response is cached under a fixed key and the user id goes to
				// shared preferences before Urls.writeLogin(0).
				getMyActivity().setCacheStr("http://www.velnoza.cn/", result);
				ShareUtil.putString(getMyActivity(), "UserID", mBasicEntity.getUser().getId());
				Urls.writeLogin(0);
				// A stop date after the current moment stores UserDate true, otherwise false. A
				// string that does not match the pattern throws ParseException, which is printed
				// and leaves UserDate unchanged, and the login still completes.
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
				getMyActivity().defaultFinishNotActivityHelper();
			} else if (mBasicEntity.getStatus() == 4) {
				mEditText.setError("用户不存在");
				mEditText.setFocusable(true);
				ShareUtil.putString(getMyActivity(), "UserID", "UserID");
				getMyActivity().showShortToast("用户不存在");
			} else if (mBasicEntity.getStatus() == 5) {
				ShareUtil.putString(getMyActivity(), "UserID", "UserID");
				getMyActivity().showShortToast("密码错误");
				mEditText2.setError("密码错误");
				mEditText2.setFocusable(true);
			} else if (mBasicEntity.getStatus() == 2) {
				ShareUtil.putString(getMyActivity(), "UserID", "UserID");
				getMyActivity().showShortToast("用户过期");
			} else {
				ShareUtil.putString(getMyActivity(), "UserID", "UserID");
				getMyActivity().showShortToast("登录失败");
			}
			mButton.setClickable(true);
		} catch (JsonParseException e) {
			e.printStackTrace();
			// A response that cannot be parsed is handled like a network failure.
			showLoginError();
		} catch (JsonMappingException e) {
			e.printStackTrace();
			showLoginError();
		} catch (IOException e) {
			e.printStackTrace();
			showLoginError();
		}
	}

	@Override
	public void onSelectViewValueChanged(BGASelectView selectView, int position) {
		handleSchoolChanged(position);
	}

	/**
	 * position indexes the adapter directly. With an empty adapter the selection is cleared and
	 * the select view is reset.
	 */
	private void handleSchoolChanged(int position) {
		if (mAdapter != null && mAdapter.getCount() > 0) {
			mSchool = mAdapter.getItem(position);
			mSpinner.setText(mAdapter.getItem(position).getSchoolName());
		} else {
			mSchool = null;
			mSpinner.reset();
		}
	}
}
