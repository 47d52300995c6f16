/*
 * Lets the logged-in user change their password. When the views are ready, the cached user record
 * is parsed and the form's listeners are wired. A valid pair of passwords is posted off the UI
 * thread together with the user's id, and the reply is parsed back on the UI thread. The reply's
 * code decides whether the screen only shows the server message or also closes. The user parsed in
 * initView is the shared state that initNet later reads for the id.
 */
package com.velnoza.zyk.ui;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnoza.zyk.R;
import com.velnoza.zyk.entity.Register;
import com.velnoza.zyk.entity.User;
import com.velnoza.zyk.help.BaseActivity;
import com.velnoza.zyk.http.HttpUtil;
import com.velnoza.zyk.utils.FontManget;
import com.velnoza.zyk.utils.StringUtils;

import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

/**
 * 修改密码
 */
@EActivity(R.layout.activity_repeat)
public class RepeatWordActivity extends BaseActivity{
	@ViewById(R.id.back)
	protected TextView mBack;
	@ViewById(R.id.title_recent)
	protected TextView mTextView;
	@ViewById(R.id.repeat_password)
	protected EditText repeat_password;
	@ViewById(R.id.repeat_password1)
	protected EditText repeat_password1;
	@ViewById(R.id.repeat)
	protected Button repeat;
	@ViewById(R.id.icon_repeat_eye)
	protected ImageView icon_repeat_eye;
	/**
	 * Set once in initView from the cached JSON; initNet reads its nested user id when building
	 * the request.
	 */
	private User user ;
	@AfterViews
	void initView(){
		// the logged-in user is cached under this key
		String userEntity = getCacheStr("http://www.velnoza.cn/");
		try {
			 user = objectMapper.readValue(userEntity, User.class);
		} catch (JsonParseException e1) {
			e1.printStackTrace();
		} catch (JsonMappingException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		mTextView.setText("修改密码");
		mBack.setTypeface(FontManget.type(this));
		mBack.setText(getResources().getString(R.string.mback));
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The eye icon toggles only the old-password field between masked and plain text. The
		// identity comparison works because both transformation methods come from getInstance
		// singletons.
		icon_repeat_eye.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(repeat_password.getTransformationMethod() == PasswordTransformationMethod.getInstance()){
					repeat_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		         }else{
		        	 repeat_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
		        }
			}
		});
		repeat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in a fixed order: blank old password, then blank new password, then
				// the new password's length. Only the first failing check sets an error, and
				// nothing is sent unless all pass.
				String oldPwd = repeat_password.getText().toString();
				String newPwd = repeat_password1.getText().toString();
				if(StringUtils.isBlank(oldPwd)){
		        	   repeat_password.setError("密码不能为空");
		        	   repeat_password.setFocusable(true);
		        }else if(StringUtils.isBlank(newPwd)){
		        	   repeat_password1.setError("新密码不能为空");
		        	   repeat_password1.setFocusable(true);
		        }else{
	        	   Log.i("name", newPwd.length() + "");
		        	// The new password must be 6 to 20 characters inclusive. For example, 5 or 21
		        	// characters get the same error text, while 6 or 20 go to initNet. The old
		        	// password is checked only with isBlank.
		        	if(newPwd.length() < 6){
		        		repeat_password1.setError(getResources().getString(R.string.regist_phone_password));
		        		repeat_password1.setFocusable(true);
		        	}else if(newPwd.length() > 20){
		        		repeat_password1.setError(getResources().getString(R.string.regist_phone_password));
		        		repeat_password1.setFocusable(true);
		        	}else {
		        		initNet(oldPwd,newPwd);
					}
		         
		        }
			}
		});
	}
	/**
	 * Runs on a background thread and posts userId, oldPwd and newPwd as form pairs. Any exception
	 * is only printed and getRegisterResult1 is not called, so the screen stays open with no
	 * message.
	 */
	@Background
	protected void initNet(String oldPwd,String newPwd){
		
		try {
			String url = "https://www.courseapp.example/api/api/EditPwd";
			
			NameValuePair userIdPair = new BasicNameValuePair("userId", user.getUser().getId()+"");
			NameValuePair oldPwdPair = new BasicNameValuePair("oldPwd",oldPwd);
			NameValuePair newPwdPair = new BasicNameValuePair("newPwd",newPwd);
			
			String result = HttpUtil.postByHttpClient(this, url, userIdPair, oldPwdPair,newPwdPair);
			getRegisterResult1(result);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	/**
	 * Runs on the UI thread. Codes 0, 1 and 2 only show the server message, and code 3 shows it
	 * and then closes the screen. Any other code, or a reply that fails to parse, changes nothing
	 * visible.
	 */
	@UiThread
	protected void getRegisterResult1(String result) {
		try {
			Log.i("name", result);
			Register mBasicEntity = objectMapper.readValue(result, Register.class);
			if(mBasicEntity.getN() == 0){
				showShortToast(mBasicEntity.getMsg());
			}else if(mBasicEntity.getN() == 1){
				showShortToast(mBasicEntity.getMsg());
			}else if(mBasicEntity.getN() == 2){
				showShortToast(mBasicEntity.getMsg());
			}else if(mBasicEntity.getN() == 3){
				showShortToast(mBasicEntity.getMsg());
				finish();
			}
			
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
