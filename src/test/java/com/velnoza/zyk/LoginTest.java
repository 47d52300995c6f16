/*
 * Robolectric tests drive the login activity's two pager pages: personal login (page 0) and
 * institution login (page 1). Each test types into the page's fields, taps its login button and
 * reads the field errors, the latest toast and the saved preferences. A failed attempt leaves the
 * user id unset and the activity open. A successful one finishes the activity and stores the
 * account's id.
 */
package com.velnoza.zyk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velnoza.zyk.http.Urls;
import com.velnoza.zyk.ui.LoignActivity_;
import com.velnoza.zyk.ui.MainActivity_;
import com.velnoza.zyk.utils.ShareUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Personal login (wangwu; lisi's institution has expired) and institution login (reader01, G1002). */
public class LoginTest extends AppTest {

	private static View page(Activity login, int position) {
		ViewPager pager = login.findViewById(R.id.mViewPager);
		// The page view comes from the fragment the adapter gives for that position, not from the
		// pager's child views.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
	}

	@Test
	public void personalLoginShowsEachStatusAndLogsIn() throws Exception {
		MainActivity_ main = launch(MainActivity_.class, null);
		Activity login = launch(LoignActivity_.class, null);
		View page = page(login, 0);
		EditText name = ((TextInputLayout) page.findViewById(R.id.person_user)).getEditText();
		EditText pwd = ((TextInputLayout) page.findViewById(R.id.person_mima)).getEditText();
		assertEquals("请输入用户名或者手机号", name.getHint().toString());
		assertEquals("请输入密码,密码不少于6位", pwd.getHint().toString());
		View button = page.findViewById(R.id.person_login);
		// With both fields empty, only the name check is expected to fire.
		button.performClick();
		assertEquals("用户名或者手机号格式不正确！", name.getError().toString());
		name.setText("wangwu");
		// A five-character password is one short of the six-character minimum, so this time the
		// error moves to the password field.
		pwd.setText("12345");
		button.performClick();
		assertEquals("密码长度不少于6位", pwd.getError().toString());
		String[][] refused = { { "nobody", "123456", "用户不存在" }, { "wangwu", "654321", "密码错误" },
				{ "lisi", "123456", "用户过期" } };
		for (String[] attempt : refused) {
			name.setText(attempt[0]);
			pwd.setText(attempt[1]);
			button.performClick();
			until(() -> attempt[2].equals(ShadowToast.getTextOfLatestToast()));
			// No user id is stored while every attempt fails. Reading the key back as itself is
			// what the test takes to mean unset.
			assertEquals(Urls.UserID, ShareUtil.getString(app(), Urls.UserID));
			assertFalse(login.isFinishing());
		}
		// The name field keeps the error from the last refused attempt, the expired account.
		assertEquals("用户过期", name.getError().toString());
		name.setText("wangwu");
		pwd.setText("123456");
		button.performClick();
		until(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(login.isFinishing());
		assertEquals("10003", ShareUtil.getString(app(), Urls.UserID));
		assertEquals("wangwu", ShareUtil.getString(app(), Urls.PersonLogin));
		assertEquals("wangwu", ((TextView) main.findViewById(R.id.library_text)).getText().toString());
	}

	@Test
	public void institutionLoginListsSchoolsAndLogsInWithTheChosenOne() throws Exception {
		Activity login = launch(LoignActivity_.class, null);
		login.findViewById(R.id.library_login).performClick();
		// The institution button switches the pager to page 1 before that page's fields are used.
		assertEquals(1, ((ViewPager) login.findViewById(R.id.mViewPager)).getCurrentItem());
		View page = page(login, 1);
		((EditText) page.findViewById(R.id.library_name)).setText("reader01");
		((TextInputLayout) page.findViewById(R.id.library_mima)).getEditText().setText("123456");
		View button = page.findViewById(R.id.library_login);
		button.performClick();
		// Without a chosen school the form is refused with a format toast.
		assertEquals("请检查输入格式是否正确", ShadowToast.getTextOfLatestToast());
		TextView school = page.findViewById(R.id.library_spinner);
		// The school list loads asynchronously, so the selector is tapped again until a dialog
		// appears.
		AlertDialog schools = until(() -> {
			school.performClick();
			return (AlertDialog) ShadowDialog.getLatestDialog();
		});
		assertEquals(11, schools.getListView().getCount());
		shadowOf(schools).clickOnItem(1);
		assertEquals("北京城市图书馆", school.getText().toString());
		// The server answers status 200 with a body that is not JSON, so the login ends in the
		// network-data error toast and the button must become clickable again.
		server.setOutage(200, "not json");
		button.performClick();
		until(() -> app().getString(R.string.net_date).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(button.isClickable());
		// Passing (0, null) ends the outage, so the same tap now succeeds.
		server.setOutage(0, null);
		button.performClick();
		until(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(login.isFinishing());
		assertEquals("10004", ShareUtil.getString(app(), Urls.UserID));
	}
}
