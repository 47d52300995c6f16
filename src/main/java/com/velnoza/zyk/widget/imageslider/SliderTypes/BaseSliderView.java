package com.velnoza.zyk.widget.imageslider.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnoza.zyk.utils.Options;

/**
 * One slide of a SliderLayout: an image URL, a description and a bundle for the caller's extra
 * data. Subclasses build the slide's view in getView.
 */
public abstract class BaseSliderView {
	/** Tag of the view that shows the description, for the description animation. */
	public static final String DESCRIPTION_TAG = "description";

	protected Context mContext;
	/**
	 * Each slide has one bundle that is never replaced, so callers write into the bundle getBundle
	 * returns.
	 */
	private final Bundle mBundle = new Bundle();
	private String mUrl;
	private String mDescription;
	private OnSliderClickListener mOnSliderClickListener;

	protected BaseSliderView(Context context) {
		mContext = context;
	}

	/**
	 * Returns this so setters chain, as in image(url).description(text).
	 */
	public BaseSliderView image(String url) {
		mUrl = url;
		return this;
	}

	public BaseSliderView description(String description) {
		mDescription = description;
		return this;
	}

	public String getDescription() {
		return mDescription;
	}

	public Bundle getBundle() {
		return mBundle;
	}

	public void setOnSliderClickListener(OnSliderClickListener onSliderClickListener) {
		mOnSliderClickListener = onSliderClickListener;
	}

	public abstract View getView();

	/**
	 * Loads the image into target and passes taps on the slide's view to the click listener.
	 */
	protected void bindEventAndShow(View view, ImageView target) {
		// The listener is read at tap time, so it can be set after the view is built.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnSliderClickListener != null) {
					mOnSliderClickListener.onSliderClick(BaseSliderView.this);
				}
			}
		});
		// A null or empty URL shows the launcher placeholder from getListOptions.
		ImageLoader.getInstance().displayImage(mUrl, target, Options.getListOptions());
	}

	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}
}
