package com.velnoza.zyk.wiget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * The category tab strip: the left shade shows while tabs lie to the left, the right shade while
 * tabs lie to the right.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	private int mScreenWidth;
	private View mContent;
	private ImageView mLeftShade;
	private ImageView mRightShade;

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * content is the row of tabs inside this strip. The activity and the two outer views (the
	 * column's more button and container) are not needed for the shades.
	 */
	public void setParam(Activity activity, int screenWidth, View content, ImageView leftShade,
			ImageView rightShade, View leftImage, View rightImage) {
		mScreenWidth = screenWidth;
		mContent = content;
		mLeftShade = leftShade;
		mRightShade = rightShade;
		updateShades();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The shades are checked again after layout, because only then are the strip and row
		// widths known.
		updateShades();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShades();
	}

	private void updateShades() {
		// Does nothing until setParam supplies the row and the shades.
		if (mContent == null) {
			return;
		}
		// Before the first layout the strip is taken to be as wide as the screen.
		int width = getWidth() > 0 ? getWidth() : mScreenWidth;
		mLeftShade.setVisibility(getScrollX() > 0 ? View.VISIBLE : View.GONE);
		// The right shade shows while the visible right edge falls short of the row's end: scroll
		// 0, width 360 and row 500 show it.
		mRightShade.setVisibility(getScrollX() + width < mContent.getWidth() ? View.VISIBLE : View.GONE);
	}
}
