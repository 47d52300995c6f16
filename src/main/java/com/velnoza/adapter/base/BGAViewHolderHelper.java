/*
 * Wraps one inflated row so the adapter can bind data by view id. getView finds a child with
 * findViewById the first time and then serves it from a per-row cache, and every setter goes
 * through it. Because a row is reused for other positions, the adapter calls setPosition and
 * setOnItemChildClickListener on each bind, and onClick reports whatever position was set last.
 */
package com.velnoza.adapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnoza.zyk.utils.Options;

/**
 * Holds one row's views, each looked up once, and passes clicks on registered children to the
 * adapter's item child click listener with the row's current position.
 */
public class BGAViewHolderHelper implements View.OnClickListener {
	/**
	 * Cache keyed by view id; it lives as long as the row view does.
	 */
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final Context mContext;
	private final View mConvertView;
	private int mPosition;
	private BGAOnItemChildClickListener mOnItemChildClickListener;

	public BGAViewHolderHelper(Context context, View convertView) {
		mContext = context;
		mConvertView = convertView;
	}

	public View getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public void setPosition(int position) {
		mPosition = position;
	}

	public void setOnItemChildClickListener(BGAOnItemChildClickListener onItemChildClickListener) {
		mOnItemChildClickListener = onItemChildClickListener;
	}

	public void setItemChildClickListener(int viewId) {
		getView(viewId).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (mOnItemChildClickListener != null) {
			// Passes the clicked child view itself along with mPosition, so one listener can tell
			// both which child and which row was clicked.
			mOnItemChildClickListener.onItemChildClick(v, mPosition);
		}
	}

	/**
	 * Throws ClassCastException if the id belongs to a view that is not a TextView or a subclass
	 * of it.
	 */
	public void setText(int viewId, CharSequence text) {
		((TextView) getView(viewId)).setText(text);
	}

	public void setVisibility(int viewId, int visibility) {
		getView(viewId).setVisibility(visibility);
	}

	public void setBackgroundRes(int viewId, int backgroundResId) {
		getView(viewId).setBackgroundResource(backgroundResId);
	}

	public void setBackgroundColor(int viewId, int color) {
		getView(viewId).setBackgroundColor(color);
	}

	public void setBackgroundColorRes(int viewId, int colorResId) {
		// Resolves the color resource first; setBackgroundColor on its own would treat the
		// resource id as a color value.
		getView(viewId).setBackgroundColor(mContext.getResources().getColor(colorResId));
	}

	/**
	 * Loads the image at the given URL into the ImageView.
	 */
	public void setImageDrawable(int viewId, String url) {
		ImageLoader.getInstance().displayImage(url, (ImageView) getView(viewId), Options.getListOptions());
	}
}
