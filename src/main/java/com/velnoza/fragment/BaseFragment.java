package com.velnoza.fragment;

import android.annotation.TargetApi;
import android.support.v4.app.Fragment;
import android.view.View;

import com.velnoza.zyk.help.BaseActivity;
import com.velnoza.zyk.utils.StringUtils;

import org.codehaus.jackson.map.ObjectMapper;

@TargetApi(11)
public class BaseFragment extends Fragment {
	public View mView;
	public int currentPagte = 1;
	public ObjectMapper objectMapper = new ObjectMapper();
	
	public BaseActivity getMyActivity() {
		return ((BaseActivity) getActivity());
	}

	// 获取左边分类的网址
	public String getCatalogLevel(String tagId) {
		String urlString = "http://www.course-portal.example/api/api/GetCatalogLevel2?tagId=" + tagId;
		return urlString;
	}
	// 学习记录的网址
	public String getStudyLogs(String index) {
		String urlString = "http://www.course-portal.example/api/api/GetStudyLogs?UserID=" + index
				+"&PageSize=15&PageIndex=" + currentPagte;
		return urlString;
	}
	
	public String getStudyLogsTow(String index) {
		String urlString = "http://www.course-portal.example/api/api/GetStudyLogs?UserID=" + index
				+"&PageSize=4&PageIndex=" + currentPagte;
		return urlString;
	}
	// 按标签分页获取课程的网址
	public String getNewUrl(String index) {
		String urlString = "http://www.course-portal.example/api/api/GetCoursesByTagID?PageIndex="
				+ currentPagte + "&PageSize=15&TagID=" + index;
		return urlString;
	}

	// 首页列表的网址
	public String getMainUrl() {
		String urlString ="http://www.course-portal.example/api/api/Index";
		return urlString;
	}

	// 网站条款
	public String getWebView() {
		String urlString ="http://www.course-portal.example/api/Login/Agreement";
		return urlString;
	}
	// 手机找回密码
	public String getMobileForgetPwd() {
		String urlString ="http://www.course-portal.example/api/Login/MobileForgetPwd";
		return urlString;
	}
	// 作者列表的网址
	public String GetAuthorList() {
		String urlString = "http://www.course-portal.example/api/api/GetAuthorList";
		return urlString;
	}
	// 带用户ID的首页网址
	public String getMainUrl(String index) {
		String urlString = "http://www.course-portal.example/api/index?userId=" + index;
		return urlString;
	}
	public String getpersonLogin() {
		String urlString = "http://www.course-portal.example/api/api/Login";
		return urlString;
	}
	public String getRegisterByEmail() {
		String urlString = "http://www.course-portal.example/api/api/RegisterByEmail";
		
		return urlString;
	}
	public String getRegisterByPhone() {
		String urlString ="http://www.course-portal.example/api/api/RegisterByPhone";
		return urlString;
	}
	
	public String getSendCodeByEmail() {
		String urlString ="http://www.course-portal.example/api/api/SendCodeByEmail";
		return urlString;
	}
	
	public String getSendCodeByPhone() {
		String urlString ="http://www.course-portal.example/api/api/SendCodeByPhone";
		return urlString;
	}
	public String getSchoolList() {
		String urlString = "http://www.course-portal.example/api/api/SchoolList";
		return urlString;
	}
	
	public boolean isNullString(String imgUrl) {
		return StringUtils.isEmpty(imgUrl);
	}
	
	
}
