package com.tiger.quicknews.wedget.swiptlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stand-in for the SwipeListView of a news-reader sample (com.tiger.quicknews, not served by Maven
 * Central): a ListView with a "load more" footer. When its last row comes into view, or rows are added
 * while it shows, and the bottom style is on, the bottom listener runs once until onBottomComplete();
 * setOnBottomStyle(false) turns that off and the footer says there is no more. Tapping the footer loads
 * too.
 */
public class SwipeListView extends ListView implements AbsListView.OnScrollListener {

	private final TextView mFooter;
	private View.OnClickListener mOnBottomListener;
	private AbsListView.OnScrollListener mOnScrollListener;
	private boolean mBottomStyle = true;
	private boolean mLoading;
	/** The row count when the footer last showed, -1 while it is out of view. */
	private int mBottomCount = -1;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		mFooter.setPadding(padding, padding, padding, padding);
		mFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (startBottom()) {
					mOnBottomListener.onClick(mFooter);
				}
			}
		});
		addFooterView(mFooter, null, false);
		super.setOnScrollListener(this);
		showBottom();
	}

	public void setOnBottomListener(View.OnClickListener listener) {
		mOnBottomListener = listener;
	}

	public void setOnBottomStyle(boolean bottomStyle) {
		mBottomStyle = bottomStyle;
		showBottom();
	}

	public void onBottomComplete() {
		mLoading = false;
		showBottom();
	}

	/** Keeps the caller's scroll listener; this list listens itself for reaching the footer. */
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// The footer is the last row; rows besides headers and footer mean there is a list to extend. It
		// loads as it comes into view or rows are added, not on a new layout of the same rows.
		boolean atBottom = firstVisibleItem + visibleItemCount >= totalItemCount
				&& totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
		int lastCount = mBottomCount;
		mBottomCount = atBottom ? totalItemCount : -1;
		if (atBottom && totalItemCount != lastCount && startBottom()) {
			// Not from inside layout: the listener may change the adapter.
			post(new Runnable() {
				@Override
				public void run() {
					mOnBottomListener.onClick(mFooter);
				}
			});
		}
	}

	private boolean startBottom() {
		if (!mBottomStyle || mLoading || mOnBottomListener == null) {
			return false;
		}
		mLoading = true;
		showBottom();
		return true;
	}

	private void showBottom() {
		mFooter.setText(!mBottomStyle ? "没有更多了" : mLoading ? "正在加载…" : "上拉加载更多");
	}
}
