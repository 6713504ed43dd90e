/*
 * Puts exactly one fragment from a fixed list on screen inside one container, using one fragment
 * transaction per call. showFragment walks the whole list: the fragment at the index is added if
 * needed and then shown, and every other fragment already added is hidden rather than removed, so
 * each keeps its view and state between switches.
 */
package com.rm.bus100.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * Shows one of the home screen's tab fragments in the container view and hides the others. A
 * fragment is added the first time it is shown and kept afterwards.
 */
public class MainFragmentSwitcher {
    private final FragmentActivity activity;
    private final List<Fragment> fragments;
    private final int containerViewId;

    public MainFragmentSwitcher(FragmentActivity activity, List<Fragment> fragments, int containerViewId) {
        this.activity = activity;
        this.fragments = fragments;
        this.containerViewId = containerViewId;
    }

    /**
     * An index outside 0..size-1 matches no fragment, so the call only hides every added fragment.
     */
    public void showFragment(int index) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == index) {
                if (!fragment.isAdded()) {
                    transaction.add(containerViewId, fragment);
                }
                transaction.show(fragment);
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        // Commits even after the activity has saved its state, so the switch can be lost if that
        // saved state is later restored.
        transaction.commitAllowingStateLoss();
    }
}
