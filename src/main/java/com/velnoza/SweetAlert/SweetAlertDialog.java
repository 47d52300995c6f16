/*
 * Builds an alert dialog's whole view tree in code, with no layout resource: a white vertical
 * panel holding a bold centered title, a content line and a row with a cancel and a confirm
 * button. The setters return the dialog itself, so calls chain before show(). The title, the
 * content and the cancel button stay hidden until they get text or are switched on. Both buttons
 * send their clicks to the dialog's own onClick, which picks the listener for the button pressed.
 */
package com.velnoza.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Alert dialog with a title, a content text, a confirm button and an optional cancel button. A
 * button with no click listener just dismisses the dialog.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {
	public static final int NORMAL_TYPE = 0;

	private final TextView mTitleTextView;
	private final TextView mContentTextView;
	private final Button mConfirmButton;
	private final Button mCancelButton;
	/**
	 * Null means a cancel click just dismisses; a set listener replaces that, so the dialog then
	 * stays open unless the listener dismisses it.
	 */
	private OnSweetClickListener mCancelClickListener;
	private OnSweetClickListener mConfirmClickListener;

	public SweetAlertDialog(Context context) {
		this(context, NORMAL_TYPE);
	}

	public SweetAlertDialog(Context context, int alertType) {
		super(context);
		// Must come before setContentView, because Android refuses window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16dp in pixels, used for padding and, halved, for the button margins: at density 2.0 it
		// is 32px, so each button gets 16px margins on both sides.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad);

		mTitleTextView = new TextView(context);
		mTitleTextView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		mTitleTextView.setTextSize(19);
		mTitleTextView.setTypeface(Typeface.DEFAULT_BOLD);
		mTitleTextView.setGravity(Gravity.CENTER);
		mTitleTextView.setVisibility(View.GONE);
		root.addView(mTitleTextView);

		mContentTextView = new TextView(context);
		mContentTextView.setTextColor(Color.rgb(0x55, 0x55, 0x55));
		mContentTextView.setTextSize(15);
		mContentTextView.setGravity(Gravity.CENTER);
		mContentTextView.setPadding(0, pad, 0, pad);
		mContentTextView.setVisibility(View.GONE);
		root.addView(mContentTextView);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.CENTER);
		mCancelButton = new Button(context);
		mCancelButton.setText("取消");
		mCancelButton.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		mCancelButton.setBackgroundColor(Color.rgb(0xD0, 0xD0, 0xD0));
		mCancelButton.setVisibility(View.GONE);
		mCancelButton.setOnClickListener(this);
		mConfirmButton = new Button(context);
		mConfirmButton.setText("确定");
		mConfirmButton.setTextColor(Color.WHITE);
		mConfirmButton.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
		mConfirmButton.setOnClickListener(this);
		// Zero width with weight 1 splits the row evenly between the visible buttons; with the
		// cancel button gone, the confirm button takes the whole row.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		params.setMargins(pad / 2, 0, pad / 2, 0);
		buttons.addView(mCancelButton, params);
		// Gives each button its own params object, copied from the first, so the two views never
		// share one LayoutParams instance.
		buttons.addView(mConfirmButton, new LinearLayout.LayoutParams(params));
		root.addView(buttons);
		setContentView(root);
	}

	public SweetAlertDialog setTitleText(String text) {
		mTitleTextView.setText(text);
		// Null hides the title again; an empty string still makes it visible, as an empty line.
		mTitleTextView.setVisibility(text == null ? View.GONE : View.VISIBLE);
		return this;
	}

	public SweetAlertDialog setContentText(String text) {
		mContentTextView.setText(text);
		mContentTextView.setVisibility(text == null ? View.GONE : View.VISIBLE);
		return this;
	}

	public SweetAlertDialog setCancelText(String text) {
		mCancelButton.setText(text);
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		mConfirmButton.setText(text);
		return this;
	}

	public SweetAlertDialog showCancelButton(boolean isShow) {
		mCancelButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
		return this;
	}

	public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
		mCancelClickListener = listener;
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		mConfirmClickListener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		// Any view other than the cancel button counts as confirm; only the two buttons register
		// this listener.
		OnSweetClickListener listener = v == mCancelButton ? mCancelClickListener : mConfirmClickListener;
		if (listener != null) {
			listener.onClick(this);
		} else {
			dismiss();
		}
	}

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sDialog);
	}
}
