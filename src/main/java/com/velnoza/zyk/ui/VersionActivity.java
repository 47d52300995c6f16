/*
 * Version screen: it gives the back label its icon font and text, takes the title from resources,
 * and closes through defaultFinishNotActivityHelper when the back label is tapped.
 */
package com.velnoza.zyk.ui;

import android.view.View;
import android.widget.TextView;

import com.velnoza.zyk.R;
import com.velnoza.zyk.help.BaseActivity;
import com.velnoza.zyk.utils.FontManget;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 版本
 */
@EActivity(R.layout.activity_version)
public class VersionActivity extends BaseActivity {

	@ViewById(R.id.back)
	protected TextView mBack;

	@ViewById(R.id.title_recent)
	protected TextView mTextView;

	@AfterViews
	void initView() {

		mBack.setVisibility(View.VISIBLE);

		// Uses the same FontManget typeface as the back labels in the other screens, so the back
		// string renders as an icon glyph.
		mBack.setTypeface(FontManget.type(this));

		mBack.setText(getResources().getString(R.string.mback));

		mTextView.setText(R.string.version);

		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				defaultFinishNotActivityHelper();
			}
		});

	}

}
