package com.velnoza.zyk.widget.imageslider.SliderTypes;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A slide showing its image with the description on a dark band along the bottom.
 */
public class TextSliderView extends BaseSliderView {
	private View mView;

	public TextSliderView(Context context) {
		super(context);
	}

	/**
	 * Built once; the pager adds and removes the same view as the slide comes and goes.
	 */
	@Override
	public View getView() {
		// The view is built on the first call. An image or description set after that is not
		// shown.
		if (mView == null) {
			// 8dp; the text is padded 8dp at the sides, 4dp on top and 16dp below.
			int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
			FrameLayout layout = new FrameLayout(mContext);
			ImageView image = new ImageView(mContext);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			layout.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			TextView description = new TextView(mContext);
			// DescriptionAnimation finds this view by its tag.
			description.setTag(DESCRIPTION_TAG);
			description.setText(getDescription());
			description.setTextColor(Color.WHITE);
			// An alpha of 0x99 is 60% opaque black.
			description.setBackgroundColor(0x99000000);
			description.setSingleLine(true);
			description.setEllipsize(TextUtils.TruncateAt.END);
			// The extra bottom padding leaves room for the indicator dots under the text.
			description.setPadding(pad, pad / 2, pad, pad * 2);
			layout.addView(description, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			bindEventAndShow(layout, image);
			mView = layout;
		}
		return mView;
	}
}
