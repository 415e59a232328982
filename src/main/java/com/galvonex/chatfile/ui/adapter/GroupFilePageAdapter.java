package com.galvonex.chatfile.ui.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galvonex.chatfile.ui.base.BaseGroupFileFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the group-file screen, in tab order.
 */
public class GroupFilePageAdapter extends FragmentPagerAdapter {

    private final List<BaseGroupFileFragment> fragments;

    public GroupFilePageAdapter(FragmentManager fm, ArrayList<BaseGroupFileFragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public BaseGroupFileFragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * True when any page shows files.
     */
    public boolean hasFiles() {
        for (BaseGroupFileFragment fragment : fragments) {
            if (fragment.hasFiles()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lets go of the pages when the screen is destroyed.
     */
    public void release() {
        fragments.clear();
    }
}
