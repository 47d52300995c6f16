/*
 * Robolectric tests drive the registration form against the test server: captcha image,
 * province/city/school selectors, the SMS code button with its countdown, each field check, and
 * the server's replies. They finish with plain checks of the StringUtils helpers the form relies
 * on. Each test instance gets an eight-digit id so that the phone numbers and names it registers
 * differ from earlier runs.
 */
package com.velnoza.zyk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velnoza.zyk.http.Urls;
import com.velnoza.zyk.ui.LoignActivity_;
import com.velnoza.zyk.ui.RegisterActivity_;
import com.velnoza.zyk.utils.ShareUtil;
import com.velnoza.zyk.utils.StringUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registration: the form of RegisterActivity against the stand-in, and the string checks it rests on. */
public class RegisterTest extends AppTest {

	/**
	 * This counter is shared across instances, so two instances created within the same 10 ms
	 * still get different ids.
	 */
	private static int runs;
	/**
	 * For example, 1,234,567,890,123 ms / 10 = 123,456,789,012, taken mod 100,000,000 is
	 * 56,789,012, giving "56789012". With "139" in front this makes an 11-digit phone number.
	 */
	private final String id = String.format("%08d", (System.currentTimeMillis() / 10 + runs++) % 100000000);

	private static Activity form(Activity form) throws Exception {
		// The form is usable only after both the captcha image and the default school have loaded.
		until(() -> ((ImageView) form.findViewById(R.id.tupian_img)).getDrawable());
		until(() -> text(form, R.id.sv_main_school).length() > 0);
		return form;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	/** Taps the button and gives the first toast shown after it. */
	private static String answer(Activity a, int button) throws Exception {
		// Clearing old toasts first means until cannot return a toast from an earlier step.
		ShadowToast.reset();
		a.findViewById(button).performClick();
		return until(ShadowToast::getTextOfLatestToast);
	}

	/** Taps the register button with this value in one field; the error shown on the checked field. */
	private static String refused(Activity a, int field, String value, int checked) {
		type(a, field, value);
		((TextView) a.findViewById(checked)).setError(null);
		a.findViewById(R.id.regist).performClick();
		CharSequence error = ((TextView) a.findViewById(checked)).getError();
		return error == null ? null : error.toString();
	}

	private static void pick(Activity a, int selector, String item) throws Exception {
		a.findViewById(selector).performClick();
		AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
		ListAdapter items = list.getListView().getAdapter();
		int i = 0;
		// This looks for the item by its text in the dialog's adapter, so the item must be present
		// in the list.
		while (!item.equals(items.getItem(i))) {
			i++;
		}
		shadowOf(list).clickOnItem(i);
		// Idling runs the selection's follow-up work, such as resetting the city or loading
		// schools.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fills every field right and asks the code for the phone with the shown captcha. */
	private static Activity filled(String name, String phone, String email) throws Exception {
		Activity form = form(launch(RegisterActivity_.class, null));
		type(form, R.id.regist_name, name);
		type(form, R.id.regist_phone, phone);
		type(form, R.id.regist_email, email);
		// The password is exactly six characters, the minimum the form accepts.
		type(form, R.id.regist_login_password, "123456");
		type(form, R.id.regist_school, "学员");
		type(form, R.id.regist_tyzm, server.captchaCode());
		assertEquals("验证码发送成功，请注意查收", answer(form, R.id.regist_phone_information_get));
		// The SMS code is read back from the server for this phone number.
		type(form, R.id.regist_phone_information_input, server.lastCode(phone));
		return form;
	}

	@Test
	public void theCaptchaComesFromTheServerAndTheSelectorsChangeEachOther() throws Exception {
		Activity login = launch(LoignActivity_.class, null);
		login.findViewById(R.id.defout).performClick();
		Activity form = form(next(login));
		ImageView captcha = form.findViewById(R.id.tupian_img);
		Drawable first = captcha.getDrawable();
		// The captcha bitmap is 100 px wide, and tapping it loads a new drawable.
		assertEquals(100, ((BitmapDrawable) first).getBitmap().getWidth());
		captcha.performClick();
		until(() -> captcha.getDrawable() != first);

		assertEquals("北京市", text(form, R.id.sv_main_province));
		assertEquals("东城区", text(form, R.id.sv_main_city));
		assertEquals("北京财经职业学院", text(form, R.id.sv_main_school));
		pick(form, R.id.sv_main_city, "海淀区");
		// Changing the city replaces the school with the first school of that city.
		until(() -> text(form, R.id.sv_main_school).equals("北京理工培训学院"));
		pick(form, R.id.sv_main_school, "海淀区职业技术学校");
		assertEquals("海淀区职业技术学校", text(form, R.id.sv_main_school));
		pick(form, R.id.sv_main_province, "上海市");
		// Changing the province resets the city to its first entry and reloads the schools.
		assertEquals("黄浦区", text(form, R.id.sv_main_city));
		until(() -> text(form, R.id.sv_main_school).equals("上海商务学院"));
		ShadowToast.reset();
		pick(form, R.id.sv_main_province, "天津市");
		assertEquals("和平区", text(form, R.id.sv_main_city));
		// A city without schools leaves the school text empty and shows a toast.
		assertEquals("", text(form, R.id.sv_main_school));
		assertEquals("暂无学校", until(ShadowToast::getTextOfLatestToast));
		server.setOutage(503, "down"); // a city whose schools fail to load offers no other city's
		pick(form, R.id.sv_main_province, "上海市");
		until(() -> text(form, R.id.sv_main_school).equals("上海商务学院"));
		pick(form, R.id.sv_main_city, "徐汇区");
		Dialog cities = ShadowDialog.getLatestDialog();
		form.findViewById(R.id.sv_main_school).performClick();
		// The school list failed to load, so tapping the selector opens no dialog, and the latest
		// dialog is still the city picker.
		assertSame(cities, ShadowDialog.getLatestDialog());
	}

	@Test
	public void theCodeCountsDownAndEachFieldIsChecked() throws Exception {
		Activity form = form(launch(RegisterActivity_.class, null));
		String phone = "139" + id;
		form.findViewById(R.id.regist_phone_information_get).performClick();
		// The captcha is checked before the phone number.
		assertEquals("请输入验证码", ((TextView) form.findViewById(R.id.regist_tyzm)).getError().toString());
		type(form, R.id.regist_tyzm, "0000");
		// This number has 10 digits, one short of a valid phone number.
		type(form, R.id.regist_phone, "1390000000");
		form.findViewById(R.id.regist_phone_information_get).performClick();
		assertEquals("您的手机号码不正确！", ((TextView) form.findViewById(R.id.regist_phone)).getError().toString());
		type(form, R.id.regist_phone, phone);
		assertEquals("图片验证码错误", answer(form, R.id.regist_phone_information_get));
		// A wrong captcha sends no SMS and keeps the button clickable.
		assertNull(server.lastCode(phone));
		assertTrue(form.findViewById(R.id.regist_phone_information_get).isClickable());

		type(form, R.id.regist_tyzm, server.captchaCode());
		ShadowToast.reset();
		form.findViewById(R.id.regist_phone_information_get).performClick();
		// One looper task is enough to start the countdown, which disables the button before the
		// success toast arrives.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(text(form, R.id.regist_phone_information_get).matches("\\d+秒后可重新发送"));
		assertFalse(form.findViewById(R.id.regist_phone_information_get).isClickable());
		assertEquals("验证码发送成功，请注意查收", until(ShadowToast::getTextOfLatestToast));
		assertFalse(form.findViewById(R.id.regist_phone_information_get).isClickable());
		assertEquals(6, server.lastCode(phone).length());

		type(form, R.id.regist_tyzm, "");
		// With both the captcha and the phone number empty, the captcha error comes first, which
		// shows the order of the checks.
		assertEquals("请输入验证码", refused(form, R.id.regist_phone, "", R.id.regist_tyzm));
		type(form, R.id.regist_tyzm, server.captchaCode());
		String phoneError = "请输入正确的手机号码", nameError = "用户名为4到15个字符，且不能全是数字";
		assertEquals(phoneError, refused(form, R.id.regist_phone, "", R.id.regist_phone));
		// A number starting with 12 is refused even at full length.
		assertEquals(phoneError, refused(form, R.id.regist_phone, "12900000000", R.id.regist_phone));
		type(form, R.id.regist_phone, phone);
		assertEquals(nameError, refused(form, R.id.regist_name, "", R.id.regist_name));
		assertEquals(nameError, refused(form, R.id.regist_name, "12345678", R.id.regist_name));
		// Names must be 4 to 15 in StringUtils.strLength: "abc" counts 3 and the 16-letter name is
		// too long. "张三" counts 4, so it passes and the email is checked next.
		assertEquals(nameError, refused(form, R.id.regist_name, "abc", R.id.regist_name));
		assertEquals(nameError, refused(form, R.id.regist_name, "abcdefghijklmnop", R.id.regist_name));
		assertEquals("请输入正确的邮箱地址", refused(form, R.id.regist_name, "张三", R.id.regist_email));
		assertEquals("请输入短信验证码", refused(form, R.id.regist_email, "a@b.cn", R.id.regist_phone_information_input));
		// Any non-empty SMS code gets past the form check, because only the server compares its
		// value.
		type(form, R.id.regist_phone_information_input, "0");
		String passwordError = "密码长度不正确，请输入6位以上的密码";
		assertEquals(passwordError, refused(form, R.id.regist_login_password, "12345", R.id.regist_login_password));
		assertEquals(passwordError,
				refused(form, R.id.regist_login_password, "12345678901234567890", R.id.regist_login_password));
		type(form, R.id.regist_login_password, "123456");
		ShadowToast.reset();
		pick(form, R.id.sv_main_province, "天津市");
		until(() -> "暂无学校".equals(ShadowToast.getTextOfLatestToast()));
		// With no school available, the register tap is refused with a toast rather than a field
		// error.
		assertEquals("请选择学校", answer(form, R.id.regist));
		pick(form, R.id.sv_main_province, "北京市");
		until(() -> text(form, R.id.sv_main_school).length() > 0);
		// A job title made only of a space is refused, which is a blank check rather than an empty
		// check.
		assertEquals("请输入您的职务", refused(form, R.id.regist_school, " ", R.id.regist_school));
	}

	@Test
	public void theServerMakesTheAccountAndRefusesAWrongCodeAndATakenName() throws Exception {
		String name = "reg" + id;
		Activity form = filled(name, "139" + id, name + "@example.com");
		String code = text(form, R.id.regist_phone_information_input);
		// Putting "0" in front of the real code makes it wrong while keeping it a number.
		type(form, R.id.regist_phone_information_input, "0" + code);
		assertEquals("验证码错误", answer(form, R.id.regist));
		assertFalse(form.isFinishing());
		type(form, R.id.regist_phone_information_input, code);
		assertEquals("注册成功", answer(form, R.id.regist));
		assertTrue(form.isFinishing());

		// The same name with a new phone number and email isolates the duplicate-name refusal.
		form = filled(name, "138" + id, "b" + name + "@example.com");
		assertEquals("用户名已存在", answer(form, R.id.regist));
		assertFalse(form.isFinishing());

		// The flag is set to true first, so reading false proves that logging in as the new
		// account clears it.
		ShareUtil.putBoolean(app(), Urls.UserDate, true);
		login(name);
		assertFalse(ShareUtil.getBoolean(app(), Urls.UserDate, true));
	}

	@Test
	public void theStringChecksOfTheRegisterAndLoginForms() {
		for (String ok : new String[] { "a@b.cn", "zhang.san+1@mail.example.com", "x_y-z@sub-domain.org" }) {
			assertTrue(ok, StringUtils.isEmail(ok));
		}
		// Domains need a dot with non-empty labels on each side, and no spaces are allowed
		// anywhere, including at the end.
		for (String no : new String[] { null, "", "a@b", "@b.cn", "a b@c.cn", "a@b..cn", "a@.cn", "a@b.cn ", "13812345678" }) {
			assertFalse(no, StringUtils.isEmail(no));
		}
		for (String ok : new String[] { "13812345678", "15000000000", "19912345678" }) {
			assertTrue(ok, StringUtils.isMobileNo(ok));
		}
		// Mobile numbers must be exactly 11 digits with no prefix, letters or spaces. Those
		// starting with 13, 15 and 19 pass and 12 fails.
		for (String no : new String[] { null, "", "12812345678", "1381234567", "138123456789", "+8613812345678",
				"23812345678", "1381234567a", " 13812345678" }) {
			assertFalse(no, StringUtils.isMobileNo(no));
		}
		assertTrue(StringUtils.isNumber("0") && StringUtils.isNumber("12345678"));
		// Only plain digits count: no sign, decimal point or space.
		for (String no : new String[] { null, "", "12a", "-1", "1.5", " 1", "reg1" }) {
			assertFalse(no, StringUtils.isNumber(no));
		}
		assertEquals(0, StringUtils.strLength(""));
		assertEquals(3, StringUtils.strLength("abc"));
		assertEquals(4, StringUtils.strLength("张三"));
		// strLength counts each Chinese character as 2 and each ASCII letter as 1, so "a张" is 3.
		assertEquals(3, StringUtils.strLength("a张"));
		assertTrue(StringUtils.isEmpty(null) && StringUtils.isEmpty("") && !StringUtils.isEmpty(" "));
		// isEmpty is false for " " while isBlank is true for whitespace only. " a " is not blank.
		assertTrue(StringUtils.isBlank(null) && StringUtils.isBlank("") && StringUtils.isBlank(" \t"));
		assertFalse(StringUtils.isBlank(" a "));
	}
}
