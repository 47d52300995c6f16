/*
 * Registers a user by phone number in two steps. A tap on the send button checks the number,
 * starts a 60-second resend countdown and posts a code request. A tap on the register button
 * checks number, code and password, then posts the registration. Each tap first stores a mode in
 * SEND and then calls loadData, which checks the network and dispatches to sendCode or
 * registerUser. Those run off the UI thread (@Background) and pass the response to getSendResult
 * or getResult, which parse it as Register JSON on the UI thread (@UiThread).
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

@SuppressWarnings("deprecation")
@EFragment(R.layout.fragment_register)
public class PhoneFragment extends BaseFragment implements View.OnClickListener {
	@ViewById(R.id.register_user)
	protected TextInputLayout mTextInputLayout;
	@ViewById(R.id.register_replay)
	protected TextInputLayout mTextInputLayout3;
	@ViewById(R.id.register_forget)
	protected TextView mTextView;
	@ViewById(R.id.register_login)
	protected Button mButton;
	@ViewById(R.id.phone_yz)
	protected EditText mText;
	@ViewById(R.id.send_yz)
	protected Button mSend;
	protected LinearLayout mLayout;
	protected EditText mEditText;
	protected EditText mEditText3;
	private TimeCount time;
	private Boolean phone=false;
	@ViewById(R.id.sing_eye)
	protected ImageButton sing_eye;
	/** 记录发送验证码**/
	private int SEND =0;
	/**
	 * SEND holds one of these three codes, and loadData compares it against them; the initial 0
	 * matches neither branch, so a loadData call before any tap would send nothing.
	 */
	private int SEND_YANZHEN =1;
	private int REGISTER =2;
	private Boolean mima=false;
	@AfterViews
	protected void initView(){
		mTextView.setOnClickListener(this);
		mButton.setText("注册");
		mEditText=mTextInputLayout.getEditText();
		mTextInputLayout.setHint("请输入你的手机号");
		mEditText3=mTextInputLayout3.getEditText();
		mTextInputLayout3.setHint("请输入密码,密码不少于6位");
		sing_eye.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compares by identity with the shared instance: a masked field is shown in plain
				// text, and any other state, including no transformation at all, is masked.
				if (mEditText3.getTransformationMethod() == PasswordTransformationMethod.getInstance()){ 
					mEditText3.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); 
			        } else { 
			        	mEditText3.setTransformationMethod(PasswordTransformationMethod.getInstance()); 
			        }
			}
		});
		mButton.setOnClickListener(this);
		mSend.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		/**获取验证码**/
		case R.id.send_yz:
			String mobileNo=mEditText.getText().toString();
			if(StringUtils.isMobileNo(mobileNo)){
				// SEND and time must both be set before loadData, because loadData reads the mode
				// and starts time in the send branch; each valid tap builds a new 60000 ms timer
				// ticking every 1000 ms.
				SEND=SEND_YANZHEN;
				time=new TimeCount(60000, 1000);
				loadData(getSendCodeByPhone());
			}else{
				mEditText.setError("你注册的手机号码不正确！");
				mEditText.setFocusable(true);
			}
			break;
		case R.id.register_login:
				String registerMobileNo=mEditText.getText().toString();
				String yzm = mText.getText().toString();
				String password = mEditText3.getText().toString();
				// Checks run in order: number, then code, then password; the first failure marks
				// only that field and nothing is posted.
				if(StringUtils.isMobileNo(registerMobileNo)){
					if(!StringUtils.isEmpty(yzm)){
						// More than five means at least six characters: "abc12" (5) is rejected,
						// "abc123" (6) is posted.
						if(password.length()>5){
							SEND=REGISTER;
							loadData(getRegisterByPhone());
						}else{
							mEditText3.setError("密码不能少于6位");
							mEditText3.setFocusable(true);
						}
					}else{
						mText.setError("验证码不能为空");
						mText.setFocusable(true);
					}
				}else{
					mEditText.setError("你注册的手机号码不正确！");
					mEditText.setFocusable(true);
				}
			break;
		case R.id.register_forget:
			// The terms page gets a fixed title and the URL from getWebView, packed as a
			// Serializable under the key "courseList".
			PublicEntity mPublicEntity = new PublicEntity();
			mPublicEntity.setTitle("网站条款");
			mPublicEntity.setUrl(getWebView());
			Bundle bundle = new Bundle();
			bundle.putSerializable("courseList", mPublicEntity);
			getMyActivity().openActivity(WebViewActivity_.class, bundle, 0);
			break;
		}
	}
	/**
	 * Without network only a toast appears: no request is made and the countdown is not started.
	 */
	private void loadData(String url) {
		if(this.getMyActivity().hasNetWork()){
			if(SEND==REGISTER){
				registerUser(url);
			}else if(SEND==SEND_YANZHEN){
				// The countdown starts before the request, so the button is locked even if the
				// post later fails.
				time.start();
				sendCode(url);
			}
		}else{
			getMyActivity().showShortToast(
					getString(R.string.not_network));
		}
	}
	@Background
	protected void sendCode(String url) {
		try {
			// Reads the phone field at post time and sends it with CodeType "1".
			String result=HttpUtil.postByHttpClient(getActivity(), url, new BasicNameValuePair("MobileNo",mEditText.getText().toString()),
					new BasicNameValuePair("CodeType","1")
					);
			// An empty response gets the same toast as an exception.
			if(StringUtils.isEmpty(result)){
				showToast(getString(R.string.net_date));
			}else{
				getSendResult(result);
			}
		} catch (Exception e) {
			// Every failure is logged and shown.
			e.printStackTrace();
			showToast(getString(R.string.net_date));
		}
		
	}
	/**
	 * Parsed on the UI thread. Only result 1 and JSON that fails to parse give feedback. Any other
	 * code is silent.
	 */
	@UiThread
	protected void getSendResult(String result) {
		// JsonParseException and JsonMappingException are subtypes of IOException, so they must be
		// caught before it; all three paths log and show the same toast.
		try {
			Register mBasicEntity = objectMapper.readValue(result, Register.class);
			if(mBasicEntity.getResult()==1){
				/**验证码发送成功**/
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
	@SuppressWarnings("deprecation")
	@UiThread
	 protected void showToast(String string) {
		getMyActivity().showShortToast(string);
	}
	@Background
	protected void registerUser(String url) {
		try {
			// Field text is read when the post runs, not when the button was tapped.
			String result=HttpUtil.postByHttpClient(getActivity(), url, new BasicNameValuePair("MobileNo",mEditText.getText().toString()),
					new BasicNameValuePair("pwd",mEditText3.getText().toString()),
					new BasicNameValuePair("yzm",mText.getText().toString())
					);
			if(StringUtils.isEmpty(result)){
				showToast(getString(R.string.net_date));
			}else{
				getResult(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast(getString(R.string.net_date));
		}
	}
	@UiThread
	protected void getResult(String result) {
		// Result 1 shows success and calls defaultFinishNotActivityHelper; 2 also marks the phone
		// field; 0 and 3 only toast; any other code, including a missing one, gives no feedback.
		try {
			Register mBasicEntity = objectMapper.readValue(result, Register.class);
			if (mBasicEntity.getResult() == 0) {
				/** 注册失败**/
				getMyActivity().showShortToast("注册失败");
			}else if(mBasicEntity.getResult() == 1){
				/** 注册成功**/
				getMyActivity().showShortToast("注册成功");
				getMyActivity().defaultFinishNotActivityHelper();
			}else if(mBasicEntity.getResult() == 2){
				/** 用户名存在**/
				getMyActivity().showShortToast("用户名存在");
				mEditText.setError("用户名存在");
				mEditText.setFocusable(true);
			}else if(mBasicEntity.getResult() == 3){
				/** 验证码错误**/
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
     * onTick locks the send button and shows the seconds left, using integer division (45300 ms /
     * 1000 gives "45秒后可重新发送"); onFinish restores the label and unlocks it.
     */
    class TimeCount extends CountDownTimer { 
        public TimeCount(long millisInFuture, long countDownInterval) { 
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔 
        } 
        @Override 
        public void onFinish() {//计时完毕时触发 
        	mSend.setText("重新获取验证码"); 
        	mSend.setClickable(true);
        } 
        @Override 
        public void onTick(long millisUntilFinished){//计时过程显示 
        	mSend.setClickable(false); 
        	mSend.setText(millisUntilFinished /1000+"秒后可重新发送"); 
        } 
    }
}
