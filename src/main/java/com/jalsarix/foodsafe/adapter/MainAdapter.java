/*
 * Serves a fixed list of Fragments to a ViewPager: the page at a position is the fragment at that
 * index, and the page count is the list size.
 */
package com.jalsarix.foodsafe.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 首页三个 tab 的 Fragment
 */
public class MainAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments;

    public MainAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The position indexes the list directly, so pages appear in list order.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
