/*
 * Every screen registers itself with ActivityStack in onCreate and leaves it in onDestroy, except
 * during a configuration change. One lazily built ProgressDialog per screen is reused by
 * showLoading and hidden on destroy, so a dialog never outlives its window. The title bar is set
 * up after setContentView by initTopBar or setHeadTitle, which only fill in what the screen has
 * not set itself. Permission results are forwarded to PermissionRequest.
 */
package com.rm.bus100.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.ecx.ln.bus.R;
import com.rm.bus100.app.ActivityStack;
import com.rm.bus100.permission.PermissionRequest;
import com.rm.bus100.utils.AnalyticsUtil;
import com.rm.bus100.utils.StringUtils;

/**
 * Base of the app's screens: keeps each one on the ActivityStack while it lives, holds the one
 * loading dialog and fills the shared title bar (tv_head_title, ll_tab_back).
 * <p>
 * The init hooks below are empty; each screen calls the ones it overrides from its own onCreate.
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * Null until the first showLoading; one dialog per screen, reused for every message.
     */
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed before the subclass sets its content, so the stack holds the screen for its whole
        // life.
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed first, because a dialog still showing when the window goes would leak it.
        hideLoading();
        // finishActivity takes it off the stack; a screen rebuilt for a configuration change
        // stays, as finishing it there would close the new one.
        if (!isChangingConfigurations()) {
            ActivityStack.getInstance().finishActivity(this);
        }
        super.onDestroy();
    }

    /** Hands the answer to PermissionRequest, which calls the screen's @PermissionSucceed/@PermissionFail method. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions);
    }

    protected void initData() {
    }

    protected void initViews() {
    }

    protected void initView() {
    }

    protected void findViews() {
    }

    protected void initListeners() {
    }

    protected void initListener() {
    }

    protected void setListeners() {
    }

    protected void bindListeners() {
    }

    protected void initEvent() {
    }

    protected void loadData() {
    }

    protected void fillData() {
    }

    protected void initContent() {
    }

    protected void initExtras() {
    }

    protected void initExtra() {
    }

    protected void loadIntentData() {
    }

    protected void initParams() {
    }

    /** Shows the loading dialog with this message (or changes the message of the open one). */
    public void showLoading(String message) {
        // A finishing screen is about to lose its window, so no dialog is opened on it.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            // Touching outside does not dismiss it; BACK still can, since setCancelable is left at
            // its default.
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(message);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void showLoading() {
        showLoading(getString(R.string.base_loading));
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Sets up the title bar: shows title unless the screen has already put its own title there,
     * and makes ll_tab_back close the screen unless the screen handles that click itself.
     */
    protected void initTopBar(String title) {
        TextView titleView = (TextView) findViewById(R.id.tv_head_title);
        // Only an empty title is filled, so a title set earlier (e.g. by setHeadTitle) survives;
        // layouts without the view are skipped.
        if (titleView != null && StringUtils.isEmpty(titleView.getText().toString())) {
            titleView.setText(title);
        }
        View back = findViewById(R.id.ll_tab_back);
        // A screen that sets its own back listener before calling this keeps it, because an
        // existing listener is never replaced.
        if (back != null && !back.hasOnClickListeners()) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /** Sets up the title bar as initTopBar does, with title replacing any title shown. */
    protected void setHeadTitle(String title) {
        TextView titleView = (TextView) findViewById(R.id.tv_head_title);
        if (titleView != null) {
            titleView.setText(title);
        }
        // The title is already set at this point, so initTopBar only wires the back button.
        initTopBar(title);
    }

    /** Names the screen for the usage analytics. */
    protected void setPageName(String pageName) {
        AnalyticsUtil.onEvent("页面", pageName);
    }
}
