/*
 * Pager adapter over its own copy of one departure's tickets. Each page is a
 * RobTicketDetailFragment built from its position and its ticket, and getCount follows the copy.
 */
package com.rm.bus100.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.fragment.RobTicketDetailFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One RobTicketDetailFragment per ticket of one departure (today's trips). The caller sets
 * the adapter on its pager again after setData.
 */
public class TodayTravelFragmentAdapter extends FragmentStatePagerAdapter {
    private final List<ContactInfo> tickets = new ArrayList<ContactInfo>();

    public TodayTravelFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Replaces the copy with the contents of data, so later changes to the caller's list do not
     * show. It does not notify the pager, and a null data makes addAll throw NullPointerException.
     */
    public void setData(List<ContactInfo> data) {
        tickets.clear();
        tickets.addAll(data);
    }

    @Override
    public Fragment getItem(int position) {
        return RobTicketDetailFragment.newInstance(position, tickets.get(position));
    }

    @Override
    public int getCount() {
        return tickets.size();
    }
}
