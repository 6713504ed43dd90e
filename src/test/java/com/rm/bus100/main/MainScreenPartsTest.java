package com.rm.bus100.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ecx.ln.bus.R;
import com.google.gson.JsonObject;
import com.rm.bus100.TestSupport;
import com.rm.bus100.activity.CommonActivity;
import com.rm.bus100.activity.NoticeActivity;
import com.rm.bus100.app.BusApplication;
import com.rm.bus100.fragment.HuoDongFragment;
import com.rm.bus100.utils.download.ApkDownloader;
import com.rm.bus100.view.UserAgreementDialog;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The parts of the home screen a user meets on their own: notices, agreement, banners, update download. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenPartsTest {

    @BeforeClass
    public static void startBackend() {
        TestSupport.server();
    }

    private static FragmentActivity host() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void noticeScreenShowsTheServersNotice() {
        FragmentActivity host = host();
        NoticeActivity.start(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();

        TextView content = (TextView) notice.findViewById(R.id.tv_notice_content);
        TestSupport.waitFor(() -> content.getText().length() > 0);
        assertEquals(TestSupport.server().state().content.content, content.getText().toString());
        assertEquals("公告", ((TextView) notice.findViewById(R.id.tv_head_title)).getText().toString());
    }

    @Test
    public void agreeingStoresTheConsentMainActivityReadsAndCallsBack() {
        FragmentActivity host = host();
        List<View> confirmed = new ArrayList<View>();
        new UserAgreementDialog(host, confirmed::add).show();
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.btn_agreement_ok).performClick();

        assertEquals(1, confirmed.size());
        assertFalse(dialog.isShowing());
        assertTrue(host.getSharedPreferences("userAgreement", Context.MODE_PRIVATE).getInt("userAgreement", 0) != 0);
    }

    @Test
    public void refusingStoresNothingAndClosesTheScreen() {
        FragmentActivity host = host();
        List<View> confirmed = new ArrayList<View>();
        new UserAgreementDialog(host, confirmed::add).show();

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agreement_refuse).performClick();

        assertTrue(confirmed.isEmpty());
        assertTrue(host.isFinishing());
        assertEquals(0, host.getSharedPreferences("userAgreement", Context.MODE_PRIVATE).getInt("userAgreement", 0));
    }

    @Test
    public void activitiesTabListsTheBannersAndATapOpensThePage() {
        TestSupport.waitFor(() -> BusApplication.instance.banners != null);
        FragmentActivity host = host();
        HuoDongFragment fragment = HuoDongFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        JsonObject banner = TestSupport.server().state().initVerify.getAsJsonObject("loadProperties")
                .getAsJsonArray("B10A").get(1).getAsJsonObject();
        ListView list = (ListView) fragment.getView().findViewById(R.id.lv_huodong);
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(1);
        assertEquals(banner.get("title").getAsString(),
                ((TextView) row.findViewById(R.id.tv_huodong_title)).getText().toString());

        list.performItemClick(row, 1, 1);
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(banner.get("title").getAsString(), page.getStringExtra("title"));
        assertEquals(banner.get("aurl").getAsString(), page.getStringExtra("link"));
    }

    @Test
    public void downloaderSavesTheFileAndReportsProgressUpToCompletion() throws IOException {
        byte[] apk = new byte[300000];
        new Random(7).nextBytes(apk);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/v2/bus.apk");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? apk.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(found ? apk : new byte[0]);
            }
        });
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        Context app = BusApplication.instance;
        File dir = new File(app.getCacheDir(), "update");
        List<Integer> progress = new ArrayList<Integer>();
        try {
            new ApkDownloader(app, base + "v2/bus.apk", dir.getPath()).start(app, progress::add);
            assertThrows(IOException.class, () -> new ApkDownloader(app, base + "gone.apk", dir.getPath()).start(app, progress::add));
        } finally {
            http.stop(0);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertArrayEquals(apk, Files.readAllBytes(new File(dir, "bus.apk.temp").toPath()));
        assertTrue(progress.size() > 2);
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.get(i) > progress.get(i - 1));
        }
        assertEquals(100, (int) progress.get(progress.size() - 1));
    }
}
