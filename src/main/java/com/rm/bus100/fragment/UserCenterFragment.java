/*
 * Shows the member's masked phone, or a login prompt, and routes taps on the order, rider, coupon
 * and setting rows. Every tap first checks for a stored member ID and opens LoginActivity when
 * there is none. The coupon row sends a query; its DiscountResponseBean, filtered by currentClass,
 * fills discountRows with one line per coupon or a placeholder. showMember clears those rows again
 * each time the tab resumes or its visibility changes.
 */
package com.rm.bus100.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ecx.ln.bus.R;
import com.rm.bus100.activity.LoginActivity;
import com.rm.bus100.activity.MyNewOrderActivity;
import com.rm.bus100.activity.MyRiderActivity;
import com.rm.bus100.activity.UserDetailActivity;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.app.BusRequestSender;
import com.rm.bus100.entity.Discount;
import com.rm.bus100.entity.response.DiscountResponseBean;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * The "我的" tab: the member's orders, passengers, coupons and settings; each asks for a login first.
 */
public class UserCenterFragment extends BaseFragment implements View.OnClickListener {
    private TextView phoneText;
    private LinearLayout discountRows;

    public static UserCenterFragment newInstance() {
        return new UserCenterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_center, container, false);
        phoneText = (TextView) view.findViewById(R.id.tv_uc_phone);
        discountRows = (LinearLayout) view.findViewById(R.id.ll_uc_discounts);
        // All five rows share one handler; with a member logged in, the phone and setting rows
        // both reach UserDetailActivity through the final branch.
        int[] rows = {R.id.tv_uc_phone, R.id.tv_uc_order, R.id.tv_uc_rider, R.id.tv_uc_discount, R.id.tv_uc_setting};
        for (int id : rows) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showMember();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on hiding as well as on showing, so the phone line follows login changes.
        showMember();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void showMember() {
        String mId = AppPreferences.getInstance().getMId();
        // With no member ID the login prompt shows; otherwise the stored phone is masked by
        // hideMobile.
        phoneText.setText(StringUtils.isEmpty(mId) ? getString(R.string.uc_login)
                : StringUtils.hideMobile(AppPreferences.getInstance().getUserPhone()));
        // Coupon rows are dropped here, so they appear again only after another tap on the coupon
        // row.
        discountRows.removeAllViews();
    }

    @Override
    public void onClick(View v) {
        if (StringUtils.isEmpty(AppPreferences.getInstance().getMId())) {
            LoginActivity.start(getActivity());
        } else if (v.getId() == R.id.tv_uc_order) {
            MyNewOrderActivity.start(getActivity());
        } else if (v.getId() == R.id.tv_uc_rider) {
            MyRiderActivity.start(getActivity());
        } else if (v.getId() == R.id.tv_uc_discount) {
            // The reply returns as a DiscountResponseBean tagged with this fragment's class.
            BusRequestSender.getInstance().queryDiscounts(false, null, false, null, this);
        } else {
            UserDetailActivity.start(getActivity());
        }
    }

    public void onEventMainThread(DiscountResponseBean data) {
        // Ignores replies for other subscribers and replies that arrive after the fragment has
        // left its activity.
        if (data.currentClass != UserCenterFragment.class || getActivity() == null) {
            return;
        }
        if (!data.isSucess()) {
            ToastUtil.show(getActivity(), data.error);
            return;
        }
        // Old rows are removed first, so repeated taps never stack duplicate lists.
        discountRows.removeAllViews();
        if (StringUtils.isEmptyList(data.data)) {
            addRow(getString(R.string.uc_no_discount));
            return;
        }
        for (Discount discount : data.data) {
            // One plain TextView per coupon, with its amount placed into the discount_row text.
            addRow(getString(R.string.discount_row, discount.money));
        }
    }

    private void addRow(String text) {
        TextView row = new TextView(getActivity());
        row.setText(text);
        discountRows.addView(row);
    }
}
