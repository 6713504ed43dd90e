/*
 * Gives a ViewPager one page per passenger of an order. FragmentStatePagerAdapter asks getItem for
 * pages on demand, and each page is built from its position, that passenger and the shared order
 * info. getCount follows the size of the contact list.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.fragment.OrderDetailFragment;

import java.util.List;

/**
 * One OrderDetailFragment per passenger of the order. The screen that builds it (context) becomes
 * the fragments' action listener.
 */
public class OrderDetailFragmentAdapter extends FragmentStatePagerAdapter {
    private final List<ContactInfo> contacts;
    private final OrderInfoResponseBean orderInfo;

    public OrderDetailFragmentAdapter(Context context, FragmentManager fm, List<ContactInfo> contacts,
            OrderInfoResponseBean orderInfo) {
        super(fm);
        this.contacts = contacts;
        this.orderInfo = orderInfo;
        // Set on the OrderDetailFragment class rather than on each fragment, so it covers every
        // page this adapter creates. The cast throws ClassCastException if context does not
        // implement OrderActionListener.
        OrderDetailFragment.setActionListener((OrderDetailFragment.OrderActionListener) context);
    }

    @Override
    public Fragment getItem(int position) {
        // position must lie within contacts. The list is held and not copied, so a change to it
        // shows in the next page built.
        return OrderDetailFragment.newInstance(position, contacts.get(position), orderInfo);
    }

    @Override
    public int getCount() {
        return contacts.size();
    }
}
