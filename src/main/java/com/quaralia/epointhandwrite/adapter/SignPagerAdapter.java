/*
 * Gives a pager a fixed list of pad fragments supplied by the caller, one per position. The list's
 * size is the page count.
 */
package com.quaralia.epointhandwrite.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quaralia.epointhandwrite.EpointSignFragment;

import java.util.List;

/** The sign pad's pages, one fragment per page. */
public class SignPagerAdapter extends FragmentPagerAdapter {

    private final List<EpointSignFragment> fragments;

    public SignPagerAdapter(FragmentManager fm, List<EpointSignFragment> fragments) {
        // With this behavior only the visible page reaches the resumed state, and neighbouring
        // pages stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
