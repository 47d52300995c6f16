/*
 * Base for the app's screens, giving each subclass one place for toasts, a reused progress dialog,
 * a string cache in private SharedPreferences, activity starts, exit animations and the server
 * request addresses. The address builders read the public currentPage field at call time, so a
 * subclass sets the page before building a paged address. objectMapper is a default-configured
 * Jackson ObjectMapper, one per activity instance.
 */
package com.velnoza.zyk.help;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.velnoza.zyk.R;
import com.velnoza.zyk.bean.Classify;
import com.velnoza.zyk.http.HttpUtil;
import com.velnoza.zyk.http.Urls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 所有界面的基类：提示、进度框、缓存、界面跳转和接口网址。
 */
public class BaseActivity extends FragmentActivity {
	public ObjectMapper objectMapper = new ObjectMapper();
	/** 当前页，从1开始 */
	public int currentPage = 1;
	/**
	 * Created on first show and reused after that; it stays null until then, which is why hiding
	 * checks for null.
	 */
	private ProgressDialog mProgressDialog;
	/** 是否有界面切换动画 */
	private boolean mAnimation = true;

	public BaseApplication getApp() {
		return (BaseApplication) getApplication();
	}

	/** 是否有网络连接 */
	public boolean hasNetWork() {
		return HttpUtil.isNetworkAvailable(this);
	}

	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** 屏幕中间显示的提示 */
	public void showCustomToast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void showProgressBar(boolean show) {
		showProgressBar(show, "");
	}

	/** 显示或隐藏带文字的进度框 */
	public void showProgressBar(boolean show, String message) {
		if (show) {
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(this);
			}
			// The message is set on every show, so a reused dialog drops the previous text; the
			// one-argument form passes an empty string.
			mProgressDialog.setMessage(message);
			mProgressDialog.show();
		} else if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	// 缓存：列表的离线数据（以网址为键）、登录结果、搜索历史
	private SharedPreferences getCache() {
		return getSharedPreferences("cache", MODE_PRIVATE);
	}

	/** 取缓存，没有时返回null */
	public String getCacheStr(String key) {
		return getCache().getString(key, null);
	}

	public void setCacheStr(String key, String value) {
		// commit writes to disk on the calling thread before it returns.
		getCache().edit().putString(key, value).commit();
	}

	/** 清空缓存，登录用户的记录留着 */
	public void setCacheClear() {
		String user = getCacheStr("http://www.velnoza.cn/");
		// Within one editor, clear() always runs before the other edits at commit, so the saved
		// login entry is written back; if there was none, putString with null removes that key.
		getCache().edit().clear().putString("http://www.velnoza.cn/", user).commit();
	}

	public void openActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void openActivity(Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(this, cls);
		intent.putExtras(bundle);
		startActivityForResult(intent, requestCode);
	}

	/** 关闭当前界面 */
	public void defaultFinishNotActivityHelper() {
		finish();
	}

	@Override
	public void finish() {
		// The animation override must follow finish() to act on the closing transition, which is
		// why it comes after super.finish().
		super.finish();
		if (!mAnimation) {
			overridePendingTransition(0, 0);
		}
	}

	/** 设置本界面进出时是否有切换动画 */
	public void setAnimation(boolean animation) {
		mAnimation = animation;
		if (!animation) {
			overridePendingTransition(0, 0);
		}
	}

	/** 搜索弹窗的顶部位置：标题栏的下边缘 */
	public int getHeight() {
		// Needs a view with id search in the current layout, and gives a real value only after
		// layout; before that its height is 0.
		View title = findViewById(R.id.search);
		int[] location = new int[2];
		title.getLocationOnScreen(location);
		return location[1] + title.getHeight();
	}

	/** 当前版本号 */
	public String getVersion() {
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			return version == null ? "版本号未知" : version;
		} catch (Exception e) {
			return "版本号未知";
		}
	}

	/** 分类页的七个分类 */
	public List<Classify> addClassify() {
		// Four parallel arrays indexed alike: entry i of each describes one category, so they must
		// stay the same length and order. For example, i = 0 pairs the first title, color, image
		// and tag "1015" at position 0.
		int[] title = { R.string.zhiyezigejiaoyu, R.string.waiyupeixun,
				R.string.xuelishenzao, R.string.guanyuanfazhan,
				R.string.gongwuyuankaoshi, R.string.jisuanjijineng,
				R.string.jiuyepeixun };
		int[] color = { R.color.zhiyezegekaoshi, R.color.waiyupeixun,
				R.color.xuelishenzao, R.color.guanyuanfazhan,
				R.color.gongwuyuankaoshi, R.color.jisuanjijineng,
				R.color.jiuyechuangye };
		int[] img = { R.drawable.class_1, R.drawable.class_2,
				R.drawable.class_3, R.drawable.class_4, R.drawable.class_5,
				R.drawable.class_6, R.drawable.class_7 };
		String[] tagID = { "1015", "1012", "1013", "1014", "1018", "1017",
				"1016" };
		List<Classify> list = new ArrayList<Classify>();
		for (int i = 0; i < title.length; i++) {
			Classify classify = new Classify();
			classify.setTitle(getString(title[i]));
			classify.setColor(color[i]);
			classify.setDrawble(img[i]);
			classify.setTagID(tagID[i]);
			classify.setPosition(i);
			list.add(classify);
		}
		return list;
	}

	// 免登录的网址
	public String getFirstLogin() {
		String urlString = "http://www.course-portal.example/" + Urls.Loading;
		return urlString;
	}

	// 检查更新的网址
	public String getCheckVersion() {
		return "http://www.course-portal.example/" + Urls.CheckVersion;
	}

	public String getpersonLogin() {
		return "http://www.course-portal.example/" + Urls.Login;
	}

	// 按标签分页获取课程的网址
	public String getNewUrl(String tagId) {
		// PageIndex follows Urls.GetCoursesByTagID directly, with no separator added here: with
		// currentPage 2 and tag "1015" the tail is PageIndex=2&PageSize=15&TagID=1015.
		return "http://www.course-portal.example/" + Urls.GetCoursesByTagID
				+ "PageIndex=" + currentPage + "&PageSize=15&TagID=" + tagId;
	}

	// 搜索的网址，tagId为null时搜索全部分类
	public String getSearch(String tagId, String title) {
		String urlString = "http://www.course-portal.example/" + Urls.GetSearch
				+ "?PageIndex=" + currentPage + "&PageSize=15";
		if (tagId != null) {
			urlString += "&TagID=" + tagId;
		}
		try {
			// Encoded as UTF-8 form data, so a space becomes + and non-ASCII text becomes %XX
			// bytes. A null title throws NullPointerException here, and the catch never runs
			// because every JVM supports UTF-8.
			urlString += "&Title=" + URLEncoder.encode(title, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return urlString;
	}

	// 学习记录的网址
	public String getStudyLogs(String userId) {
		return "http://www.course-portal.example/" + Urls.GetStudyLogs
				+ "?UserID=" + userId + "&PageSize=15&PageIndex=" + currentPage;
	}

	// 获取左边分类的网址
	public String getCatalogLevel(String tagId) {
		return "http://www.course-portal.example/" + Urls.GetCatalogLevel
				+ "tagId=" + tagId;
	}

	// 删除学习记录的网址
	public String getDeleteStudylog() {
		return "http://www.course-portal.example/" + Urls.DeleteStudylog;
	}

	// 讲师信息和课程的网址
	public String getAuthorInfo(String authorID) {
		return "http://www.course-portal.example/" + Urls.GetAuthorInfo
				+ "?AuthorID=" + authorID;
	}
}
