/*
 * Builds a full-width, wrap-height popup from the upload layout with three choices: local image,
 * camera and cancel. All three send their taps to the single listener the caller passes in, which
 * must tell them apart by view id. The window is focusable, has a transparent background and
 * absorbs touches on its content view.
 */
package com.velnoza.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnoza.zyk.R;

/**
 * 重写PopupWindow类
 * 
 */
public class ImageUpSelect extends PopupWindow {
	private TextView local;
	private TextView camera;
	private TextView cancel;
	private View mMenuView;
	public ImageUpSelect(Activity context,
			View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//加载自定义布局
		mMenuView = inflater.inflate(R.layout.upload, null);
		local = (TextView) mMenuView.findViewById(R.id.local_image);
		camera=(TextView) mMenuView.findViewById(R.id.camere_image);
		cancel=(TextView) mMenuView.findViewById(R.id.cansle_image);
		//监听弹出窗口的事件
		local.setOnClickListener(itemsOnClick);
		camera.setOnClickListener(itemsOnClick);
		cancel.setOnClickListener(itemsOnClick);
		//显示视图
		this.setContentView(mMenuView);
		//设置弹出窗口的宽度
		this.setWidth(LayoutParams.MATCH_PARENT);
		//设置弹出窗口的高度
		this.setHeight(LayoutParams.WRAP_CONTENT);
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
				int height = mMenuView.findViewById(R.id.upload_iamge)
						.getTop();
				@SuppressWarnings("unused")
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
				}
				// Returning true consumes every touch the content view receives itself, so taps on
				// empty parts of the panel go no further.
				return true;
			}
		});
	}
	public View getmMenuView() {
		return mMenuView;
	}
	/**
	 * Only replaces the field; the window keeps the content view set in the constructor, while the
	 * touch listener looks up ids in whatever the field now holds.
	 */
	public void setmMenuView(View mMenuView) {
		this.mMenuView = mMenuView;
	}
}
