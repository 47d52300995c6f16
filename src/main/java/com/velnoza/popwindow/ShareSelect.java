/*
 * Shows a search popup with an input field, a search button, an error label and a list seeded with
 * the caller's history entries. Each text change filters the list through SearchAdapter. Picking
 * an entry closes the popup and opens ResultActivity_ with that entry's content as "title". The
 * two text views and the field's keys go to listeners supplied by the caller, and the getters
 * expose the views so the caller can read or change them.
 */
package com.velnoza.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnoza.adapt.SearchAdapter;
import com.velnoza.zyk.R;
import com.velnoza.zyk.bean.SearchAutoData;
import com.velnoza.zyk.help.BaseActivity;
import com.velnoza.zyk.ui.ResultActivity_;
import com.velnoza.zyk.utils.FontManget;
import com.velnoza.zyk.wiget.CornerListView;

import java.util.ArrayList;

/**
 * 重写PopupWindow类
 * 
 */
public class ShareSelect extends PopupWindow {
	private CardView card;
	private TextView mSearch;
	private TextView mError;
	private EditText mAuto_edit;
	private CornerListView mListView;
	private View mMenuView;
	private SearchAdapter mAdapter;
	private BaseActivity activity;
	public ShareSelect(Activity context, View.OnClickListener itemsOnClick,
			View.OnKeyListener onKeyListener, ArrayList<SearchAutoData> initSearchHistory,int width) {
		super(context);
		// The context must be a BaseActivity; any other Activity throws ClassCastException here,
		// before any view is built.
		activity = (BaseActivity)context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 加载自定义布局
		mMenuView = inflater.inflate(R.layout.popwindow, null);
		mAdapter = new SearchAdapter(context, R.layout.public_item);
		mSearch = (TextView) mMenuView.findViewById(R.id.search_button);
		mSearch.setTypeface(FontManget.type(context));
		mError = (TextView) mMenuView.findViewById(R.id.search_error);
		mError.setTypeface(FontManget.type(context));
		mAuto_edit = (EditText) mMenuView.findViewById(R.id.auto_edit);
		// Key events from the field go to the caller's listener.
		mAuto_edit.setOnKeyListener(onKeyListener);
		mAuto_edit.setHint("在当前类中搜索");
		mListView=(CornerListView) mMenuView.findViewById(R.id.auto_listview);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item comes from the adapter at the clicked position, so after filtering it
				// is the visible entry, not necessarily the same index in the history list.
				SearchAutoData data = mAdapter
						.getItem(position);
				mListView.setVisibility(View.GONE);
				dismiss();
				/** 搜索结果列表 **/
				Bundle bundle=new Bundle();  
                bundle.putString("title", data.getContent());
                activity.openActivity(ResultActivity_.class, bundle,0);
			}
		});
		// History is added after the adapter is attached, so the list shows these entries before
		// any typing.
		mAdapter.addDatas(initSearchHistory);
		mAuto_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filters on every change with the full current text, including an empty string
				// after the field is cleared.
				mAdapter.performFiltering(s);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// 监听弹出窗口的事件
		mError.setOnClickListener(itemsOnClick);
		// The search button and the error label share one caller listener, so it must tell them
		// apart by view id.
		mSearch.setOnClickListener(itemsOnClick);
		// 显示视图
		this.setContentView(mMenuView);
		// 设置弹出窗口的宽度
		this.setWidth(width);
		// 设置弹出窗口的高度
		this.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗口是否可点击
		this.setFocusable(true);
		// 实例化背景
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置窗口的背景（透明）
		this.setBackgroundDrawable(dw);
		// 拦截弹出框上的所有触摸事件
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.search_pup).getTop();
				@SuppressWarnings("unused")
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
				}
				// Returning true consumes touches that reach the content view itself, so taps on
				// empty parts of the panel go no further.
				return true;
			}
		});
	}
	public View getmMenuView() {
		return mMenuView;
	}
	public void setmMenuView(View mMenuView) {
		this.mMenuView = mMenuView;
	}
	public TextView getmSearch() {
		return mSearch;
	}
	/**
	 * The setters only replace fields; the views inflated and wired in the constructor stay in the
	 * window.
	 */
	public void setmSearch(TextView mSearch) {
		this.mSearch = mSearch;
	}
	public TextView getmError() {
		return mError;
	}
	public void setmError(TextView mError) {
		this.mError = mError;
	}
	public EditText getmAuto_edit() {
		return mAuto_edit;
	}
	public void setmAuto_edit(EditText mAuto_edit) {
		this.mAuto_edit = mAuto_edit;
	}
}
