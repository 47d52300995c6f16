/*
 * Loads a single page in an in-app WebView under the standard back bar; the page data is read once
 * before the views are bound and used when they are.
 */
package com.velnoza.zyk.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velnoza.zyk.R;
import com.velnoza.zyk.entity.PublicEntity;
import com.velnoza.zyk.help.BaseActivity;
import com.velnoza.zyk.utils.FontManget;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 网页（网站条款、忘记密码）：标题和地址来自 "courseList" 里的 PublicEntity
 */
@EActivity(R.layout.activity_webview)
public class WebViewActivity extends BaseActivity {

	@ViewById(R.id.back)
	protected TextView mBack;

	@ViewById(R.id.title_recent)
	protected TextView mTextView;

	@ViewById(R.id.webview)
	protected WebView mWebView;

	private PublicEntity mPublicEntity;

	@AfterInject
	void initArray() {
		// The intent must carry a PublicEntity under this key; initView reads its title and
		// address.
		mPublicEntity = (PublicEntity) getIntent().getExtras().getSerializable("courseList");
	}

	@AfterViews
	void initView() {
		// The back arrow uses the icon font from FontManget, with its glyph text from
		// R.string.mback.
		mBack.setVisibility(View.VISIBLE);
		mBack.setTypeface(FontManget.type(this));
		mBack.setText(getResources().getString(R.string.mback));
		mTextView.setText(mPublicEntity.getTitle());
		// Links open inside this page instead of an outside browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(mPublicEntity.getUrl());
	}

	@Click(R.id.back)
	void onClickBack() {
		defaultFinishNotActivityHelper();
	}
}
