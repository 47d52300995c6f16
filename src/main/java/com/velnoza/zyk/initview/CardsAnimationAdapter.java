/*
 * Wraps a list adapter so each item view, as the library animates it in, slides up from 400 px
 * below while untilting from 15 degrees around its X axis, both over 400 ms.
 */
package com.velnoza.zyk.initview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 列表项进入时从下方翻起的卡片动画。
 */
public class CardsAnimationAdapter extends AnimationAdapter {
	private float mTranslationY = 400;
	private float mRotationX = 15;
	private long mDuration = 400;
	private long mDelay = 30;

	public CardsAnimationAdapter(BaseAdapter baseAdapter) {
		super(baseAdapter);
	}

	@Override
	protected long getAnimationDelayMillis() {
		// Returned to AnimationAdapter as its 30 ms delay between items.
		return mDelay;
	}

	@Override
	protected long getAnimationDurationMillis() {
		return mDuration;
	}

	@Override
	public Animator[] getAnimators(ViewGroup parent, View view) {
		return new Animator[] {
				ObjectAnimator.ofFloat(view, "translationY", mTranslationY, 0),
				ObjectAnimator.ofFloat(view, "rotationX", mRotationX, 0) };
	}
}
