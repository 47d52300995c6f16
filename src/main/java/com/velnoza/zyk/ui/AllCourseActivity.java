/*
 * Shows the finished downloads of one course and lets the user play or delete them. The course
 * name arrives as the Urls.Bundle extra; initArray reads it and builds the database helper and
 * adapter before views exist, then initView styles the title bar, attaches the adapter and loads
 * every DownloadInfo row whose state is SUCCESS and whose fileName equals that name. Tapping a row
 * opens PlayActivity_ with the file's save path, and the title-bar button toggles the adapter's
 * delete mode. A delete tap removes the row, its file and the list entry and notifies the Urls
 * account listeners with type 3.
 */
package com.velnoza.zyk.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnoza.adapt.DownCourseItemAdapter;
import com.velnoza.adapter.base.BGAOnItemChildClickListener;
import com.velnoza.zyk.R;
import com.velnoza.zyk.bean.DownloadInfo;
import com.velnoza.zyk.help.BaseActivity;
import com.velnoza.zyk.http.Urls;
import com.velnoza.zyk.utils.FontManget;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_course)
public class AllCourseActivity extends BaseActivity implements AdapterView.OnItemClickListener, BGAOnItemChildClickListener {
    @ViewById(R.id.search)
    protected TextView mDelete;
    @ViewById(R.id.title_recent)
    protected TextView mTextView;
    @ViewById(R.id.back)
    protected TextView mBack;
    private String title;
    @ViewById(R.id.down_grid)
    protected ListView mGridView;
    private DownCourseItemAdapter mAdapter;
    DbUtils db;
    private List<DownloadInfo> downloadInfoList;

    @AfterInject
    void initArray() {
        // Without this extra, title stays null, and that null then feeds both the query and the
        // title text.
        if (getIntent().getExtras().getString(Urls.Bundle) != null) {
            this.title = getIntent().getExtras().getString(Urls.Bundle);
        }
        db = DbUtils.create(this);
        downloadInfoList = new ArrayList<DownloadInfo>();
        // Created here, before views are injected, so initView can attach it at once.
        mAdapter = new DownCourseItemAdapter(this, R.layout.adapter_play);
    }

    @AfterViews
    void initView() {
        mBack.setVisibility(View.VISIBLE);
        mDelete.setVisibility(View.VISIBLE);
        mDelete.setTypeface(FontManget.type(this));
        mDelete.setText(getResources().getString(R.string.delete));
        mBack.setTypeface(FontManget.type(this));
        mBack.setText(getResources().getString(R.string.mback));
        mTextView.setText(title);
        mGridView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        mGridView.setOnItemClickListener(this);
        try {
            // Only rows in state SUCCESS for this course are shown; unfinished downloads of it are
            // left out.
            downloadInfoList = db.findAll(Selector.from(DownloadInfo.class)
                    .where("state", "=", "SUCCESS")
                    .and(WhereBuilder.b("fileName", "=", title)));
            // A null result leaves the adapter empty; on a DbException the stack trace is printed
            // and the list stays empty too.
            if (downloadInfoList != null) {
                mAdapter.setDatas(downloadInfoList);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Click(R.id.back)
    void onClickBack() {
        defaultFinishNotActivityHelper();
    }

    @Click(R.id.search)
    protected void onClickSearch() {
        // Flipping the flag and redrawing makes every row re-render with the new mode.
        mAdapter.setShoworhide(!mAdapter.getShoworhide());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DownloadInfo data = (DownloadInfo) parent.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        // The same Urls.Bundle key that brought the course name in here now carries the file path
        // to the player.
        bundle.putString(Urls.Bundle, data.getFileSavePath());
        openActivity(PlayActivity_.class, bundle, 0);
    }

    @Override
    public void onItemChildClick(View v, int position) {
        if (v.getId() == R.id.delete_item) {
            try {
                // The row is deleted before the file, and getItem(position) is read twice, so
                // removeItem must stay last. Any exception skips the remaining steps and leaves
                // the item in the list.
                db.delete(mAdapter.getItem(position));
                File file = new File(mAdapter.getItem(position).getFileSavePath());
                if (file.exists()) {
                    file.delete();
                }
                // Listeners hear about the deletion before the list entry is removed.
                Urls.writeLogin(3);
                mAdapter.removeItem(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
