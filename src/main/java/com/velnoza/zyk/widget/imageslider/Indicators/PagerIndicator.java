/*
 * Draws one dot per slide and recolours them whenever the pager reports a position. The dot views
 * are rebuilt only when the slide count changes; their colours are reset on every update.
 */
package com.velnoza.zyk.widget.imageslider.Indicators;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one per slide; the current slide's dot is white, the others grey.
 */
public class PagerIndicator extends LinearLayout {

	public enum IndicatorVisibility {
		Visible, Invisible
	}

	public PagerIndicator(Context context) {
		super(context);
	}

	public void update(int count, int current) {
		// Seven density-independent pixels: at density 2 a dot is 14px with 7px margins on each
		// side.
		int size = (int) (7 * getResources().getDisplayMetrics().density);
		// A count of 0 removes every dot.
		if (getChildCount() != count) {
			removeAllViews();
			for (int i = 0; i < count; i++) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
				params.setMargins(size / 2, size / 2, size / 2, size / 2);
				addView(new View(getContext()), params);
			}
		}
		// A fresh oval drawable per dot each call, so the white dot follows current.
		for (int i = 0; i < count; i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == current ? Color.WHITE : Color.GRAY);
			getChildAt(i).setBackground(dot);
		}
	}
}
