/*
 * Each download event from xUtils finds its row by did in the shared manager's list, updates the
 * row's numbers and state, saves it through its own DbUtils, and asks the bound list row, if any,
 * to redraw.
 */
package com.velnoza.zyk.utils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velnoza.adapt.DownloadListAdapter;
import com.velnoza.zyk.bean.DownloadInfo;
import com.velnoza.zyk.http.Urls;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Reports one download (the manager's row with this did): progress, length and state go into the
 * row, which is saved and, when the user tag holds its ViewHolder, redrawn.
 */
public class DownloadRequestCallBack extends RequestCallBack<File> {

	private final DbUtils db;
	private final DownloadManager downloadManager;
	private final long did;

	public DownloadRequestCallBack(Context context, DownloadManager downloadManager, long did) {
		this.db = DbUtils.create(context);
		this.downloadManager = downloadManager;
		this.did = did;
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		DownloadInfo downloadInfo = getDownloadInfo();
		downloadInfo.setFileLength(total);
		// total and current are byte counts from the library, so a total of 1000 with current at
		// 250 shows a quarter done.
		downloadInfo.setProgress(current);
		refresh(downloadInfo, "LOADING");
	}

	@Override
	public void onSuccess(File result) {
		DownloadInfo downloadInfo = getDownloadInfo();
		downloadInfo.setFileSavePath(result.getPath());
		refresh(downloadInfo, "SUCCESS");
		// Code 3 tells Me that the finished downloads changed.
		Urls.writeLogin(3);
	}

	@Override
	public void onFailure(IOException error, String msg) {
		refresh(getDownloadInfo(), "FAILURE");
	}

	/**
	 * Walks getDownloadInfoList, which first drops rows deleted from the database, so a removed
	 * download yields null.
	 */
	private DownloadInfo getDownloadInfo() {
		for (DownloadInfo downloadInfo : downloadManager.getDownloadInfoList()) {
			if (downloadInfo.getDid() == did) {
				return downloadInfo;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private void refresh(DownloadInfo downloadInfo, String state) {
		downloadInfo.setState(state);
		try {
			db.saveOrUpdate(downloadInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// The user tag is read as a WeakReference to a ViewHolder; once that holder has been
		// collected, get() returns null and nothing is redrawn.
		if (getUserTag() != null) {
			DownloadListAdapter.ViewHolder holder = ((WeakReference<DownloadListAdapter.ViewHolder>) getUserTag()).get();
			if (holder != null) {
				holder.refresh();
			}
		}
	}
}
