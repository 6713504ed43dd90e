package com.rm.bus100.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments.
 */
public abstract class BaseFragment extends Fragment {
}
