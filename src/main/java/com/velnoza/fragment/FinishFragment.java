/*
 * Shows the downloads recorded as finished in the local xUtils database, with one row per file
 * name. onCreateView loads every row whose state is "SUCCESS" once and keeps the full result in
 * downloadInfoList. The adapter gets a de-duplicated copy of that list. A row tap opens the course
 * list for that file name. The delete control removes the database rows and every saved file that
 * shares the name. notifyData flips the adapter's show/hide flag and redraws.
 */
package com.velnoza.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velnoza.adapt.FinishListAdapter;
import com.velnoza.adapter.base.BGAOnItemChildClickListener;
import com.velnoza.zyk.R;
import com.velnoza.zyk.bean.DownloadInfo;
import com.velnoza.zyk.http.Urls;
import com.velnoza.zyk.ui.AllCourseActivity_;
import com.velnoza.zyk.utils.FileUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FinishFragment extends BaseFragment implements BGAOnItemChildClickListener {
	ListView mGridView;
	private FinishListAdapter mAdapter;
	private DbUtils db;
	private List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
	private Boolean flag = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.down_gridview, null);
		db = DbUtils.create(getActivity());
		FileUtils.listPath("/mnt/sdcard/adksDownload");
		mAdapter = new FinishListAdapter(getActivity(), R.layout.list_item);
		mGridView = (ListView) view.findViewById(R.id.down_grid);
		mGridView.setAdapter(mAdapter);
		try {
			// findAll can return null when no row matches, so the branch below checks for null as
			// well as for an empty list.
			downloadInfoList = db.findAll(Selector.from(DownloadInfo.class)
					.where("state", "=", "SUCCESS"));
			// 将所有成功的下载信息显示出来
			if (downloadInfoList != null && downloadInfoList.size() > 0) {
				// Only the adapter holds the de-duplicated list; downloadInfoList keeps every row
				// so that deletion can reach every saved copy.
				mAdapter.setDatas(removeDuplicates(downloadInfoList));
			} else {
				getMyActivity().showShortToast("暂无下载课程");
			}
		} catch (DbException e1) {
			e1.printStackTrace();
		}

		mAdapter.setOnItemChildClickListener(this);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				DownloadInfo downloadInfo = (DownloadInfo) parent.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				bundle.putString("courseList", downloadInfo.getFileName());
				getMyActivity().openActivity(AllCourseActivity_.class, bundle, 0);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// Keeps only the first entry for each file name
	private List<DownloadInfo> removeDuplicates(List<DownloadInfo> downloadInfos) {
		// The map only serves as a set of names already seen, and the stored index is never read.
		// For example, names A, B, A give [A (first), B], in order of first appearance.
		HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
		List<DownloadInfo> array = new ArrayList<DownloadInfo>();
		for (int i = 0; i < downloadInfos.size(); i++) {
			if (!hashMap.containsKey(downloadInfos.get(i).getFileName())) {
				hashMap.put(downloadInfos.get(i).getFileName(), i);
				array.add(downloadInfos.get(i));
			}
		}
		hashMap.clear();
		return array;
	}

	public void notifyData(){
		mAdapter.setShoworhide(!mAdapter.getShoworhide());
		mAdapter.notifyDataSetChanged();
	}
	@Override
	public void onItemChildClick(View v, int position) {
		if(v.getId() == R.id.delete_back){
			// position indexes the adapter's de-duplicated list, so this is the first row kept for
			// its name.
			DownloadInfo downloadInfo = mAdapter.getItem(position);
			try {
				// The where clause matches by name, so all rows sharing this file name are
				// deleted, not only the one shown. The loop then deletes the saved file of each of
				// those rows.
				db.delete(DownloadInfo.class, WhereBuilder.b("fileName", "=",
						downloadInfo.getFileName()));
				for (DownloadInfo item : downloadInfoList) {
					if (TextUtils.equals(item.getFileName(), downloadInfo.getFileName())) {
						File file = new File(item.getFileSavePath());
						file.delete();
					}
				} 
				Urls.writeLogin(3);
				// The row is dropped from the adapter only after the database delete returned
				// without throwing; on a DbException the row stays visible.
				mAdapter.removeItem(position);

			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

}
