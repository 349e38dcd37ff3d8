/*
 * Serves the fragments given to the constructor, in argument order, as the pages of a
 * FragmentPagerAdapter.
 */
package com.lanvelor.recorder.ui.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages over a fixed set of fragments.
 */
public class SupportFragmentPagerAdapter extends FragmentPagerAdapter {

    private final Fragment[] fragments;

    public SupportFragmentPagerAdapter(FragmentManager fm, Fragment... fragments) {
        super(fm);
        // The varargs array is kept, not copied.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the array throws ArrayIndexOutOfBoundsException.
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
