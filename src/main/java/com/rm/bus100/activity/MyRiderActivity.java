/*
 * Lists the member's saved passengers and hands adding or editing one to AddLinkmanActivity. The
 * list is fetched through BusRequestSender and arrives as a MyRiderResponseBean on the EventBus.
 * Its contents replace riders in place, and the ArrayAdapter shares that list. Every return from
 * AddLinkmanActivity under REQUEST_RIDER triggers a fresh fetch, whatever its result code.
 */
package com.rm.bus100.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ecx.ln.bus.R;
import com.rm.bus100.app.BusRequestSender;
import com.rm.bus100.entity.FriendInfo;
import com.rm.bus100.entity.response.MyRiderResponseBean;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * 常用乘车人: the member's passengers. A tap on one edits it, the button adds one (both in
 * AddLinkmanActivity); the list is loaded again on return.
 */
public class MyRiderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for AddLinkmanActivity. onActivityResult reloads on it regardless of
     * resultCode.
     */
    private static final int REQUEST_RIDER = 1;
    /**
     * Shared with the adapter. It is cleared and refilled in place so the adapter keeps the same
     * reference.
     */
    private final ArrayList<FriendInfo> riders = new ArrayList<FriendInfo>();
    private ArrayAdapter<FriendInfo> adapter;
    private TextView emptyText;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyRiderActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_rider);
        EventBus.getDefault().register(this);
        initViews();
        setHeadTitle(getString(R.string.user_ride));
        loadRiders();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews() {
        emptyText = (TextView) findViewById(R.id.tv_rider_empty);
        // text1 is passed so ArrayAdapter's own binding has a target. getView then overwrites both
        // lines with the name and masked mobile, and the masked certificate number.
        adapter = new ArrayAdapter<FriendInfo>(this, android.R.layout.simple_list_item_2, android.R.id.text1, riders) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                FriendInfo rider = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(rider.getMfName() + "  "
                        + StringUtils.hideMobile(rider.getMfMobile()));
                ((TextView) row.findViewById(android.R.id.text2)).setText(StringUtils.maskCertNo(rider.getMfCertNo()));
                return row;
            }
        };
        ListView list = (ListView) findViewById(R.id.lv_rider);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Mode 2 opens the editor on the tapped passenger.
                openLinkman(2, riders.get(position));
            }
        });
        findViewById(R.id.btn_rider_add).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        openLinkman(1, null);
    }

    /** from 1 adds a passenger, 2 edits oldFriendInfo; the others are passed for the duplicate checks. */
    private void openLinkman(int from, FriendInfo oldFriendInfo) {
        Intent intent = new Intent(this, AddLinkmanActivity.class);
        intent.putExtra("from", from);
        // Passes a copy of the current list, which the editor uses for its duplicate checks.
        intent.putExtra("mFriendInfos", new ArrayList<FriendInfo>(riders));
        if (oldFriendInfo != null) {
            intent.putExtra("oldFriendInfo", oldFriendInfo);
        }
        startActivityForResult(intent, REQUEST_RIDER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after any return, including a cancel, so the list reflects whatever the editor
        // saved.
        if (requestCode == REQUEST_RIDER) {
            loadRiders();
        }
    }

    private void loadRiders() {
        showLoading(getString(R.string.data_loading));
        BusRequestSender.getInstance().queryRiders(this);
    }

    public void onEventMainThread(MyRiderResponseBean event) {
        if (event.currentClass != MyRiderActivity.class) {
            return;
        }
        hideLoading();
        if (event.isSucess()) {
            // Cleared only on success, so a failed reload keeps the rows already shown.
            riders.clear();
            if (event.friendList != null) {
                riders.addAll(event.friendList);
            }
            adapter.notifyDataSetChanged();
            emptyText.setVisibility(riders.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            ToastUtil.show(this, event.error);
        }
    }
}
