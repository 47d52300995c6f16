/*
 * Settings screen: it shows three on/off switches stored in shared preferences, the combined cache
 * size and the installed version, and it checks a server for a newer build. The check runs in
 * loadNewList on a background thread. It passes non-empty text to showVersion(String) on the UI
 * thread, which sets the update flag and the version field that the update row's click later
 * reads. Confirming the update dialog downloads the package behind a progress dialog and, on
 * success, closes this screen and passes the file to the system installer.
 */
package com.velnoza.zyk.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbFileHttpResponseListener;
import com.ab.http.AbHttpUtil;
import com.ab.util.AbDialogUtil;
import com.ab.view.progress.AbHorizontalProgressBar;
import com.velnoza.SweetAlert.SweetAlertDialog;
import com.velnoza.zyk.R;
import com.velnoza.zyk.bean.Version;
import com.velnoza.zyk.help.BaseActivity;
import com.velnoza.zyk.http.HttpUtil;
import com.velnoza.zyk.utils.DataCleanManager;
import com.velnoza.zyk.utils.FileUtils;
import com.velnoza.zyk.utils.FontManget;
import com.velnoza.zyk.utils.ShareUtil;
import com.velnoza.zyk.utils.StringUtils;

import java.io.File;
import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 设置
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@EActivity(R.layout.activity_set)
public class SetActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Shared Jackson mapper that turns the update-check reply into a Version.
	 */
	private ObjectMapper objectMapper = new ObjectMapper();

	@ViewById(R.id.back)
	protected TextView mBack;

	@ViewById(R.id.title_recent)
	protected TextView mTextView;

	@ViewById(R.id.use_wifi)
	protected ImageView mWifi;

	@ViewById(R.id.notify_on)
	protected ImageView mNotify;

	@ViewById(R.id.off_line)
	protected TextView mOff;

	@ViewById(R.id.clear_app)
	protected TextView clear_app;

	@ViewById(R.id.clear)
	protected LinearLayout mClear;
	
	@ViewById(R.id.version)
	protected LinearLayout mVersion;

	@ViewById(R.id.update)
	protected LinearLayout mUpdate;
	
	@ViewById(R.id.mobile_on)
	protected ImageView mobile_on;
	
	@ViewById(R.id.update_on)
	protected ImageView mUpdate_on;
	
	@ViewById(R.id.version_app)
	protected TextView version_app;
	
	/**
	 * Holds the parsed update-check reply once showVersion(String) has read one; onClick reads it
	 * only when update is true.
	 */
	private Version version = null;
	
	/**
	 * Becomes true only when the server's version number is greater than the installed one; it
	 * gates the update row's click.
	 */
	private Boolean update = false;
	
	@AfterViews
	void initView() {

		mBack.setVisibility(View.VISIBLE);
		mBack.setTypeface(FontManget.type(this));
		mBack.setText(getResources().getString(R.string.mback));
		mTextView.setText(getResources().getString(R.string.set));
		// Each switch icon mirrors its stored flag. The defaults used here (Wifi on, notify off,
		// mobile on) must match those in onClick, or the icon and the toggle disagree on first
		// use.
		if (ShareUtil.getBoolean(this, "Wifi", true)) {
			mWifi.setImageResource(R.drawable.open);
		} else {
			mWifi.setImageResource(R.drawable.close);
		}
		if(ShareUtil.getBoolean(this, "notify", false)){
			mNotify.setImageResource(R.drawable.open);
		}else {
			mNotify.setImageResource(R.drawable.close);
		}
		
		if(ShareUtil.getBoolean(this, "mobile", true)){
			mobile_on.setImageResource(R.drawable.open);
		}else{
			mobile_on.setImageResource(R.drawable.close);
		}
		
		showCacheSize();
		version_app.setText(getVersion());
		mWifi.setOnClickListener(this);
		mNotify.setOnClickListener(this);
		mobile_on.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mClear.setOnClickListener(this);
		mVersion.setOnClickListener(this);
		
		/** 是否有新版本 */
		loadNewList(getCheckVersion());
		mOff.setText("adksDownload");

		// The update row is clickable before the background check finishes; until then update is
		// false and a tap only shows the no-update toast.
		mUpdate.setOnClickListener(this);

	}

	/**
	 * Waits 500 ms on a separate thread, then sums FileUtils.getCacheSize and FileUtils.getTotal,
	 * formats the total and sets the label, all on the UI thread.
	 */
	private void showCacheSize() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String total;
							// 缓存大小
							long total_size = FileUtils.getCacheSize(SetActivity.this)
									+ FileUtils.getTotal(SetActivity.this);
							total = FileUtils.formatFileSize(total_size);
							clear_app.setText(total);
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 检查更新
	 */
	@Background
	void loadNewList(String url) {
		// Fetches the URL from getCheckVersion(). Empty replies and any exception are dropped,
		// which leaves update false and the badge untouched.
		try {
			String result = HttpUtil.getByHttpClient(this, url);

			if (!StringUtils.isEmpty(result)) {
				showVersion(result);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 是否有更新
	 * @param result
	 */
	@UiThread
	void showVersion(String result){
		
		try {
			
			version = objectMapper.readValue(result, Version.class);
			
			// Compares only when the reply has a nested version and the installed version is
			// known; otherwise the badge keeps its layout state.
			if(version.getVersion() != null){
				
				if(!getVersion().equals("版本号未知")){
					
					// Both sides are parsed as floats, so a server id of "2.0" against an
					// installed "1.9" shows the badge and sets update, while equal values hide it.
					if(Float.parseFloat(version.getVersion().getVersionId()) > Float.parseFloat(getVersion())){
						
						mUpdate_on.setVisibility(View.VISIBLE);
						
						update = true;
						
					}else{
						
						mUpdate_on.setVisibility(View.GONE);
					}
				}
			}
			
		} catch (JsonParseException e) {

			e.printStackTrace();
			
		} catch (JsonMappingException e) {

			e.printStackTrace();
			
		} catch (IOException e) {

			e.printStackTrace();
			
		}
		
	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		
		case R.id.back:
			
			defaultFinishNotActivityHelper();
			
			break;
			
		case R.id.use_wifi:
			// Reads the current flag, writes its opposite and swaps the icon; the default true
			// matches initView.
			if (ShareUtil.getBoolean(this, "Wifi", true)) {
				mWifi.setImageResource(R.drawable.close);
				ShareUtil.putBoolean(this, "Wifi", false);
			} else {
				
				ShareUtil.putBoolean(this, "Wifi", true);
				
				mWifi.setImageResource(R.drawable.open);
			}
			break;
			
		case R.id.mobile_on:
			
			if (ShareUtil.getBoolean(this, "mobile", true)) {
				mobile_on.setImageResource(R.drawable.close);
				ShareUtil.putBoolean(this, "mobile", false);
			} else {
				
				ShareUtil.putBoolean(this, "mobile", true);
				
				mobile_on.setImageResource(R.drawable.open);
			}
			break;
			
		case R.id.notify_on:
			// notify defaults to false both here and in initView, unlike the other two switches.
			if (ShareUtil.getBoolean(this, "notify", false)) {
				mNotify.setImageResource(R.drawable.close);
				ShareUtil.putBoolean(this, "notify", false);
			} else {
				ShareUtil.putBoolean(this, "notify", true);
				mNotify.setImageResource(R.drawable.open);
			}
			break;
			
		case R.id.clear:
			showClear();
			break;
			
		case R.id.version:
			
			openActivity(VersionActivity_.class);
			break;

		case R.id.update:

			// update is set only inside showVersion(String), after version has been parsed. The
			// nested Version carries the release notes and the download URL that the dialog uses.
			if(update){
				
				showVersion(version.getVersion());
				
			}else{
				
				showShortToast("暂无更新");
			}
			
			break;
		}
	}

	/**
	 * Asks for confirmation, then clears through setCacheClear, DataCleanManager and
	 * FileUtils.deleteTotal in that order. It re-runs showCacheSize so the label shows the size
	 * after deletion.
	 */
	protected void showClear() {

		new SweetAlertDialog(SetActivity.this, SweetAlertDialog.NORMAL_TYPE)
				.setTitleText("提示").setContentText("是否清除软件缓存")
				.setCancelText("取消").setConfirmText("确定")
				.showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sDialog) {

						sDialog.dismiss();

					}
				})
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sDialog) {

						sDialog.dismiss();

						setCacheClear();

						DataCleanManager.cleanApplicationData(
								getApplicationContext(), "");

						/** 清除文件缓存 */
						FileUtils.deleteTotal(SetActivity.this);

						/** 刷新缓存大小 */
						showCacheSize();

					}
				}).show();
	}
	
	/**
	 * Shows the nested version's content as release notes. Confirming starts downLoadFile with its
	 * app URL; cancelling only dismisses the dialog.
	 */
	protected void showVersion(final Version version) {

		new SweetAlertDialog(SetActivity.this, SweetAlertDialog.NORMAL_TYPE)
				.setTitleText("提示").setContentText(version.getContent())
				.setCancelText("取消").setConfirmText("确定")
				.showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sDialog) {

						sDialog.dismiss();

					}
				})
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sDialog) {

						sDialog.dismiss();

						downLoadFile(version.getAppUrl());
						
					}
				}).show();
	}
	
	/**
	 * Download progress widgets, created in onStart and updated in onProgress. mAlertDialog is set
	 * to null in onFinish so a later finish does not dismiss it again.
	 */
	private AbHorizontalProgressBar mAbProgressBar;
	
	private DialogFragment mAlertDialog = null;

	/**
	 * Progress is shown as a percentage: max is the bar's scale, and progress is only the starting
	 * value shown before any bytes arrive.
	 */
	private int max = 100;
	
	private int progress = 0;
	
	private TextView numberText, maxText;
	
	/**
	 * Disables the update row, finishes this activity, then starts ACTION_VIEW on the downloaded
	 * file with the Android package MIME type, so the system handles installation.
	 */
	private void install(File file){

		mUpdate.setClickable(false);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		finish();
		startActivity(intent);

	}

	@SuppressWarnings("deprecation")
	private void downLoadFile(String androidUrl){
		
		//1.创建AbHttpUtil对象
		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(this);

		//2.下载的地址
		String url =androidUrl;

		/*3.通过AbFileHttpResponseListener这个回调方法，设置是否需要通过进度条来显示下载进度，
		以及下载成功，失败的处理等等*/
		mAbHttpUtil.get(url, new AbFileHttpResponseListener(url) {

			@Override
			public void onSuccess(int statusCode, File file) {

				// The downloaded file goes straight to install; no version or size check happens
				// here.
				install(file);

			}

			@Override
			public void onStart() {

				// Builds the progress view fresh for each download and shows it in a
				// non-cancelable dialog, so the user cannot dismiss it before onFinish closes it.
				View mMBarView = LayoutInflater.from(SetActivity.this).inflate(R.layout.progress_bar_horizontal, null, false);

				mAbProgressBar = (AbHorizontalProgressBar) mMBarView.findViewById(R.id.horizontalProgressBar);

				numberText = (TextView) mMBarView.findViewById(R.id.numberText);
				maxText = (TextView) mMBarView.findViewById(R.id.maxText);

				maxText.setText(progress + "/" + max);

				// 设置最大值
				mAbProgressBar.setMax(max);

				//设置当前值
				mAbProgressBar.setProgress(progress);

				mAlertDialog = AbDialogUtil.showAlertDialog("正在下载", mMBarView);
				mAlertDialog.setCancelable(false);
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {

				// On failure the user only sees a toast with the error message.
				showShortToast(error.getMessage());

			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {

				// Percent = bytesWritten * max / totalSize. For example, 2,500,000 of 10,000,000
				// bytes gives 250,000,000 / 10,000,000 = 25, shown as "25/100". The long cast
				// matters because for a 30,000,000-byte file the product 3,000,000,000 exceeds the
				// int range.
				maxText.setText((int) (bytesWritten * (long) max / totalSize)  + "/" + max);
				mAbProgressBar.setProgress((int) (bytesWritten * (long) max / totalSize) );

			}

			@Override
			@SuppressLint("NewApi")
			public void onFinish() {

				if(mAlertDialog !=null){

					mAlertDialog.dismiss();
					mAlertDialog = null;
				}

			}

		});

	}

}
