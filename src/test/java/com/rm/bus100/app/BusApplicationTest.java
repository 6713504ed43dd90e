/*
 * Checks how BusApplication handles the init answer. The first test waits for the startup answer,
 * marked by bottomButton being set. It then compares AppPreferences and the parsed ads, banners
 * and controls with the backend's initVerify JSON. The second test feeds a hand-built answer with
 * broken properties straight to onEventMainThread. The last two check the bottom-button flags and
 * the channel code lookup on their own.
 */
package com.rm.bus100.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.rm.bus100.TestSupport;
import com.rm.bus100.entity.BottomButton;
import com.rm.bus100.entity.response.InitVerifyInfoResponseBean;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BusApplicationTest {

    @BeforeClass
    public static void startBackend() {
        TestSupport.server();
    }

    @Test
    public void startStoresTheInitAnswerAndParsesTheProperties() {
        final BusApplication app = BusApplication.instance;
        TestSupport.waitFor(() -> app.bottomButton != null);
        JsonObject init = TestSupport.server().state().initVerify;
        AppPreferences prefs = AppPreferences.getInstance();

        assertEquals(init.get("version").getAsString(), prefs.getUversion());
        assertEquals(init.get("versionDesc").getAsString(), prefs.getVersionDesc());
        // The stored download URL is the bus.api system property joined to the relative url.
        assertEquals(System.getProperty("bus.api") + init.get("url").getAsString(), prefs.getAppDownloadUrl());
        assertEquals(init.get("appShareUrl").getAsString(), prefs.getAppShareUrl());
        // Force update is true only for the string 1.
        assertEquals("1".equals(init.get("isForceUpdate").getAsString()), prefs.isForce());
        JsonObject props = init.getAsJsonObject("loadProperties");
        // The loadProperties keys map to fields: A20A is the main ad, P20A the popup ad and B10A
        // the banner list.
        assertEquals(props.getAsJsonObject("A20A").get("link").getAsString(), app.mainAd.link);
        assertEquals(props.getAsJsonObject("P20A").get("path").getAsString(), app.popupAd.path);
        assertNotNull(app.telCtrl);
        assertNotNull(app.discountCtrl);
        assertTrue(app.travelHistory.isShowTodayTrip());
        assertEquals(props.getAsJsonArray("B10A").size(), app.banners.size());
        assertNotNull(app.imageLoader);
    }

    @Test
    public void malformedPropertiesKeepWhatWasParsedBeforeTheFault() {
        BusApplication app = BusApplication.instance;
        TestSupport.waitFor(() -> app.bottomButton != null);
        BottomButton oldButtons = app.bottomButton;
        InitVerifyInfoResponseBean bean = new InitVerifyInfoResponseBean();
        bean.is_success = 1;
        // The answer is tagged with BusApplication as the class that asked for it.
        bean.currentClass = BusApplication.class;
        bean.version = "7.0.0";
        bean.isForceUpdate = "1";
        // B10C has no showBottomBtn: its parser fails after the main ad was parsed
        bean.loadProperties = "{\"A20A\":{\"path\":\"p\",\"link\":\"new-link\"},\"B10C\":{}}";

        // Called directly, so the handler runs at once on the test thread.
        app.onEventMainThread(bean);

        assertEquals("new-link", app.mainAd.link);
        // The failed B10C parse leaves the earlier buttons object in place, as the very same
        // instance.
        assertSame(oldButtons, app.bottomButton);
        // The version and force flag are still stored although property parsing failed.
        assertEquals("7.0.0", AppPreferences.getInstance().getUversion());
        assertTrue(AppPreferences.getInstance().isForce());
    }

    @Test
    public void bottomButtonsFollowTheServerValue() throws Exception {
        // Each character of showBottomBtn sets one button in order, so 0110 shows only buttons 2
        // and 3.
        BottomButton buttons = BottomButton.formJo(new JSONObject("{\"showBottomBtn\":\"0110\"}"));

        assertFalse(buttons.isShowBtn1());
        assertTrue(buttons.isShowBtn2());
        assertTrue(buttons.isShowBtn3());
        assertFalse(buttons.isShowBtn4());
    }

    @Test
    public void channelCodesAreLookedUpByName() {
        assertEquals("C10001", ChannelCodeMap.getChannelCode("ecx_ln_guanwang"));
        // An unknown channel gives an empty string, not null.
        assertEquals("", ChannelCodeMap.getChannelCode("unknown"));
    }
}
