package com.ab.view.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for the AbHorizontalProgressBar of the "andbase" library (com.ab, not served by Maven
 * Central): the platform's horizontal progress bar (setMax, setProgress).
 */
public class AbHorizontalProgressBar extends ProgressBar {

	public AbHorizontalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}
}
