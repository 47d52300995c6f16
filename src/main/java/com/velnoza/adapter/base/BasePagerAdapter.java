package com.velnoza.adapter.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment pager over a list of fragments; both setters refresh the pager.
 */
public class BasePagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private long mIdBase;

	public BasePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void appendList(List<Fragment> fragments) {
		// Appended fragments get ids that continue after the existing ones.
		mFragments.addAll(fragments);
		notifyDataSetChanged();
	}

	/** The new fragments get ids of their own, so the pager shows them, not the old ones by position. */
	public void setFragments(List<Fragment> fragments) {
		// Moves the id base past the old fragments so the new ones get ids the pager has not
		// cached; 3 old fragments with base 0 (ids 0 to 2) give base 3 and ids from 3.
		mIdBase += mFragments.size();
		mFragments = new ArrayList<Fragment>(fragments);
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return mIdBase + position;
	}

	@Override
	public int getItemPosition(Object object) {
		// Fragments no longer in the list report POSITION_NONE so the pager drops them; the rest
		// keep their place.
		return mFragments.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
