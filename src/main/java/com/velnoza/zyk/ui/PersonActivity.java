/*
 * Shows the logged-in user read from the response cache and lets them change the avatar, open the
 * password screen, or log out. A new avatar comes from the gallery or camera through the picker
 * popup, is Base64-encoded on the main thread, uploaded in the background, and on success shown
 * and written back into the cached user.
 */
package com.velnoza.zyk.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnoza.popwindow.ImageUpSelect;
import com.velnoza.zyk.R;
import com.velnoza.zyk.entity.Register;
import com.velnoza.zyk.entity.User;
import com.velnoza.zyk.help.BaseActivity;
import com.velnoza.zyk.http.HttpUtil;
import com.velnoza.zyk.http.Urls;
import com.velnoza.zyk.utils.FontManget;
import com.velnoza.zyk.utils.Options;
import com.velnoza.zyk.utils.ShareUtil;
import com.velnoza.zyk.wiget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.message.BasicNameValuePair;

/**
 * 个人信息：头像（本地图片或拍照上传）、用户名、修改密码、退出登录
 */
@EActivity(R.layout.activity_person)
public class PersonActivity extends BaseActivity implements View.OnClickListener {

	@ViewById(R.id.back)
	protected TextView mBack;
	@ViewById(R.id.title_recent)
	protected TextView mTextView;
	@ViewById(R.id.person_layout)
	protected LinearLayout mLayout;
	@ViewById(R.id.person_img)
	protected CircleImageView mImageView;
	@ViewById(R.id.person_name)
	protected TextView mName;

	/**
	 * Request codes checked in onActivityResult; any code other than IMAGE_LOCAL is read as a
	 * camera result.
	 */
	private static final int IMAGE_LOCAL = 1;
	private static final int IMAGE_CAMERA = 2;

	/**
	 * Shown from the avatar or its label; its buttons report back to onClick below, since this
	 * activity is its listener.
	 */
	private ImageUpSelect mSelect;
	/**
	 * Parsed from the cache in initView and rewritten after a successful upload; stays null if the
	 * cached text could not be read.
	 */
	private User user;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;

	@AfterViews
	void initView() {
		imageLoader = ImageLoader.getInstance();
		options = Options.getListOptions();
		mBack.setVisibility(View.VISIBLE);
		mBack.setTypeface(FontManget.type(this));
		mBack.setText(getResources().getString(R.string.mback));
		mTextView.setText("个人信息");
		// the logged-in user is cached under this key
		try {
			// A malformed entry ends in the catch below, leaving the name and avatar unset.
			user = objectMapper.readValue(getCacheStr("http://www.velnoza.cn/"), User.class);
			mName.setText(user.getUser().getUserName());
			imageLoader.displayImage(user.getUser().getCapture(), mImageView, options);
		} catch (IOException e) {
			e.printStackTrace();
		}
		mSelect = new ImageUpSelect(this, this);
	}

	@Click(R.id.back)
	void onClickBack() {
		defaultFinishNotActivityHelper();
	}

	@Click({ R.id.person_img, R.id.person_capture })
	void onClickCapture() {
		mSelect.showAtLocation(mLayout, Gravity.BOTTOM, 0, 0);
	}

	@Click(R.id.person_password)
	void onClickPassword() {
		openActivity(RepeatWordActivity_.class);
	}

	@Click(R.id.person_exit)
	void onClickExit() {
		// Clears the stored login, password and "UserDate" permission and signals the logout
		// through Urls before closing.
		ShareUtil.putString(this, "UserID", "UserID");
		ShareUtil.putString(this, "PersonLogin", "");
		ShareUtil.putString(this, "PersonPassword", "");
		ShareUtil.putBoolean(this, "UserDate", false);
		Urls.writeLoginOut();
		defaultFinishNotActivityHelper();
	}

	/**
	 * The picker's three items: local image, camera, cancel.
	 */
	@Override
	public void onClick(View v) {
		// Dismissed first for every button, so cancel, which has no case, just closes the popup.
		mSelect.dismiss();
		switch (v.getId()) {
		case R.id.local_image:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), IMAGE_LOCAL);
			break;
		case R.id.camere_image:
			// With no output file given, the camera returns only a small thumbnail Bitmap in the
			// "data" extra, read in onActivityResult.
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), IMAGE_CAMERA);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or capture, or one with no result intent, uploads nothing.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		try {
			// The local image is sent as its file's bytes, the camera's thumbnail as a JPEG.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (requestCode == IMAGE_LOCAL) {
				InputStream in = getContentResolver().openInputStream(data.getData());
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
			} else {
				((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			showProgressBar(true, "正在上传");
			// NO_WRAP keeps the Base64 text on one line so it goes out as a single form value;
			// reading and encoding happen here on the main thread.
			upCapture(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Background
	void upCapture(String image) {
		// Runs on a background thread; any exception from the request goes to showUpError, which
		// hides the progress and shows a toast.
		try {
			String result = HttpUtil.postByHttpClient(this, Urls.Basic + Urls.EditCapture,
					new BasicNameValuePair("userId", user.getUser().getId()),
					new BasicNameValuePair("capture", image));
			getCaptureResult(result);
		} catch (Exception e) {
			showUpError();
			e.printStackTrace();
		}
	}

	@UiThread
	void showUpError() {
		showProgressBar(false);
		showShortToast(getString(R.string.net_date));
	}

	/**
	 * On success (result 1) msg holds the new avatar's address; Me shows it through "ImageView".
	 */
	@UiThread
	void getCaptureResult(String result) {
		// Hidden first so the progress goes away whether the reply parses, succeeds or carries an
		// error.
		showProgressBar(false);
		try {
			Register mRegister = objectMapper.readValue(result, Register.class);
			if (mRegister.getResult() == 1) {
				imageLoader.displayImage(mRegister.getMsg(), mImageView, options);
				Urls.LoginUserId.put("ImageView", mRegister.getMsg());
				user.getUser().setCapture(mRegister.getMsg());
				// Rewriting the cached user keeps the new avatar for the next initView, which
				// reads the same key; writeLogin(2) signals the change.
				setCacheStr("http://www.velnoza.cn/", objectMapper.writeValueAsString(user));
				Urls.writeLogin(2);
			} else {
				// On failure msg is the server's text, shown as it is.
				showShortToast(mRegister.getMsg());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
