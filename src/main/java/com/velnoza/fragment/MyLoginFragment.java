/*
 * Shows the account page: avatar and user name, a list of study logs fetched from the server, and
 * the newest completed local download, with links to the profile, study, download and settings
 * screens. Setup runs in a fixed order: initArray prepares the image loader, database, adapter and
 * login listener, then initClick binds the views and, when logged in, addCapture restores the
 * cached User to fill in the name, avatar and study list. The study list is fetched by loadNewList
 * on a background thread and passed to getResult on the UI thread. onLogin and onLogout react to
 * account changes, and onDestroy removes the listener.
 */
package com.velnoza.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnoza.adapt.StudyAdapter;
import com.velnoza.zyk.R;
import com.velnoza.zyk.bean.DownloadInfo;
import com.velnoza.zyk.entity.CourseList;
import com.velnoza.zyk.entity.CourseListAll;
import com.velnoza.zyk.entity.User;
import com.velnoza.zyk.entity.VideoLog;
import com.velnoza.zyk.help.BaseActivity;
import com.velnoza.zyk.http.HttpUtil;
import com.velnoza.zyk.http.Urls;
import com.velnoza.zyk.ui.DownloadActivity_;
import com.velnoza.zyk.ui.LoignActivity_;
import com.velnoza.zyk.ui.MainActivity;
import com.velnoza.zyk.ui.PersonActivity_;
import com.velnoza.zyk.ui.PlayActivity_;
import com.velnoza.zyk.ui.PlayCourseActivity_;
import com.velnoza.zyk.ui.SetActivity_;
import com.velnoza.zyk.ui.StudyActivity_;
import com.velnoza.zyk.utils.FontManget;
import com.velnoza.zyk.utils.Options;
import com.velnoza.zyk.utils.ShareUtil;
import com.velnoza.zyk.utils.StringUtils;
import com.velnoza.zyk.wiget.CircleImageView;
import com.velnoza.zyk.wiget.MyListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

@EFragment(R.layout.fragment_mylogin)
public class MyLoginFragment extends BaseFragment implements View.OnClickListener,
        Urls.OnAccountListener {
    @ViewById(R.id.xuexi_jiantou)
    protected TextView mXueXi;
    @ViewById(R.id.download_jiantou)
    protected TextView mdownload;
    @ViewById(R.id.set_jiantou)
    protected TextView mset;
    @ViewById(R.id.library_img)
    protected CircleImageView mlibrary;
    @ViewById(R.id.library_text)
    protected TextView mlibrary_text;
    @ViewById(R.id.study)
    protected MyListView myListView;
    @ViewById(R.id.zhiye_lin)
    protected LinearLayout zhiye_lin;
    @ViewById(R.id.download_actvity)
    protected LinearLayout download_actvity;
    @ViewById(R.id.set_activity)
    protected LinearLayout set_activity;
    @ViewById(R.id.study_course)
    protected RelativeLayout study_course;
    @ViewById(R.id.study_title)
    protected TextView study_title;
    @ViewById(R.id.down_title)
    protected TextView down_title;
    @ViewById(R.id.list_img)
    protected ImageView list_img;
    /**
     * Shared by showStudy (download icon) and showCapture (avatar), both drawn with the list
     * display options.
     */
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;
    protected TextView list_name;
    @ViewById(R.id.list_title)
    protected TextView list_title;
    private DbUtils db;
    private StudyAdapter mCourseAdapter;
    @ViewById(R.id.list_descrip)
    protected TextView list_descrip;
    /**
     * Replaced as a whole on each addview call, and showStudy reads its last element.
     */
    private List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
    /**
     * Set from Urls at injection, then kept in step by onLogin(0) and onLogout; the click handlers
     * and initClick branch on it.
     */
    private Boolean login;
    /**
     * Filled by addCapture from the cached login response; it stays null until that parse
     * succeeds.
     */
    private User user;

    /**
     * Runs before the views are bound, so the adapter and database already exist when initClick
     * attaches the adapter and calls addview.
     */
    @AfterInject
    void initArray() {
        login = Urls.isLogined(getMyActivity());
        imageLoader = ImageLoader.getInstance();
        options = Options.getListOptions();
        db = DbUtils.create(getActivity());
        mCourseAdapter = new StudyAdapter(getActivity(), R.layout.list_item);
        // Registration makes this fragment receive onLogin/onLogout callbacks; it is paired with
        // removeRegisterLogin in onDestroy.
        Urls.registerLogin(this);
    }

    /**
     * The type code chooses how much to refresh: 3 reloads local downloads, 2 redraws the avatar
     * from the stored user, 1 refetches study logs with the UserID saved in preferences, and 0 is
     * a fresh login that shows the list and rebuilds everything from the cache.
     */
    @Override
    public void onLogin(int type) {
        if (type == 3) {
            addview();
        } else if (type == 2) {
            // Uses the user parsed earlier by addCapture.
            showCapture(user);
        } else if (type == 1) {
            loadData(getStudyLogsTwo(ShareUtil.getString(getActivity(),
                    "UserID")));
        } else if (type == 0) {
            myListView.setVisibility(View.VISIBLE);
            login = true;
            addCapture();
        }
    }

    /**
     * Resets only the name label, list visibility and flag; the avatar image and adapter contents
     * are left as they were.
     */
    @Override
    public void onLogout() {
        mlibrary_text.setText(R.string.click_login);
        myListView.setVisibility(View.GONE);
        login = false;
    }

    @AfterViews
    void initClick() {
        myListView.setAdapter(mCourseAdapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Adapter items are VideoLog records, copied into a CourseList because the play
                // screen expects that type under "courseList".
                VideoLog courseList = (VideoLog) mCourseAdapter.getItem(position);
                CourseList mCourseList = new CourseList();
                mCourseList.setCourseId(courseList.getCourseId());
                mCourseList.setImagePath(courseList.getImgUrl());
                mCourseList.setCourseName(courseList.getCourseName());
                // Three outcomes: no stored id opens the login screen, an id with getNum false
                // calls Urls.showLog, and only with both set does the play screen open with
                // PLAY_COURSE 2 and the video id.
                if (Urls.getId(getMyActivity()) != null) {
                    if (Urls.getNum(getMyActivity())) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("courseList", mCourseList);
                        bundle.putInt("PLAY_COURSE", 2);
                        bundle.putString("videolog", courseList.getVideoId());
                        getMyActivity().openActivity(PlayCourseActivity_.class, bundle, 0);
                    } else {
                        Urls.showLog(getMyActivity());
                    }
                } else {
                    getMyActivity().openActivity(LoignActivity_.class);
                }
            }
        });
        // Runs on every view creation, so returning to this page redraws the newest completed
        // download.
        addview();
        mXueXi.setTypeface(FontManget.type(getActivity()));
        mdownload.setTypeface(FontManget.type(getActivity()));
        mset.setTypeface(FontManget.type(getActivity()));
        mlibrary.setOnClickListener(this);
        study_title.setOnClickListener(this);
        mlibrary_text.setOnClickListener(this);
        zhiye_lin.setOnClickListener(this);
        download_actvity.setOnClickListener(this);
        set_activity.setOnClickListener(this);
        if (login)
            addCapture();
    }

    /**
     * Reads the raw login response that PersonLoginFragment caches under the same key on success,
     * parses it as User, then sets the name, loads study logs for that user id and draws the
     * avatar. A parse failure is only logged, which leaves user unchanged and the page showing its
     * defaults.
     */
    private void addCapture() {
        String result = getMyActivity().getCacheStr("http://www.velnoza.cn/");
        try {
            user = objectMapper.readValue(result, User.class);
            if (user != null) {
                mlibrary_text.setText(user.getUser().getUserName());
                loadData(getStudyLogsTwo(user.getUser().getId()));
                showCapture(user);
            }
        } catch (JsonParseException e1) {
            e1.printStackTrace();
        } catch (JsonMappingException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Clearing first matters because findAll may throw, and the catch leaves the old list empty
     * rather than stale. When findAll returns null or an empty list, the download card is hidden
     * and the placeholder text is shown instead.
     */
    public void addview() {
        if (downloadInfoList != null) {
            downloadInfoList.clear();
        }
        try {
            // Completed downloads only
            downloadInfoList = db.findAll(Selector.from(DownloadInfo.class)
                    .where("state", "=", "SUCCESS"));
            if (downloadInfoList != null && downloadInfoList.size() > 0) {
                study_course.setVisibility(View.VISIBLE);
                list_img.setVisibility(View.VISIBLE);
                down_title.setVisibility(View.GONE);
                showStudy();
            } else {
                study_course.setVisibility(View.GONE);
                down_title.setVisibility(View.VISIBLE);
                list_img.setVisibility(View.GONE);
                down_title.setText("用户您好，暂无本地下载课程");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a network connection nothing is requested; only a toast is shown, so the adapter
     * keeps its previous data.
     */
    private void loadData(String url) {
        if (getMyActivity().hasNetWork()) {
            loadNewList(url);
        } else {
            getMyActivity().showShortToast(getString(R.string.not_network));
        }
    }

    private void enterDetailActivity(VideoLog courseList) {
        CourseList mCourseList = new CourseList();
        mCourseList.setCourseId(courseList.getCourseId());
        mCourseList.setImagePath(courseList.getImgUrl());
        mCourseList.setCourseName(courseList.getCourseName());
        if (Urls.getId(getMyActivity()) != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("courseList", courseList);
            bundle.putInt("PLAY_COURSE", 2);
            bundle.putString("videolog", courseList.getVideoId());
            getMyActivity().openActivity(PlayCourseActivity_.class, bundle, 0);
        } else {
            getMyActivity().openActivity(LoignActivity_.class);
        }
    }

    /**
     * Runs off the main thread; an empty response or any exception is dropped, so the list stays
     * unchanged.
     */
    @Background
    void loadNewList(String url) {
        try {
            String result = HttpUtil.getByHttpClient(getActivity(), url);
            if (!StringUtils.isEmpty(result)) {
                getResult(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted back to the UI thread so the adapter can be changed. When parsing fails, listItem
     * stays null and the adapter is not touched.
     */
    @UiThread
    public void getResult(String result) {
        CourseListAll listItem = null;
        try {
            listItem = objectMapper.readValue(result, CourseListAll.class);
        } catch (JsonParseException e1) {
            e1.printStackTrace();
        } catch (JsonMappingException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        if (listItem != null) {
            mCourseAdapter.setDatas1(listItem.getStudylogs());
        }
    }

    /**
     * Both the avatar and the name go to the profile when logged in and to login otherwise. The
     * study entry needs a login, while download and settings open in any state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.library_img:
                if (login)
                    getMyActivity().openActivity(PersonActivity_.class);
                else
                    getMyActivity().openActivity(LoignActivity_.class);
                break;
            case R.id.library_text:
                if (login)
                    ((BaseActivity) getActivity())
                            .openActivity(PersonActivity_.class);
                else
                    getMyActivity().openActivity(LoignActivity_.class);
                break;
            case R.id.zhiye_lin:
                if (login)
                    getMyActivity().openActivity(StudyActivity_.class);
                else
                    getMyActivity().showCustomToast("您还没有登录");
                break;
            case R.id.study_title:
                ((MainActivity) getActivity()).viewpagerTab(1);
                break;
            case R.id.download_actvity:
                ((BaseActivity) getActivity())
                        .openActivity(DownloadActivity_.class);
                break;
            case R.id.set_activity:
                ((BaseActivity) getActivity()).openActivity(SetActivity_.class);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the last row returned by the query; with three completed downloads, index 2 is
     * displayed. Its saved file path is passed to PlayActivity_ when the card is tapped.
     */
    private void showStudy() {
        final DownloadInfo downloadInfo = downloadInfoList.get(downloadInfoList
                .size() - 1);
        imageLoader.displayImage(
                downloadInfo.getFileIco(), list_img,
                options);
        list_title.setText(downloadInfo.getFileName());
        study_course.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("courseList", downloadInfo.getFileSavePath());
                Intent intent = new Intent(getMyActivity(),
                        PlayActivity_.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * An "ImageView" entry in Urls.LoginUserId overrides the avatar once and is removed after use,
     * so later calls fall back to the capture URL of the given user.
     */
    protected void showCapture(User user) {
        if (Urls.LoginUserId.containsKey("ImageView")) {
            imageLoader.displayImage(
                    Urls.LoginUserId.get("ImageView"), mlibrary,
                    options);
            Urls.LoginUserId.remove("ImageView");
        } else {
            imageLoader.displayImage(
                    user.getUser().getCapture(),
                    mlibrary, options);
        }
    }

    @Override
    public void onDestroy() {
        Urls.removeRegisterLogin(this);
        super.onDestroy();
    }
}
