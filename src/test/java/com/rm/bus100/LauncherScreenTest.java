/*
 * The start check prints the server's port and opens the app through the same launch intent the
 * launcher would use. It then lists the visible texts of the home screen and of any showing
 * dialog. Its assertions only require that the launch intent names MainActivity and that the home
 * area and search button are shown; the printed text is for reading and is not checked.
 */
package com.rm.bus100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ecx.ln.bus.R;
import com.rm.bus100.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: the backend stand-in, and the app opened at its launcher screen on Robolectric,
 * printing what the screen shows (and the user agreement dialog of a first start).
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherScreenTest {

    /**
     * Must run before Robolectric creates the application, so that the server and its address
     * property exist first.
     */
    @BeforeClass
    public static void startBackend() {
        System.out.println("backend stand-in at http://127.0.0.1:" + TestSupport.server().port() + "/");
    }

    @Test
    public void launcherOpensTheHomeScreen() {
        // Taken from the package manager, so the test follows the manifest's launcher entry
        // instead of naming the activity itself.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        // setup has already run the activity up to resumed; idling the main looper runs what it
        // posted, such as a dialog.
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity screen = controller.get();
        // Null when no dialog has been created; the isShowing check below skips one that is
        // already closed.
        Dialog agreement = ShadowDialog.getLatestDialog();

        System.out.println("screen " + launch.getComponent().getClassName() + ": " + texts(screen.getWindow().getDecorView()));
        if (agreement != null && agreement.isShowing()) {
            System.out.println("dialog: " + texts(agreement.getWindow().getDecorView()));
        }
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(screen.findViewById(R.id.ll_index).isShown());
        assertTrue(screen.findViewById(R.id.btn_index_search).isShown());
        controller.destroy();
    }

    /** The texts (or hints) of the visible text views under view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // isShown is false when this view or an ancestor is not visible, so the whole subtree is
        // skipped.
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint, and views with neither add nothing.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                texts.add(shown.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
