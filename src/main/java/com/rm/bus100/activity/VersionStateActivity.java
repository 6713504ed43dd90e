/*
 * Shows the More screen: the installed version, whether a newer stored version exists, and rows
 * that open about-us, disclaimer, privacy policy and business license pages, plus a notice that
 * account closing goes through customer service. initData must run before fillData, because
 * fillData prints and compares the version it loads.
 */
package com.rm.bus100.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ecx.ln.bus.R;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.utils.AnalyticsUtil;
import com.rm.bus100.utils.AppUtil;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.view.ConfirmDialog;

public class VersionStateActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_aboutus, rl_free;
    private ImageView iv_version_state;
    private TextView tv_head_title, tv_version, tv_versionStatus;
    private LinearLayout ll_tab_back;
    private String version;
    private RelativeLayout setting_rl_privacy;
    private RelativeLayout rl_license;
    private RelativeLayout rl_logout;

    public static void start(Context context) {
        context.startActivity(new Intent(context, VersionStateActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_state);
        findViews();
        initData();
        fillData();
        setListeners();
        initTopBar("版本说明");
    }

    @Override
    protected void initData() {
        // This is the version name, a display string, while the newer-version check in fillData
        // compares against the numeric version code.
        version = AppUtil.getVersionName(this);
    }

    @Override
    protected void setListeners() {
        tv_versionStatus.setOnClickListener(this);
        ll_tab_back.setOnClickListener(this);
        rl_free.setOnClickListener(this);
        rl_aboutus.setOnClickListener(this);
    }

    /**
     * Three of the rows get their click listener here instead of in setListeners.
     */
    @Override
    protected void findViews() {
        rl_free = findViewById(R.id.rl_free);
        rl_aboutus = findViewById(R.id.rl_aboutus);
        ll_tab_back = findViewById(R.id.ll_tab_back);
        tv_head_title = findViewById(R.id.tv_head_title);
        tv_head_title.setText("更多");
        iv_version_state = findViewById(R.id.iv_version_state);
        tv_version = findViewById(R.id.tv_version);
        tv_versionStatus = findViewById(R.id.tv_versionStatus);
        setting_rl_privacy = findViewById(R.id.setting_rl_privacy);
        rl_license = findViewById(R.id.rl_license);
        rl_logout = findViewById(R.id.rl_logout);
        setting_rl_privacy.setOnClickListener(this);
        rl_license.setOnClickListener(this);
        rl_logout.setOnClickListener(this);
    }

    @Override
    protected void fillData() {
        tv_version.setText("当前版本   V " + version);
        // The stored latest version has its dots removed and is parsed as an integer, then
        // compared with the version code. For example, "2.1.0" becomes 210; if the version code is
        // 205, the status turns red, shows the stored text and becomes clickable.
        String uVersion = AppPreferences.getInstance().getUversion();
        try {
            if (!StringUtils.isEmpty(uVersion) && uVersion.contains(".")) {
                uVersion = uVersion.replace(".", "");
            }
            int u = Integer.parseInt(uVersion);
            if (u > AppUtil.getVersionCode(this)) {
                tv_versionStatus.setEnabled(true);
                tv_versionStatus.setText("最新V " + AppPreferences.getInstance().getUversion());
                tv_versionStatus.setTextColor(getResources().getColor(R.color.red));
            } else {
                tv_versionStatus.setText("已是最新版本 V" + version);
                tv_versionStatus.setEnabled(false);
            }
        } catch (Exception e) {
            if (uVersion.equals(version)) {
                tv_versionStatus.setText("已是最新版本");
                tv_versionStatus.setEnabled(false);
            } else if (!StringUtils.isEmpty(uVersion)) {
                tv_versionStatus.setEnabled(true);
                tv_versionStatus.setText("最新V " + uVersion);
                tv_versionStatus.setTextColor(getResources().getColor(R.color.red));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == ll_tab_back) {
            finish();
        } else if (v == tv_versionStatus) {
            // Only a broadcast is sent here; the status is disabled whenever the app is up to
            // date, and a disabled view delivers no clicks.
            sendBroadcast(new Intent("com.rm.bus100.download.app"));
        } else if (v == rl_aboutus) {
            AnalyticsUtil.onEvent("我的", getString(R.string.about_us));
            AboutUsActivity.start(this);
        } else if (v == rl_free) {
            DisclaimerStatementActivity.start(this);
        } else if (v == setting_rl_privacy) {
            Intent intent = new Intent(this, CommonActivity.class);
            intent.putExtra("title", "隐私政策");
            intent.putExtra("link", "https://portal.example/h5/yinsixieyi.html");
            startActivity(intent);
        } else if (v == rl_license) {
            Intent intent = new Intent(this, CommonActivity.class);
            intent.putExtra("title", "营业执照");
            intent.putExtra("link", "https://license.example/LicenseUI/license.html");
            startActivity(intent);
        } else if (v == rl_logout) {
            // Only the confirm action dismisses the dialog itself; the dialog alone decides what
            // the cancel action does.
            new ConfirmDialog(this, R.style.BaseDialogTheme_Basic,
                    "为了您的资金安全，暂不提供在线注销账号服务，请联系客服400-00-00000进行协助！", new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onAction(Dialog dialog, boolean confirmed) {
                    if (confirmed) {
                        dialog.dismiss();
                    }

                }
            })
                    .setConfirmText("知道了")
                    .setCancelText("关闭")
                    .setTitleText("注销账号")
                    .show();
        }
    }
}
