/*
 * Hosts a ViewPager over the slide list, with a PagerIndicator overlaid in a chosen corner. A
 * Handler runnable posted at construction advances the pager one page at a time and reposts
 * itself, so cycling continues until stopAutoCycle removes it. Adding or clearing slides notifies
 * the adapter and redraws the dots; selecting a page also redraws the dots and runs the optional
 * description animation on that slide's view.
 */
package com.velnoza.zyk.widget.imageslider;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velnoza.zyk.widget.imageslider.Animations.DescriptionAnimation;
import com.velnoza.zyk.widget.imageslider.Indicators.PagerIndicator;
import com.velnoza.zyk.widget.imageslider.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of slides with indicator dots. It moves to the next slide every duration milliseconds
 * (4000 unless set) from creation until stopAutoCycle.
 */
public class SliderLayout extends FrameLayout {

	/** Page transformers for the pager. */
	public enum Transformer implements ViewPager.PageTransformer {
		/** The leaving slide stays in place and shrinks while the next one slides over it. */
		Foreground2Background {
			@Override
			public void transformPage(View page, float position) {
				// position is negative only for the leaving page; -0.5 shifts it half a width
				// right, cancelling the pager's own scroll so it stays put, and scales it to 0.75.
				// At -1 it reaches half size.
				float offset = position < 0 ? -position : 0;
				page.setTranslationX(offset * page.getWidth());
				page.setScaleX(1 - offset / 2);
				page.setScaleY(1 - offset / 2);
			}
		}
	}

	/** Where the indicator sits. */
	public enum PresetIndicators {
		/**
		 * Held as gravity flags and applied to the indicator's FrameLayout params.
		 */
		Center_Bottom(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

		private final int gravity;

		PresetIndicators(int gravity) {
			this.gravity = gravity;
		}
	}

	private final List<BaseSliderView> mSliders = new ArrayList<BaseSliderView>();
	private final ViewPager mViewPager;
	private final PagerIndicator mIndicator;
	private final SliderAdapter mAdapter = new SliderAdapter();
	private final Handler mHandler = new Handler();
	private DescriptionAnimation mCustomAnimation;
	private long mDuration = 4000;
	/**
	 * Starts true because the constructor already posts the cycle.
	 */
	private boolean mCycling = true;

	private final Runnable mCycle = new Runnable() {
		@Override
		public void run() {
			if (mSliders.size() > 0) {
				// Wraps with modulo: with 3 slides, from item 2 the next is 0.
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mSliders.size(), true);
			}
			// Reposts even with no slides, so the cycle keeps ticking until stopped.
			mHandler.postDelayed(this, mDuration);
		}
	};

	public SliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the white dot on the page now shown, whether the user swiped or the cycle
				// moved it.
				mIndicator.update(mSliders.size(), position);
				if (mCustomAnimation != null) {
					// The slide's view is the one the adapter placed in the pager, so the
					// animation finds its tagged description there.
					mCustomAnimation.onNextItemAppear(mSliders.get(position).getView());
				}
			}
		});
		addView(mViewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		mIndicator = new PagerIndicator(context);
		addView(mIndicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, PresetIndicators.Center_Bottom.gravity));
		// Starts auto-cycling without any call from the user of this view.
		mHandler.postDelayed(mCycle, mDuration);
	}

	public void addSlider(BaseSliderView slider) {
		mSliders.add(slider);
		mAdapter.notifyDataSetChanged();
		// Redraws the dots for the new count while keeping the current page highlighted.
		mIndicator.update(mSliders.size(), mViewPager.getCurrentItem());
	}

	public void removeAllSliders() {
		mSliders.clear();
		mAdapter.notifyDataSetChanged();
		// Clears every dot along with the slides.
		mIndicator.update(0, 0);
	}

	public void setPresetTransformer(Transformer transformer) {
		// false keeps the normal drawing order of pages.
		mViewPager.setPageTransformer(false, transformer);
	}

	public void setPresetIndicator(PresetIndicators presetIndicator) {
		((FrameLayout.LayoutParams) mIndicator.getLayoutParams()).gravity = presetIndicator.gravity;
		// The gravity is changed in place on the existing params, so a new layout pass is needed
		// for it to take effect.
		mIndicator.requestLayout();
	}

	public void setIndicatorVisibility(PagerIndicator.IndicatorVisibility visibility) {
		mIndicator.setVisibility(visibility == PagerIndicator.IndicatorVisibility.Visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setCustomAnimation(DescriptionAnimation animation) {
		mCustomAnimation = animation;
	}

	public void stopAutoCycle() {
		mCycling = false;
		// Drops the pending tick; mCycling false also keeps setDuration from restarting it.
		mHandler.removeCallbacks(mCycle);
	}

	/**
	 * Sets the time each slide shows while auto-cycling; it does not restart a stopped cycle.
	 */
	public void setDuration(long duration) {
		mDuration = duration;
		if (mCycling) {
			// Restarts the wait from now with the new length rather than letting the old delay run
			// out first.
			mHandler.removeCallbacks(mCycle);
			mHandler.postDelayed(mCycle, mDuration);
		}
	}

	private class SliderAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mSliders.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by the slide's own view, which instantiateItem returns.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The slide supplies the same view each time, so it is added again after being
			// removed.
			View view = mSliders.get(position).getView();
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/** Every page is rebuilt after a change, so removed slides leave the pager. */
		@Override
		public int getItemPosition(Object object) {
			// After notifyDataSetChanged the pager destroys and re-creates every page, so a
			// cleared list leaves no stale views behind.
			return POSITION_NONE;
		}
	}
}
