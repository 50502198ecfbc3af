/*
 * Serves the fragments of a caller-owned list to a ViewPager by position, and the count follows
 * the list's size on each call.
 */
package com.quaralia.app.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the chat-group screen, one fragment per tab, in the tabs' order.
 */
public class ChatGroupPagerAdapter extends FragmentPagerAdapter {
    public final List<Fragment> fragments;

    public ChatGroupPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        // With this behaviour only the shown page's fragment is resumed; the others stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
