/*
 * Holds the app's stored-preference key names, the server address and endpoint paths, and a few
 * static helpers that read login state through ShareUtil. getId decides which stored identity
 * applies and records its source key in the static LoginUserId map, which showLog then reads to
 * choose its message. A static set of OnAccountListener objects forms a simple broadcast: callers
 * register and remove listeners, and writeLogin or writeLoginOut call each registered listener in
 * turn. A stored value equal to its own key name is not taken as a real ID.
 */
package com.velnoza.zyk.http;

import android.content.Context;
import android.util.Log;

import com.velnoza.SweetAlert.SweetAlertDialog;
import com.velnoza.zyk.utils.ShareUtil;
import com.velnoza.zyk.utils.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class Urls {

    /**
     * 得到已保存的免登录ID或用户ID，都没有时返回null
     *
     * @param context
     * @return
     */
    public static String getId(Context context) {
        String msg =null;
        // A blank library ID ends the search at once, so the user ID is not consulted and null is
        // returned.
        if(StringUtils.isBlank(ShareUtil.getString(context, libraryId))){
            Log.i("name_libraryId", ShareUtil.getString(context, libraryId));
        }else {
            // A library ID other than the literal text "libraryId" counts as real: the map records
            // "libraryId" as the source under key "UserID" and that stored value is returned, e.g.
            // stored "L42" gives the map {UserID=libraryId} and the result "L42".
            if(!ShareUtil.getString(context, libraryId).equals(libraryId)){
                LoginUserId.put("UserID", libraryId);
                Log.i("name_libraryId2", ShareUtil.getString(context, libraryId));
                msg = ShareUtil.getString(context, libraryId);
            }else {
                // Reached only when the stored library ID is the literal key name; then a
                // non-blank user ID other than the text "UserID" is returned, and the map records
                // "UserID" as the source.
                if (!StringUtils.isBlank(ShareUtil.getString(context, UserID))) {
                    if(ShareUtil.getString(context, UserID).equals(UserID)){
                        Log.i("name_urls", ShareUtil.getString(context, UserID)+"----");
                    }else {
                        Log.i("name_urls1", ShareUtil.getString(context, UserID)+"----");
                        LoginUserId.put("UserID", UserID);
                        msg = ShareUtil.getString(context, UserID);
                    }
                }
            }
        }
        // When nothing matched, LoginUserId keeps whatever an earlier call put there, since
        // nothing here clears it.
        return msg;
    }

    public static Boolean getNum(Context context) {
        // Reads the boolean stored under "UserDate", false when it was never written.
        return ShareUtil.getBoolean(context, UserDate, false);
    }

    public static void showLog(Context context) {

        SweetAlertDialog diaolog = new SweetAlertDialog(context, 0);
        diaolog.setTitleText("提示");
        // Called for its side effect on LoginUserId; the returned ID is discarded.
        getId(context);
        // True only when the map's recorded source is the user-ID key; a library-ID source or an
        // empty map shows the group message instead.
        if (Urls.UserID.equals(Urls.LoginUserId.get(Urls.UserID))) {
            diaolog.setContentText("您的观看权限已到期，如想继续使用请联系客服服电话：4001234567");
        } else {
            diaolog.setContentText("您所属的合约集团已到期");
        }
        diaolog.setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();
            }
        }).show();
    }

    /**
     * LoginUserId 是否已经登录
     *
     * @param cxt
     * @return
     */
    public static boolean isLogined(Context cxt) {
        String userID = ShareUtil.getString(cxt, Urls.UserID);
        // Logged in means a non-empty stored user ID that is not just the literal "UserID"; the
        // library ID plays no part here.
        return !StringUtils.isEmpty(userID) && !userID.equals(Urls.UserID);
    }

    /**
     * 免登录的用户名
     */
    public static final String libraryId = "libraryId";

    /**
     * VIP用户名
     */
    public static final String UserID = "UserID";
    /**
     * 用户是否有权限观看
     */
    public static final String UserDate = "UserDate";

    /**
     * 当前登录类型
     */
    public static Map<String, String> LoginUserId = new HashMap<String, String>();

    /**
     * 网络连接
     */
    public static final String Wifi = "Wifi";

    /**
     * 基础地址
     */
    public static final String Basic = "https://www.edu-portal.example";
    /**
     * 图片验证地址
     */
    public static final String Image = Basic + "/API/API/ApiValidatorImage";
    /**
     * Base address with a trailing slash; relative paths below are appended to it, as
     * GetCollegeInfo does.
     */
    public static final String Basic_url = Basic + "/";
    public static final String index = "api/index?";
    public static final String Api = "api/api/Index";
    /**
     * Several names here, such as Search, Library, Bundle, Notify and User, are plain key strings
     * rather than paths; Bundle serves as an intent-extra key for a course name or a file path.
     */
    public static final String Search = "search";
    public static final String Library = "LibraryLogin";
    public static final String Bundle = "courseList";
    public static final String Notify = "notify";
    /**
     * 用户登录
     */
    public static final String Login = "api/api/Login";
    public static final String User = "user";

    public static final String DeleteStudylog = "api/api/DeleteStudylog";
    public static final String GetStudyLogs = "api/api/GetStudyLogs";
    public static final String EditCapture = "/api/api/EditCapture";


    public static final String Loading = "api/api/Loading";
    public static final String GetSearch = "api/api/Search";
    public static final String SubmitStudyLog = "api/api/SubmitStudyLog";
    public static final String MobilePlay = "api/api/MobilePlay";
    /**
     * Ends in "?" so query parameters can be appended directly, as index and GetCoursesByTagID
     * also do.
     */
    public static final String GetCatalogLevel = "api/api/GetCatalogLevel2?";
    /**
     * Already carries its fixed os=android query.
     */
    public static final String CheckVersion = "api/api/CheckVersion?os=android";

    public static final String GetCoursesByTagID = "api/api/GetCoursesByTagID?";
    public static final String PLAY_COURSE = "PLAY_COURSE";
    /**
     * Unlike most entries, this one and GetCollegeInfo are complete URLs.
     */
    public static final String UserRegist = Basic + "/api/api/Register";
    public static final String GetAuthorInfo = "api/api/GetAuthorInfo";
    public static final String SendCodeByPhone = "api/api/SendCodeByPhone";
    public static final String RegisterByPhone = "api/api/RegisterByPhone";
    public static final String RegisterByEmail = "api/api/RegisterByEmail";
    public static final String SendCodeByEmail = "api/api/SendCodeByEmail";
    public static final String SchoolList = "api/api/SchoolList";
    public static final String MobileForgetPwd = "api/Login/MobileForgetPwd";
    public static final String Share = "api/api/Share";
    public static final String GetAuthorList = "api/api/GetAuthorList";
    public static final String Agreement = "api/Login/Agreement";
    public static final String Bundle_videolog = "videolog";

    public static final String context = "context";
    public static final String title = "title";

    public static final String GetCollegeInfo = Basic_url + "api/api/GetSchoolList";

    public static final String MobileCoursePlay = "API/Course/MobilePlay";
    public static final String PersonLogin = "PersonLogin";

    public static final String PersonPassword = "PersonPassword";

    public static final String MobilePay = "api/order/MobilePay";

    /**
     * Set semantics: registering the same listener twice keeps one entry, and notification order
     * is not defined. A HashSet is not synchronized, so registration and notification belong on
     * one thread.
     */
    private static HashSet<OnAccountListener> login = new HashSet<OnAccountListener>();

    public interface OnAccountListener {
        void onLogin(int callbacktype);

        void onLogout();
    }

    public static void writeLogin(int callbacktype) {
        // Calls onLogin on each registered listener with the caller's type code; a listener that
        // adds or removes listeners inside its callback makes this iterator throw
        // ConcurrentModificationException.
        Iterator<OnAccountListener> iterator = login.iterator();
        while (iterator.hasNext()) {
            OnAccountListener acl = iterator.next();
            acl.onLogin(callbacktype);
        }
    }

    public static void writeLoginOut() {

        // Same walk as writeLogin, calling onLogout instead.
        Iterator<OnAccountListener> iterator = login.iterator();
        while (iterator.hasNext()) {
            OnAccountListener acl = iterator.next();
            acl.onLogout();
        }

    }

    public static void registerLogin(OnAccountListener listener) {
        login.add(listener);
    }

    public static void removeRegisterLogin(OnAccountListener listener) {
        login.remove(listener);
    }

}
