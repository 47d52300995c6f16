/*
 * Builds the request URLs for the course portal API and holds helpers shared by the fragments. The
 * paged URL builders read the mutable currentPage field when called, so a subclass must advance or
 * reset currentPage before building a URL. The shared ObjectMapper parses JSON replies, and
 * getMyActivity gives access to the host activity's helpers.
 */
package com.velnoza.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;

import com.velnoza.zyk.help.BaseActivity;
import com.velnoza.zyk.utils.StringUtils;

import org.codehaus.jackson.map.ObjectMapper;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BaseFragment extends Fragment {
	public View mView;
	/**
	 * Starts at 1 and is read at call time by getStudyLogs, getStudyLogsTwo and getNewUrl.
	 */
	public int currentPage = 1;
	public ObjectMapper objectMapper = new ObjectMapper();
	
	public BaseActivity getMyActivity() {
		// The host must be a BaseActivity or the cast throws ClassCastException; while detached,
		// getActivity gives null and so does this.
		return ((BaseActivity) getActivity());
	}

	// 获取左边分类的网址
	public String getCatalogLevel(String tagId) {
		// The tag id is concatenated as given, e.g. tagId "1015" ends the URL with ?tagId=1015.
		return "http://www.course-portal.example/api/api/GetCatalogLevel2?tagId=" + tagId;
	}
	// 学习记录的网址
	public String getStudyLogs(String userId) {
		// With currentPage 2 this asks for page 2 of 15 records, e.g.
		// ...UserID=abc&PageSize=15&PageIndex=2.
		return "http://www.course-portal.example/api/api/GetStudyLogs?UserID=" + userId
				+"&PageSize=15&PageIndex=" + currentPage;
	}
	
	/**
	 * Same endpoint as getStudyLogs, but with pages of 4 records.
	 */
	public String getStudyLogsTwo(String userId) {
		return "http://www.course-portal.example/api/api/GetStudyLogs?UserID=" + userId
				+"&PageSize=4&PageIndex=" + currentPage;
	}
	// 按标签分页获取课程的网址
	public String getNewUrl(String tagId) {
		// With currentPage 3 and tag "1012" this gives ...PageIndex=3&PageSize=15&TagID=1012.
		return "http://www.course-portal.example/api/api/GetCoursesByTagID?PageIndex="
				+ currentPage + "&PageSize=15&TagID=" + tagId;
	}

	// 首页列表的网址
	public String getMainUrl() {
		return "http://www.course-portal.example/api/api/Index";
	}

	// 网站条款
	public String getWebView() {
		return "http://www.course-portal.example/api/Login/Agreement";
	}
	// 手机找回密码
	public String getMobileForgetPwd() {
		return "http://www.course-portal.example/api/Login/MobileForgetPwd";
	}
	// 作者列表的网址
	public String GetAuthorList() {
		return "http://www.course-portal.example/api/api/GetAuthorList";
	}
	// 带用户ID的首页网址
	public String getMainUrl(String userId) {
		return "http://www.course-portal.example/api/index?userId=" + userId;
	}
	public String getpersonLogin() {
		return "http://www.course-portal.example/api/api/Login";
	}
	public String getRegisterByEmail() {
		return "http://www.course-portal.example/api/api/RegisterByEmail";
	}
	public String getRegisterByPhone() {
		return "http://www.course-portal.example/api/api/RegisterByPhone";
	}
	
	public String getSendCodeByEmail() {
		return "http://www.course-portal.example/api/api/SendCodeByEmail";
	}
	
	public String getSendCodeByPhone() {
		return "http://www.course-portal.example/api/api/SendCodeByPhone";
	}
	public String getSchoolList() {
		return "http://www.course-portal.example/api/api/SchoolList";
	}
	
	/**
	 * Delegates entirely to StringUtils.isEmpty.
	 */
	public boolean isNullString(String imgUrl) {
		return StringUtils.isEmpty(imgUrl);
	}
	
	
}
