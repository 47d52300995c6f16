/*
 * Joins one live transfer to its stored record: the handler controls the running download, and the
 * other fields say where the file comes from, where it goes and how far it has got.
 */
package com.velnoza.zyk.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * One video download: fileName is the course's name, fileIco its image; state is LOADING, STOPPED,
 * SUCCESS or FAILURE. DbUtils keeps every field but the running handler.
 */
public class DownloadInfo {

	/**
	 * Primary key for xUtils' DbUtils; the class has no setter for it, so code here never assigns
	 * it.
	 */
	@Id
	private long did;
	private HttpHandler<File> handler;
	/**
	 * A free string rather than an enum, so a value outside the four named ones is not rejected
	 * here.
	 */
	private String state;
	private String downloadUrl;
	private String fileName;
	private String fileSavePath;
	private String fileIco;
	/**
	 * progress out of fileLength gives the share done, for example 512 of 2048 is a quarter.
	 */
	private long progress;
	private long fileLength;
	private boolean autoResume;
	private boolean autoRename;

	public long getDid() {
		return did;
	}

	public HttpHandler<File> getHandler() {
		return handler;
	}

	public void setHandler(HttpHandler<File> handler) {
		this.handler = handler;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	public String getFileIco() {
		return fileIco;
	}

	public void setFileIco(String fileIco) {
		this.fileIco = fileIco;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public boolean isAutoResume() {
		return autoResume;
	}

	public void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

	public boolean isAutoRename() {
		return autoRename;
	}

	public void setAutoRename(boolean autoRename) {
		this.autoRename = autoRename;
	}
}
