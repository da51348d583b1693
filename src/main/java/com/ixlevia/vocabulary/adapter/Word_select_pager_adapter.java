package com.ixlevia.vocabulary.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments; page i is fragments.get(i). The callers reach the
 * pages through their own list, so the fragments are kept (FragmentPagerAdapter) rather than
 * recreated. Only the current page is resumed, so WordSelectFragment.onResume refreshes the empty
 * tip for the page being shown.
 */
public class Word_select_pager_adapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;

    public Word_select_pager_adapter(FragmentManager fm, List<Fragment> list) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragmentList = list;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
