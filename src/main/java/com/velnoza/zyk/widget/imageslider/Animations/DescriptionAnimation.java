package com.velnoza.zyk.widget.imageslider.Animations;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.velnoza.zyk.widget.imageslider.SliderTypes.BaseSliderView;

/**
 * Slides the description of a newly shown slide up into place from the bottom edge.
 */
public class DescriptionAnimation {

	/**
	 * Does nothing when the slide has no view tagged DESCRIPTION_TAG.
	 */
	public void onNextItemAppear(View view) {
		View description = view.findViewWithTag(BaseSliderView.DESCRIPTION_TAG);
		if (description != null) {
			// Y starts one full own height lower and ends at 0, so the text rises into its resting
			// place. X does not move.
			Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
			animation.setDuration(400);
			description.startAnimation(animation);
		}
	}
}
