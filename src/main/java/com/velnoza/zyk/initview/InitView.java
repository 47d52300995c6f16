/*
 * A lazily created single instance that gives every pull-to-refresh layout and list view handed to
 * it the same look.
 */
package com.velnoza.zyk.initview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

/**
 * 列表界面共用的下拉刷新和列表设置。
 */
public class InitView {
	private static InitView instance;

	public static InitView instance() {
		if (instance == null) {
			instance = new InitView();
		}
		return instance;
	}

	/** 下拉刷新的进度条颜色 */
	public void initSwipeRefreshLayout(SwipeRefreshLayout swipeLayout) {
		// These are color resource ids, not color values; the refresh progress uses them in turn.
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	}

	/** 列表不显示越界效果和点击底色 */
	public void initListView(ListView listView, Context context) {
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// A transparent cache hint keeps the list from painting a solid background over a custom
		// one while scrolling.
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setSelector(android.R.color.transparent);
	}
}
