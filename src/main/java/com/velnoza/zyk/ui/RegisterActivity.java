/*
 * Runs a registration screen that checks the form, asks the server to send an SMS code and then
 * posts the account. The school is picked through three chained selectors: province, city, then
 * school. The province list comes from resources. Choosing a province loads that province's city
 * array, and choosing a city fetches the school list for that province and city, first from the
 * cache and otherwise from the network. Network calls run in @Background methods and hand their
 * replies to @UiThread methods, which parse the JSON and update the views. An image code is
 * downloaded on open and again on each tap of the image.
 */
package com.velnoza.zyk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbBinaryHttpResponseListener;
import com.ab.http.AbHttpUtil;
import com.velnoza.adapter.base.BGAAdapterViewAdapter;
import com.velnoza.adapter.base.BGAViewHolderHelper;
import com.velnoza.zyk.R;
import com.velnoza.zyk.bean.College;
import com.velnoza.zyk.entity.Register;
import com.velnoza.zyk.help.BaseActivity;
import com.velnoza.zyk.http.HttpUtil;
import com.velnoza.zyk.utils.FontManget;
import com.velnoza.zyk.utils.StringUtils;
import com.velnoza.zyk.wiget.BGASelectView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

/**
 * Implements SelectViewDelegate so that all three selectors report their choices through
 * onSelectViewValueChanged.
 */
@EActivity(R.layout.activity_regist)
public class RegisterActivity extends BaseActivity implements View.OnClickListener,
		BGASelectView.SelectViewDelegate {
	@ViewById(R.id.regist_name)
	protected EditText regist_name;
	@ViewById(R.id.regist_phone)
	protected EditText regist_phone;
	@ViewById(R.id.regist_phone_information_input)
	protected EditText regist_phone_information_input;
	@ViewById(R.id.regist_email)
	protected EditText regist_email;
	@ViewById(R.id.regist_school)
	protected EditText regist_school;
	@ViewById(R.id.regist_login_password)
	protected EditText regist_login_password;
	@ViewById(R.id.regist_phone_information_get)
	protected TextView regist_phone_information_get;
	@ViewById(R.id.regist)
	protected Button regist;
	@ViewById(R.id.back)
	protected TextView mBack;
	@ViewById(R.id.title_recent)
	protected TextView mTextView;
	@ViewById(R.id.sv_main_province)
	protected BGASelectView mProvinceSv;

	@ViewById(R.id.sv_main_city)
	protected BGASelectView mCitySv;

	@ViewById(R.id.sv_main_school)
	protected BGASelectView sv_main_school;
	@ViewById(R.id.regist_tyzm)
	protected EditText regist_tyzm;
	@ViewById(R.id.tupian_img)
	protected ImageView tupian_img;

	/**
	 * Stays null until the first valid send-code tap. onDestroy checks for null, but
	 * getRegisterResult uses it directly because only the send-code path leads there.
	 */
	private TimeCount time;// 倒计时验证码
	/**
	 * Holds the province names. Index i here must match city[i], because setCurrentProvinceModel
	 * uses the same position in both arrays.
	 */
	private String[] mProvinceString;

	/**
	 * mProvince and mCity form the school-list query. mSchool is null until a school is chosen,
	 * and the register check refuses a blank mSchool.
	 */
	private String mProvince;
	private String mCity;
	private String mSchool;

	private AddressAdapter mProvinceAdapter;
	private AddressAdapter1 mCityAdapter;
	private SchoolAdapter mSchoolAdapter;

	/**
	 * City array resource ids, ordered by province position. For example, position 2 in
	 * province_item loads heibei_province_item. The order and length must match province_item, or
	 * a province maps to the wrong cities or indexes past the end.
	 */
	private int[] city = { R.array.beijin_province_item,
			R.array.tianjin_province_item, R.array.heibei_province_item,
			R.array.shanxi1_province_item, R.array.neimenggu_province_item,
			R.array.liaoning_province_item, R.array.jilin_province_item,
			R.array.heilongjiang_province_item, R.array.shanghai_province_item,
			R.array.jiangsu_province_item, R.array.zhejiang_province_item,
			R.array.anhui_province_item, R.array.fujian_province_item,
			R.array.jiangxi_province_item, R.array.shandong_province_item,
			R.array.henan_province_item, R.array.hubei_province_item,
			R.array.hunan_province_item, R.array.guangdong_province_item,
			R.array.guangxi_province_item, R.array.hainan_province_item,
			R.array.chongqing_province_item, R.array.sichuan_province_item,
			R.array.guizhou_province_item, R.array.yunnan_province_item,
			R.array.xizang_province_item, R.array.shanxi2_province_item,
			R.array.gansu_province_item, R.array.qinghai_province_item,
			R.array.linxia_province_item, R.array.xinjiang_province_item };

	@AfterInject
	void initArray() {
	}

	/**
	 * Runs after the views are injected. The adapters are created before
	 * setCurrentProvinceModel(0) because that call reads them and cascades into the city and
	 * school loading.
	 */
	@AfterViews
	void initView() {
		mBack.setVisibility(View.VISIBLE);
		mBack.setTypeface(FontManget.type(this));
		mBack.setText(getResources().getString(R.string.mback));
		mBack.setOnClickListener(this);
		regist.setOnClickListener(this);
		mTextView.setText("注册");

		regist_phone_information_get.setOnClickListener(this);

		mProvinceString = getResources()
				.getStringArray(R.array.province_item);
		mProvinceAdapter = new AddressAdapter(this);
		mProvinceSv.setActivity(this);
		mProvinceSv.setAdapter(mProvinceAdapter);
		mProvinceSv.setDelegate(this);

		mCityAdapter = new AddressAdapter1(this);
		mCitySv.setActivity(this);
		mCitySv.setAdapter(mCityAdapter);
		mCitySv.setDelegate(this);

		mSchoolAdapter = new SchoolAdapter(this);
		sv_main_school.setActivity(this);
		sv_main_school.setAdapter(mSchoolAdapter);
		sv_main_school.setDelegate(this);

		// Copies the resource array into a list because the adapter takes its data as a List.
		wordList = new ArrayList<String>();

		for (String key : mProvinceString) {
			wordList.add(key);
		}

		mProvinceAdapter.setDatas(wordList);
		// Selecting province 0 fills the cities, selects the first city and starts a school fetch.
		// Opening the screen therefore already requests a school list.
		setCurrentProvinceModel(0);

		tupian_img.setOnClickListener(this);
		// Loads the first image code straight away, so the send-code and register checks have
		// something for the user to copy.
		imageLoading();

	}

	/**
	 * Makes an asynchronous GET for the image code. Only onSuccess acts, so a failure leaves the
	 * previous image in place.
	 */
	public void imageLoading() {
		AbHttpUtil util = AbHttpUtil.getInstance(this);
		// 第二个参数传入处理返回内容的响应器 new AbBinaryHttpResponseListener()
		util.get("http://www.campus-portal.example/API/API/ApiValidatorImage",
				new AbBinaryHttpResponseListener() {

					@Override
					public void onStart() {
						// 开始执行前

					}

					@Override
					public void onFinish() {
						// 结束后调用，无论成功或失败

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// 失败，调用

					}

					@Override
					public void onSuccess(int statusCode, byte[] content) {

						// A non-null body is decoded as an image. decodeByteArray returns null for
						// bytes it cannot decode, and setImageBitmap(null) then clears the view.
						if (content != null) {
							Bitmap bitmap = BitmapFactory.decodeByteArray(
									content, 0, content.length);
							tupian_img.setImageBitmap(bitmap);
						}

					}

				});
	}

	@Override
	public void onSelectViewValueChanged(BGASelectView selectView, int position) {
		// Dispatches on the view id. A province choice rebuilds the cities, a city choice resets
		// and refetches the schools, and a school choice only records the name.
		switch (selectView.getId()) {
		case R.id.sv_main_province:
			mProvinceSv.setText(mProvinceAdapter.getItem(position));
			setCurrentProvinceModel(position);
			break;
		case R.id.sv_main_city:
			setCurrentCityModel(position);
			break;
		case R.id.sv_main_school:
			setCurrentSchoolModel(position);
			break;
		default:
			break;
		}
	}

	List<String> wordList = null;
	List<String> wordCity = null;

	/**
	 * When provinces exist, records the province and rebuilds the city list from
	 * city[provinceModel]. It then selects the first city, which starts the school fetch. With no
	 * provinces, it resets the selector and drops the city list. The two branches differ only in
	 * which adapter setter they call on the new list.
	 */
	private void setCurrentProvinceModel(int provinceModel) {
		if (mProvinceAdapter.getCount() > 0) {
			mProvince = mProvinceAdapter.getItem(provinceModel);
			mProvinceSv.setText(mProvinceAdapter.getItem(provinceModel));

			if (wordCity != null) {
				wordCity.clear();
				wordCity = null;
				wordCity = new ArrayList<String>();
				String[] mString = getResources().getStringArray(
						city[provinceModel]);

				for (String key : mString) {
					wordCity.add(key);
				}

				mCityAdapter.setDatas(wordCity);
				if (mCityAdapter.getCount() > 0) {
					setCurrentCityModel(0);
				}
			} else {
				wordCity = new ArrayList<String>();

				String[] mString = getResources().getStringArray(
						city[provinceModel]);

				for (String key : mString) {
					wordCity.add(key);
				}

				mCityAdapter.setDatas1(wordCity);
				if (mCityAdapter.getCount() > 0) {
					setCurrentCityModel(0);
				}
			}
		} else {
			mProvinceSv.reset();
			wordCity = null;
		}
	}

	/**
	 * Records the chosen school name and shows it. The register check reads mSchool, not the
	 * selector text.
	 */
	private void setCurrentSchoolModel(int position) {

		mSchool = mSchoolAdapter.getItem(position);
		sv_main_school.setText(mSchool);

	}

	/**
	 * Clears the school text, mSchool and the school list first. This stops a school from the
	 * previous city being submitted if the new fetch fails or returns nothing. mCity is set before
	 * initNet because initNet builds its query from mProvince and mCity.
	 */
	private void setCurrentCityModel(int position) {

		sv_main_school.setText("");
		mSchool = null;
		mSchoolAdapter.setDatas1(null);
		mCity = mCityAdapter.getItem(position);
		mCitySv.setText(mCityAdapter.getItem(position));
		initNet();
	}

	/**
	 * 获取学校列表
	 */
	private void initNet() {

		// The same url string also serves as the cache key in loadData.
		final String url = "http://www.campus-portal.example/api/api/GetSchoolList?province=" + mProvince
				+ "&city=" + mCity;

		loadData(url);
	}

	/**
	 * 加载网络或者本地缓存数据
	 * 
	 * @param url
	 */
	private void loadData(final String url) {

		// 读取本地缓存
		String result = getCacheStr(url);

		// A cache hit is shown and no network request follows, so a cached list for one province
		// and city is not refreshed here. With an empty cache and no network, only a toast appears
		// and the school list stays empty.
		if (!StringUtils.isEmpty(result)) {// 如果有缓存的话,直接显示缓存
			getResult(result);

		} else {// 缓存为空则检查网络
			if (hasNetWork()) {// 有网络,加载网络数据
				loadNewList(url);
			} else {// 无网络 提示
				showShortToast(getString(R.string.not_network));
			}
		}

	}

	/**
	 * Called both from loadData on the UI thread and from loadNewList in the background; the
	 * annotation runs it on the UI thread so the adapter is touched there. A parse error is only
	 * printed, leaving the cleared list and a null mSchool.
	 */
	@UiThread
	protected void getResult(String result) {
		try {
			College mBasicEntity = objectMapper.readValue(result,
					College.class);
			// An empty list shows a toast and leaves mSchool null, so registration stays blocked
			// until another city gives schools.
			if (mBasicEntity.getSchoolList().size() == 0) {
				showShortToast("暂无学校");
			} else {
				mSchoolAdapter.setDatas1(mBasicEntity.getSchoolList());

				// Selects the first school automatically, so a non-empty list always leaves
				// mSchool set.
				setCurrentSchoolModel(0);
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通过网络加载最新的数据并写入缓存
	 * 
	 * @param url
	 */
	@Background
	void loadNewList(String url) {
		try {
			// 获取网络数据
			String result = HttpUtil.getByHttpClient(this, url);
			if (!StringUtils.isEmpty(result)) {

				// The reply is cached before it is shown, so the next selection of the same
				// province and city is served from the cache. A null or empty reply is neither
				// cached nor shown.
				setCacheStr(url, result);
				getResult(result);
			}
		} catch (Exception e) {
			// Any failure is only printed. The user sees no message and the school list stays
			// empty.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tupian_img:
			imageLoading();
			break;
		// The checks run in order: image code first, then phone format. The countdown starts
		// before the request, so the button is disabled while the request is in flight.
		case R.id.regist_phone_information_get:
			String mobileNo = regist_phone.getText().toString();
			String yzmString = regist_tyzm.getText().toString();
			if (TextUtils.isEmpty(yzmString)) {
				regist_tyzm.setError("请输入验证码");
				regist_tyzm.setFocusable(true);
				break;
			}

			if (!StringUtils.isMobileNo(mobileNo)) {
				regist_phone.setError("您的手机号码不正确！");
				regist_phone.setFocusable(true);
				break;
			}
			// Runs for 60 seconds with a tick each second. For example, with 42500 ms left the
			// label shows 42.
			time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
			time.start();

			initNet(mobileNo, yzmString);
			break;

		// Each check breaks out on failure, so only the first problem is reported.
		case R.id.regist:
			String phone = regist_phone.getText().toString();
			String name = regist_name.getText().toString();
			String information_input = regist_phone_information_input.getText()
					.toString();
			String email = regist_email.getText().toString();
			String school = regist_school.getText().toString();
			String login_password = regist_login_password.getText().toString();
			String yzmring = regist_tyzm.getText().toString();

			if (TextUtils.isEmpty(yzmring)) {
				regist_tyzm.setError("请输入验证码");
				regist_tyzm.setFocusable(true);
				break;
			}
			if (StringUtils.isEmpty(phone)) {

				showShortToast(getResources().getString(R.string.user_phone_null));
				regist_phone.setError(getResources().getString(
						R.string.user_phone_null));
				regist_phone.setFocusable(true);
				break;
			}
			if (!StringUtils.isMobileNo(phone)) {
				showShortToast(getResources().getString(R.string.user_phone_null));
				regist_phone.setError(getResources().getString(
						R.string.user_phone_null));
				regist_phone.setFocusable(true);
				break;
			}
			if (StringUtils.isEmpty(name)) {

				showShortToast(getResources().getString(R.string.user_name_null));
				regist_name.setError(getResources().getString(
						R.string.user_name_null));
				regist_name.setFocusable(true);
				break;
			}
			// A name made only of digits is rejected.
			if (StringUtils.isNumber(name)) {

				showShortToast(getResources().getString(R.string.user_name_null));
				regist_name.setError(getResources().getString(
						R.string.user_name_null));
				regist_name.setFocusable(true);
				break;
			}
			// The name length, as counted by StringUtils.strLength, must be strictly between 3 and
			// 16. For example, a length of 3 fails and a length of 4 passes.
			if (!(StringUtils.strLength(name) > 3 && StringUtils
					.strLength(name) < 16)) {

				regist_name.setError(getResources().getString(
						R.string.user_name_null));
				regist_name.setError(getResources().getString(
						R.string.user_name_null));
				regist_name.setFocusable(true);
				break;
			}
			if (!StringUtils.isEmail(email)) {

				showShortToast(getResources().getString(
						R.string.regist_email_password));
				regist_email.setError(getResources().getString(
						R.string.regist_email_password));
				regist_email.setFocusable(true);
				break;
			}
			if (StringUtils.isEmpty(information_input)) {

				showShortToast(getResources().getString(
						R.string.regist_phone_information_error));
				regist_phone_information_input.setError(getResources()
						.getString(R.string.regist_phone_information_error));
				regist_phone_information_input.setFocusable(true);
				break;
			}

			// The password must be non-empty with a length from 6 to 19. For example, 5 fails and
			// 6 passes.
			if (StringUtils.isEmpty(login_password)
					|| !(StringUtils.strLength(login_password) > 5 && StringUtils
							.strLength(login_password) < 20)) {

				showShortToast(getResources().getString(
						R.string.regist_phone_password));
				regist_login_password.setError(getResources().getString(
						R.string.regist_phone_password));
				regist_login_password.setFocusable(true);
				break;
			}
			if (StringUtils.isBlank(mSchool)) {
				showShortToast(getResources()
						.getString(R.string.regist_school_shool));
				break;
			}
			if (StringUtils.isBlank(school)) {
				showShortToast(getResources().getString(
						R.string.regist_school_special));
				regist_school.setError(getResources().getString(
						R.string.regist_school_special));
				regist_school.setFocusable(true);
				break;
			}
			// mSchool from the selector becomes schoolName, and the typed regist_school text
			// becomes the post field.
			initRegist(mSchool, phone, school, name, login_password, email,
					information_input, yzmring);

			break;

		}

	}

	/**
	 * Posts the form in the background and passes the raw reply to getRegisterResult1. An
	 * exception is only printed, so the screen stays as it was without a message.
	 */
	@Background
	protected void initRegist(String school, String phone, String special,
			String name, String password, String email, String input, String yzmString) {

		try {

			String result = HttpUtil.postByHttpClient(this, "http://www.campus-portal.example/api/api/Register",
					new BasicNameValuePair("schoolName", school),
					new BasicNameValuePair("mobileNo", phone),
					new BasicNameValuePair("post", special),
					new BasicNameValuePair("userName", name),
					new BasicNameValuePair("pwd", password),
					new BasicNameValuePair("email", email),
					new BasicNameValuePair("yzm", input),new BasicNameValuePair("imgyzm", yzmString));

			getRegisterResult1(result);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Handles the send-code reply. On any result other than 1, it cancels the timer and calls
	 * onFinish by hand. CountDownTimer.cancel does not call onFinish, so this is what re-enables
	 * the button at once.
	 */
	@UiThread
	protected void getRegisterResult(String result) {
		try {
			Register mBasicEntity = objectMapper.readValue(result,
					Register.class);
			if (mBasicEntity.getResult() == 1) {

				showShortToast("验证码发送成功，请注意查收");
			} else {
				time.cancel();
				time.onFinish();
				showShortToast(mBasicEntity.getMsg());
			}

		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only result 1 closes the screen. Results 0, 2 and 3 show the server message, and any other
	 * value does nothing.
	 */
	@UiThread
	protected void getRegisterResult1(String result) {
		try {
			Register mBasicEntity = objectMapper.readValue(result,
					Register.class);
			if (mBasicEntity.getResult() == 0) {
				showShortToast(mBasicEntity.getMsg());
			} else if (mBasicEntity.getResult() == 1) {
				showShortToast(mBasicEntity.getMsg());
				finish();
			} else if (mBasicEntity.getResult() == 2) {
				showShortToast(mBasicEntity.getMsg());
			} else if (mBasicEntity.getResult() == 3) {
				showShortToast(mBasicEntity.getMsg());
			}

		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests the SMS code with CodeType 1 and the image code. The reply goes to
	 * getRegisterResult, which resets the countdown if the request is refused.
	 */
	@Background
	protected void initNet(String phone, String yzmString) {

		try {

			String result = HttpUtil.postByHttpClient(this, "http://www.campus-portal.example/api/api/SendCodeByPhone",
					new BasicNameValuePair("MobileNo", phone),
					new BasicNameValuePair("CodeType", 1 + ""),
					new BasicNameValuePair("MobileNo", phone), new BasicNameValuePair("imgyzm", yzmString));

			getRegisterResult(result);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Cancels a running countdown so that its callbacks do not touch the views of a finished
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (time != null) {
			time.cancel();
		}
	}

	/**
	 * A non-static inner class, so that its callbacks can reach regist_phone_information_get.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Re-enables the button and shows the resend label, both when time runs out and when
			// getRegisterResult calls this directly.
			regist_phone_information_get.setText("重新获取验证码");
			regist_phone_information_get.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Disables the button on every tick so it cannot be pressed until onFinish.
			regist_phone_information_get.setClickable(false);
			regist_phone_information_get.setText(millisUntilFinished / 1000
					+ "秒后可重新发送");
		}
	}

	/**
	 * 省份的Adapter
	 */
	private class AddressAdapter extends BGAAdapterViewAdapter<String> {

		/**
		 * Binds each province name into spinner_id of the shared adapter_spinner row layout.
		 */
		public AddressAdapter(Context context) {
			super(context, R.layout.adapter_spinner);
		}

		@Override
		protected void fillData(BGAViewHolderHelper viewHolderHelper,
				int position, String model) {
			viewHolderHelper.setText(R.id.spinner_id, model);
		}
	}

	/**
	 * 城市的Adapter
	 */
	private class AddressAdapter1 extends BGAAdapterViewAdapter<String> {

		/**
		 * Binds city names with the same row layout as the province adapter.
		 */
		public AddressAdapter1(Context context) {
			super(context, R.layout.adapter_spinner);
		}

		@Override
		protected void fillData(BGAViewHolderHelper viewHolderHelper,
				int position, String model) {
			viewHolderHelper.setText(R.id.spinner_id, model);
		}
	}

	/**
	 * 学校的Adapter
	 */
	private class SchoolAdapter extends BGAAdapterViewAdapter<String> {

		/**
		 * Binds school names. Its data is set to null on each city change and refilled by
		 * getResult.
		 */
		public SchoolAdapter(Context context) {
			super(context, R.layout.adapter_spinner);
		}

		@Override
		protected void fillData(BGAViewHolderHelper viewHolderHelper,
				int position, String model) {
			viewHolderHelper.setText(R.id.spinner_id, model);
		}
	}
}
