package com.velnoza.zyk.wiget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * Shows the chosen value. A tap lists the adapter's items in a dialog over the activity; picking
 * one hands its position to the delegate, which sets the shown text.
 */
public class BGASelectView extends TextView implements View.OnClickListener {
	private Activity mActivity;
	private ListAdapter mAdapter;
	private SelectViewDelegate mDelegate;

	public BGASelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
	}

	public void setDelegate(SelectViewDelegate delegate) {
		mDelegate = delegate;
	}

	/**
	 * Clears only the text; the adapter and delegate are kept.
	 */
	public void reset() {
		setText("");
	}

	@Override
	public void onClick(View v) {
		// setAdapter must come before the first tap. An empty adapter opens no dialog.
		if (mAdapter.getCount() == 0) {
			return;
		}
		// The dialog is built on the activity from setActivity, which must be set first.
		new AlertDialog.Builder(mActivity).setAdapter(mAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// This view never sets its own text; the delegate does.
				if (mDelegate != null) {
					mDelegate.onSelectViewValueChanged(BGASelectView.this, which);
				}
			}
		}).show();
	}

	public interface SelectViewDelegate {
		void onSelectViewValueChanged(BGASelectView selectView, int position);
	}
}
