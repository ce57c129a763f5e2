/*
 * Pager adapter over a fixed array of fragments, where the page position is the array index and
 * the page count is its length.
 */
package com.vellania.doctor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * ViewPager的Fragment适配器
 */
public class MyViewPagerAdapter extends FragmentPagerAdapter {

	private Fragment[] fragments;

	public MyViewPagerAdapter(FragmentManager fm, Fragment[] fragments) {
		super(fm);
		this.fragments = fragments;
	}

	public MyViewPagerAdapter(FragmentActivity activity, Fragment[] fragments) {
		// Convenience constructor that takes the support fragment manager from the given activity.
		this(activity.getSupportFragmentManager(), fragments);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments[position];
	}

	@Override
	public int getCount() {
		return fragments.length;
	}
}
