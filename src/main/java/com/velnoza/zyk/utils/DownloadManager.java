package com.velnoza.zyk.utils;

import android.content.Context;
import android.os.Environment;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velnoza.zyk.bean.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every download, running or not, in the order added: the rows are read from DbUtils when the
 * manager is made and saved there on each change and by backupDownloadInfoList.
 */
public class DownloadManager {

	private final Context mContext;
	private final DbUtils db;
	private List<DownloadInfo> downloadInfoList;

	public DownloadManager(Context appContext) {
		mContext = appContext;
		db = DbUtils.create(appContext);
		try {
			// If the read fails, the list starts empty and the manager is still created.
			downloadInfoList = db.findAll(DownloadInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (downloadInfoList == null) {
			downloadInfoList = new ArrayList<DownloadInfo>();
		}
		// walked on the main thread while the receiver's and the wifi write's threads change it
		downloadInfoList = new CopyOnWriteArrayList<DownloadInfo>(downloadInfoList);
	}

	public int getDownloadInfoListCount() {
		// Getting the list first drops downloads whose rows were deleted.
		return getDownloadInfoList().size();
	}

	public DownloadInfo getDownloadInfo(int index) {
		// Does not prune, so the indices match the last getDownloadInfoList or count call.
		return downloadInfoList.get(index);
	}

	/** The list follows the database: a download whose row the finished lists deleted leaves it. */
	public List<DownloadInfo> getDownloadInfoList() {
		try {
			for (DownloadInfo downloadInfo : downloadInfoList) {
				// Removing while looping is allowed because a copy-on-write list iterates over a
				// snapshot. A null result is taken to mean no row has this did.
				if (db.findAll(Selector.from(DownloadInfo.class).where("did", "=", downloadInfo.getDid())) == null) {
					downloadInfoList.remove(downloadInfo);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return downloadInfoList;
	}

	/**
	 * Downloads a course's video into <external storage>/adksDownload/<fileName>/<title>.<extension
	 * of url>; fileName is the course's name, fileIco its image.
	 */
	public void addNewDownload(String url, String fileName, String fileIco, String title) throws DbException {
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.setDownloadUrl(url);
		downloadInfo.setFileName(fileName);
		downloadInfo.setFileIco(fileIco);
		// Example: url .../v.mp4, course Java and title L1 give <external
		// storage>/adksDownload/Java/L1.mp4. The extension starts at the url's last '.', so a url
		// without one throws.
		downloadInfo.setFileSavePath(Environment.getExternalStorageDirectory() + "/adksDownload/" + fileName
				+ "/" + title + url.substring(url.lastIndexOf(".")));
		downloadInfo.setAutoResume(true);
		// Saved before the callback reads getDid(), so the callback holds the saved row's did.
		db.saveOrUpdate(downloadInfo);
		downloadInfoList.add(downloadInfo);
		resumeDownload(downloadInfo, new DownloadRequestCallBack(mContext, this, downloadInfo.getDid()));
	}

	public void resumeDownload(DownloadInfo downloadInfo, RequestCallBack<File> callback) throws DbException {
		downloadInfo.setState("LOADING");
		// The handler is kept so stopDownload and removeDownload can cancel it.
		downloadInfo.setHandler(new HttpUtils().download(downloadInfo.getDownloadUrl(),
				downloadInfo.getFileSavePath(), downloadInfo.isAutoResume(), downloadInfo.isAutoRename(), callback));
		db.saveOrUpdate(downloadInfo);
	}

	public void stopDownload(DownloadInfo downloadInfo) throws DbException {
		if (downloadInfo.getHandler() != null) {
			downloadInfo.getHandler().cancel();
		}
		downloadInfo.setState("STOPPED");
		db.saveOrUpdate(downloadInfo);
	}

	public void stopAllDownload() throws DbException {
		for (DownloadInfo downloadInfo : downloadInfoList) {
			// Only running downloads are stopped; finished and failed ones keep their state.
			if ("LOADING".equals(downloadInfo.getState())) {
				stopDownload(downloadInfo);
			}
		}
	}

	/** Stops the download and drops its row; the saved file is the caller's to delete. */
	public void removeDownload(DownloadInfo downloadInfo) throws DbException {
		if (downloadInfo.getHandler() != null) {
			downloadInfo.getHandler().cancel();
		}
		// The download leaves both the list and the database, so pruning never brings it back.
		downloadInfoList.remove(downloadInfo);
		db.delete(downloadInfo);
	}

	public void backupDownloadInfoList() throws DbException {
		// Pruned first, so only rows still in the database are saved again.
		for (DownloadInfo downloadInfo : getDownloadInfoList()) {
			db.saveOrUpdate(downloadInfo);
		}
	}
}
