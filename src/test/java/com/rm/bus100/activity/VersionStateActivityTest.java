/*
 * Opens the version screen with a chosen server version stored in AppPreferences, then checks the
 * status line against the installed 1.0.0 and the rows the screen links to. open(storedVersion)
 * sets the version before the activity is built, because the status is read as soon as it opens.
 */
package com.rm.bus100.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ecx.ln.bus.R;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.view.ConfirmDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class VersionStateActivityTest extends AccountTestBase {

    private VersionStateActivity open(String storedVersion) {
        AppPreferences.getInstance().setUversion(storedVersion);
        return open(VersionStateActivity.class, null);
    }

    @Test
    public void aNewerVersionIsRedAndATapDownloadsIt() {
        // The server says 1.0.1 against the installed 1.0.0, so the status offers 1.0.1 in red and
        // stays tappable.
        VersionStateActivity activity = open("1.0.1");
        assertEquals("当前版本   V 1.0.0", text(activity, R.id.tv_version));
        TextView status = activity.findViewById(R.id.tv_versionStatus);
        assertEquals("最新V 1.0.1", status.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.red), status.getCurrentTextColor());
        assertTrue(status.isEnabled());
        click(activity, R.id.tv_versionStatus);
        boolean sent = false;
        // The download is started by a broadcast, so any broadcast with the download action
        // counts.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            sent |= "com.rm.bus100.download.app".equals(intent.getAction());
        }
        assertTrue(sent);
    }

    @Test
    public void theInstalledVersionCannotBeTapped() {
        // Equal versions disable the status line.
        VersionStateActivity activity = open("1.0.0");
        assertEquals("已是最新版本 V1.0.0", text(activity, R.id.tv_versionStatus));
        assertFalse(activity.findViewById(R.id.tv_versionStatus).isEnabled());
    }

    @Test
    public void rowsOpenTheirScreensAndCancellationOnlyExplains() {
        VersionStateActivity activity = open("1.0.0");
        // rows, screens and titles are read in step by index, and a null title means no title
        // extra was sent.
        int[] rows = {R.id.rl_aboutus, R.id.rl_free, R.id.setting_rl_privacy, R.id.rl_license};
        String[] screens = {AboutUsActivity.class.getName(), DisclaimerStatementActivity.class.getName(),
                CommonActivity.class.getName(), CommonActivity.class.getName()};
        String[] titles = {null, null, "隐私政策", "营业执照"};
        for (int i = 0; i < rows.length; i++) {
            click(activity, rows[i]);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i], intent.getComponent().getClassName());
            assertEquals(titles[i], intent.getStringExtra("title"));
        }

        click(activity, R.id.rl_logout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog);
        assertEquals("注销账号", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString().contains("暂不提供在线注销"));
        // Confirming only closes the dialog.
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        assertFalse(dialog.isShowing());
    }
}
