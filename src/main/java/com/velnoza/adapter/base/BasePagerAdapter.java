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

	public BasePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void appendList(List<Fragment> fragments) {
		mFragments.addAll(fragments);
		notifyDataSetChanged();
	}

	public void setFragments(List<Fragment> fragments) {
		mFragments = new ArrayList<Fragment>(fragments);
		notifyDataSetChanged();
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
