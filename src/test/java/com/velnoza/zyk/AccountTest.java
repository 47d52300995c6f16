/*
 * Robolectric tests of the Me tab, the profile and avatar upload, the password change, the
 * forgotten-password page and the Urls rules that read login state from ShareUtil. They build on
 * helpers inherited from AppTest (launch, login, text, until, next, inDialogs, tapInDialog, app)
 * and post to the server through HttpUtil, so some of them depend on the server's data and
 * answers. Waits go through until, because the screens fill in asynchronously.
 */
package com.velnoza.zyk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.velnoza.zyk.bean.DownloadInfo;
import com.velnoza.zyk.entity.VideoLog;
import com.velnoza.zyk.http.HttpUtil;
import com.velnoza.zyk.http.Urls;
import com.velnoza.zyk.ui.DownloadActivity_;
import com.velnoza.zyk.ui.LoignActivity_;
import com.velnoza.zyk.ui.MainActivity_;
import com.velnoza.zyk.ui.PersonActivity_;
import com.velnoza.zyk.ui.PlayActivity_;
import com.velnoza.zyk.ui.RepeatWordActivity_;
import com.velnoza.zyk.ui.SetActivity_;
import com.velnoza.zyk.ui.StudyActivity_;
import com.velnoza.zyk.utils.ShareUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Me, the profile, the password change and the web page (user wangwu), and the login rules of Urls. */
public class AccountTest extends AppTest {

	/**
	 * Takes the view of the fragment at index 3 of the main pager's FragmentPagerAdapter, the Me
	 * page.
	 */
	private static View me(MainActivity_ main) {
		ViewPager pager = main.findViewById(R.id.firstviewpager);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(3).getView();
	}

	/**
	 * getNextStartedActivity takes intents off a queue, so repeated calls check successive starts
	 * in order.
	 */
	private static String started(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void meLoggedOutOffersLoginAndLinks() throws Exception {
		// Covers the logged-out Me page: its login prompt, the toast on the course entry, the
		// links to the download and settings screens, and study_title switching the pager to page
		// 1.
		MainActivity_ main = launch(MainActivity_.class, null);
		main.findViewById(R.id.me).performClick();
		ViewPager pager = main.findViewById(R.id.firstviewpager);
		assertEquals(3, pager.getCurrentItem());
		View me = me(main);
		assertEquals("点击登录", text(me, R.id.library_text));
		assertEquals("用户您好，暂无本地下载课程", text(me, R.id.down_title));
		me.findViewById(R.id.library_text).performClick();
		assertEquals(LoignActivity_.class.getName(), started(main));
		me.findViewById(R.id.zhiye_lin).performClick();
		assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());
		me.findViewById(R.id.download_actvity).performClick();
		assertEquals(DownloadActivity_.class.getName(), started(main));
		me.findViewById(R.id.set_activity).performClick();
		assertEquals(SetActivity_.class.getName(), started(main));
		me.findViewById(R.id.study_title).performClick();
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void meLoggedInShowsNameRecordsAndLastDownload() throws Exception {
		// Seeds a study log for user 10003 and video 20012 on the server, so the records list has
		// an entry to show.
		HttpUtil.postByHttpClient(app(), Urls.Basic_url + Urls.SubmitStudyLog, new BasicNameValuePair("userId", "10003"),
				new BasicNameValuePair("courseId", "2001"), new BasicNameValuePair("videoId", "20012"),
				new BasicNameValuePair("lastWathcTime", "60000"));
		// A finished download saved in the local database becomes the Me page's latest download
		// entry.
		DownloadInfo file = new DownloadInfo();
		file.setState("SUCCESS");
		file.setFileName("第2讲 会计基础精讲");
		file.setFileSavePath("/sdcard/zyk/20012.mp4");
		DbUtils.create(app()).saveOrUpdate(file);
		// Storing libraryId under its own key marks a personal account;
		// idPermissionAndLoginFollowTheStoredValues shows getId then returns the user id.
		ShareUtil.putString(app(), Urls.libraryId, Urls.libraryId);
		MainActivity_ main = login("wangwu", false);
		View me = me(main);
		until(() -> "wangwu".equals(text(me, R.id.library_text)));
		ListView records = me.findViewById(R.id.study);
		until(() -> records.getCount() > 0);
		assertEquals("20012", ((VideoLog) records.getItemAtPosition(0)).getVideoId());
		View download = me.findViewById(R.id.study_course);
		assertEquals("第2讲 会计基础精讲", text(download, R.id.list_title));
		download.performClick();
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(PlayActivity_.class.getName(), play.getComponent().getClassName());
		// The play intent carries the downloaded file's save path under courseList.
		assertEquals("/sdcard/zyk/20012.mp4", play.getStringExtra("courseList"));
		records.performItemClick(null, 0, 0);
		// With the personal-account marker set, tapping a record brings up the account's
		// watch-permission expiry dialog, the same one showLog raises in the last test.
		assertNotNull(inDialogs("您的观看权限已到期，如想继续使用请联系客服服电话：4001234567"));
		me.findViewById(R.id.zhiye_lin).performClick();
		assertEquals(StudyActivity_.class.getName(), started(main));
		me.findViewById(R.id.library_text).performClick();
		assertEquals(PersonActivity_.class.getName(), started(main));
	}

	private static boolean magenta(ImageView avatar) {
		// Pixel (8, 8) is the middle of the 16x16 test square, so magenta there means the uploaded
		// image is now shown.
		return avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(8, 8) == Color.MAGENTA;
	}

	/** Settings → 清除缓存 → 确定: the signed-in user's record stays. */
	private void clearCache() {
		// Confirms the clear-cache dialog in settings; the tests afterwards check that the
		// signed-in user survives it.
		launch(SetActivity_.class, null).findViewById(R.id.clear).performClick();
		tapInDialog("确定");
	}

	/** After 清除缓存 the profile has the user; the new avatar stays for the next opening. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void profileUploadsAvatarOpensPasswordChangeAndLogsOut() throws Exception {
		// Native graphics mode is needed so that Bitmap compression and decoding produce real
		// pixels for the magenta check.
		MainActivity_ main = login("wangwu", false);
		clearCache();
		View me = me(main);
		until(() -> "wangwu".equals(text(me, R.id.library_text)));
		me.findViewById(R.id.library_text).performClick();
		Activity person = next(main);
		assertEquals("wangwu", text(person.getWindow().getDecorView(), R.id.person_name));
		person.findViewById(R.id.person_capture).performClick();
		// The capture button opens a popup, and its local_image item starts the gallery pick
		// checked below.
		shadowOf(person.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.local_image).performClick();
		Intent pick = shadowOf(person).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Encodes a solid magenta 16x16 PNG and registers it at a content URI, so the activity can
		// read it when the pick result arrives.
		Bitmap square = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		square.eraseColor(Color.MAGENTA);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		square.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri image = Uri.parse("content://media/external/images/media/7");
		shadowOf(person.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(person).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
		// The Me tab's avatar updates as well as the profile's.
		until(() -> magenta(me.findViewById(R.id.library_img)));
		person.finish();
		// A fresh profile activity has to find the stored avatar, which shows that it persists.
		Activity reopened = launch(PersonActivity_.class, null);
		until(() -> magenta(reopened.findViewById(R.id.person_img)));
		reopened.findViewById(R.id.person_password).performClick();
		assertEquals(RepeatWordActivity_.class.getName(), started(reopened));
		// Logging out finishes the profile, resets the Me tab to its login prompt, reports logged
		// out and clears the stored password to "".
		reopened.findViewById(R.id.person_exit).performClick();
		assertTrue(reopened.isFinishing());
		assertEquals("点击登录", text(me, R.id.library_text));
		assertFalse(Urls.isLogined(app()));
		assertEquals("", ShareUtil.getString(app(), Urls.PersonPassword));
	}

	@Test
	public void passwordChangeChecksFieldsAndTakesTheServersAnswer() throws Exception {
		login("wangwu", false);
		clearCache();
		Activity repeat = launch(RepeatWordActivity_.class, null);
		EditText old = repeat.findViewById(R.id.repeat_password);
		EditText fresh = repeat.findViewById(R.id.repeat_password1);
		View ok = repeat.findViewById(R.id.repeat);
		ok.performClick();
		assertEquals("密码不能为空", old.getError().toString());
		old.setText("000000");
		ok.performClick();
		assertEquals("新密码不能为空", fresh.getError().toString());
		// Both 5 and 21 characters get the same length error, while 6 characters pass the local
		// check.
		for (String wrong : new String[] { "12345", "123456789012345678901" }) {
			fresh.setText(wrong);
			// Clearing the error first means the assertion sees the one set by this click.
			fresh.setError(null);
			ok.performClick();
			assertEquals(repeat.getString(R.string.regist_phone_password), fresh.getError().toString());
		}
		fresh.setText("654321");
		ok.performClick();
		// The server rejects 000000 as the old password, and the screen stays open.
		until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(repeat.isFinishing());
		String restored;
		try {
			old.setText("123456");
			ok.performClick();
			until(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(repeat.isFinishing());
		} finally {
			// Runs in finally so that the server password is changed back to 123456 even when an
			// assertion above fails; later tests log in with it.
			restored = HttpUtil.postByHttpClient(app(), "https://www.courseapp.example/api/api/EditPwd",
					new BasicNameValuePair("userId", "10003"), new BasicNameValuePair("oldPwd", "654321"),
					new BasicNameValuePair("newPwd", "123456"));
		}
		// Checked after the finally, so a restore that failed is reported too.
		assertTrue(restored.contains("\"n\":3"));
	}

	@Test
	public void forgottenPasswordOpensTheWebPage() throws Exception {
		Activity login = launch(LoignActivity_.class, null);
		login.findViewById(R.id.person_forget).performClick();
		Activity page = next(login);
		assertEquals("忘记密码", text(page.getWindow().getDecorView(), R.id.title_recent));
		WebView web = page.findViewById(R.id.webview);
		assertEquals("http://www.course-portal.example/api/Login/MobileForgetPwd", shadowOf(web).getLastLoadedUrl());
		page.findViewById(R.id.back).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void idPermissionAndLoginFollowTheStoredValues() {
		Context c = app();
		// With nothing stored: no id, no date flag and not logged in.
		assertNull(Urls.getId(c));
		assertFalse(Urls.getNum(c));
		assertFalse(Urls.isLogined(c));
		ShareUtil.putString(c, Urls.UserID, "10003");
		// Any UserID other than the key's own name counts as logged in, but getId stays null until
		// libraryId is stored as well.
		assertTrue(Urls.isLogined(c));
		assertNull(Urls.getId(c));
		ShareUtil.putString(c, Urls.libraryId, Urls.libraryId);
		assertEquals("10003", Urls.getId(c));
		// After getId, LoginUserId maps the UserID key to the key whose value was returned: UserID
		// here, and libraryId once a group value is stored.
		assertEquals(Urls.UserID, Urls.LoginUserId.get(Urls.UserID));
		ShareUtil.putString(c, Urls.UserID, Urls.UserID);
		// Storing the key's own name as UserID counts as logged out, and getId goes back to null.
		assertNull(Urls.getId(c));
		assertFalse(Urls.isLogined(c));
		ShareUtil.putString(c, Urls.libraryId, "G1002");
		// Any other libraryId value is returned as the id, with no user id needed.
		assertEquals("G1002", Urls.getId(c));
		assertEquals(Urls.libraryId, Urls.LoginUserId.get(Urls.UserID));
		ShareUtil.putBoolean(c, Urls.UserDate, true);
		// getNum reflects the boolean stored under UserDate.
		assertTrue(Urls.getNum(c));
	}

	@Test
	public void showLogNamesTheExpiredContractOrAccount() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// A libraryId other than its own key name selects the group-contract expiry message.
		ShareUtil.putString(a, Urls.libraryId, "G1002");
		Urls.showLog(a);
		assertNotNull(inDialogs("您所属的合约集团已到期"));
		ShadowDialog.getLatestDialog().dismiss();
		ShareUtil.putString(a, Urls.libraryId, Urls.libraryId);
		ShareUtil.putString(a, Urls.UserID, "10003");
		// The personal-account marker together with a user id selects the account's
		// watch-permission expiry message instead.
		Urls.showLog(a);
		assertNotNull(inDialogs("您的观看权限已到期，如想继续使用请联系客服服电话：4001234567"));
	}
}
