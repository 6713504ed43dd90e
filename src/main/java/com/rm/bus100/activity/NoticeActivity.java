/*
 * Shows the notice text the server publishes. It registers on the EventBus and sends the content
 * request at creation. When the ContentResponseBean arrives, its content goes into a TextView, or
 * its error is shown as a toast.
 */
package com.rm.bus100.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ecx.ln.bus.R;
import com.rm.bus100.app.BusRequestSender;
import com.rm.bus100.entity.response.ContentResponseBean;
import com.rm.bus100.utils.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * "公告": the notice text the server publishes (the content request).
 */
public class NoticeActivity extends BaseActivity {
    private TextView contentText;

    public static void start(Context context) {
        context.startActivity(new Intent(context, NoticeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        // Registered before the request is sent so the reply can be delivered.
        EventBus.getDefault().register(this);
        setHeadTitle(getString(R.string.notice_title));
        contentText = (TextView) findViewById(R.id.tv_notice_content);
        showLoading();
        BusRequestSender.getInstance().requestContent(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(ContentResponseBean data) {
        // Only replies tagged with this class are handled; all others are ignored.
        if (data.currentClass != NoticeActivity.class) {
            return;
        }
        hideLoading();
        if (data.isSucess()) {
            contentText.setText(data.content);
        } else {
            ToastUtil.show(this, data.error);
        }
    }
}
