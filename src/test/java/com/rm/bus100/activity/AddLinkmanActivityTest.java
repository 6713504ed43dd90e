/*
 * Drives the passenger form end to end against the BackendServer. Each test sets the member id and
 * opens AddLinkmanActivity with from (1 adds, 2 edits, as the titles show), the riders the screen
 * should know and, for edits, the rider being changed. It then fills the form, submits, and checks
 * the toasts and the server's stored riders. Checks run on the phone show up as an immediate toast
 * with nothing stored. The server's refusal and the network failures show up only after waiting.
 */
package com.rm.bus100.activity;

import static com.rm.bus100.activity.PassengerTestSupport.assertToast;
import static com.rm.bus100.activity.PassengerTestSupport.clickPickerRow;
import static com.rm.bus100.activity.PassengerTestSupport.pickerRows;
import static com.rm.bus100.activity.PassengerTestSupport.rider;
import static com.rm.bus100.activity.PassengerTestSupport.riders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ecx.ln.bus.R;
import com.rm.bus100.TestSupport;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.FriendInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddLinkmanActivityTest {

    @BeforeClass
    public static void startBackend() {
        TestSupport.server();
    }

    private AddLinkmanActivity open(String mId, int from, FriendInfo old, FriendInfo... passed) {
        AppPreferences.getInstance().setMId(mId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddLinkmanActivity.class)
                .putExtra("from", from).putExtra("mFriendInfos", new ArrayList<FriendInfo>(Arrays.asList(passed)));
        if (old != null) {
            intent.putExtra("oldFriendInfo", old);
        }
        final AddLinkmanActivity activity = Robolectric.buildActivity(AddLinkmanActivity.class, intent).setup().get();
        // Waits until the certificate-type label shows a type, which happens only after the type
        // list has arrived; before that the form cannot be submitted with a type.
        TestSupport.waitFor(() -> text(activity, R.id.activity_add_linkman_card_tv).length() > 0);
        return activity;
    }

    private static String text(AddLinkmanActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void fill(AddLinkmanActivity activity, String name, String certNo, String mobile) {
        ((EditText) activity.findViewById(R.id.activity_add_linkman_ed_name)).setText(name);
        ((EditText) activity.findViewById(R.id.activity_add_linkman_ed_card_no)).setText(certNo);
        ((EditText) activity.findViewById(R.id.activity_add_linkman_ed_phone)).setText(mobile);
    }

    private static void pickType(AddLinkmanActivity activity, int position) {
        activity.findViewById(R.id.activity_add_linkman_card_ll).performClick();
        // position is a picker row counted from 0, in the order the type list shows; row 5 is
        // 外国人永居证.
        clickPickerRow(position);
    }

    /** Opens the nation picker, again until the nations have arrived. */
    private static void openNations(AddLinkmanActivity activity) {
        TestSupport.waitFor(() -> {
            // The click sits inside the condition, so the picker is reopened on each round until a
            // list with rows opens.
            activity.findViewById(R.id.activity_add_linkman_nation_ll).performClick();
            return !pickerRows().isEmpty();
        });
    }

    private static void submit(AddLinkmanActivity activity) {
        // Neither idles nor waits; callers either check a toast at once or wait for the result.
        activity.findViewById(R.id.activity_add_linkman_btn).performClick();
    }

    @Test
    public void addSavesTheValidPassengerAtTheStandInAndCloses() {
        AddLinkmanActivity activity = open("MA01", 1, null);
        assertEquals("添加乘车人", text(activity, R.id.tv_head_title));
        assertEquals("身份证", text(activity, R.id.activity_add_linkman_card_tv));

        fill(activity, "王五", "110101199003077651", "13700000011");
        submit(activity);

        // Finishing is the sign of success; the stored rider is then read back from the server.
        TestSupport.waitFor(activity::isFinishing);
        List<FriendInfo> saved = TestSupport.server().state().riders.get("MA01");
        assertEquals(1, saved.size());
        assertEquals("王五", saved.get(0).getMfName());
        // The default 身份证 is saved as type "1".
        assertEquals("1", saved.get(0).getMfCertType());
        assertEquals("13700000011", saved.get(0).getMfMobile());
    }

    @Test
    public void typeSixShowsTheNationRowAndItsPickerSortsAndFilters() {
        AddLinkmanActivity activity = open("MA02", 1, null);
        pickType(activity, 5);
        assertEquals("外国人永居证", text(activity, R.id.activity_add_linkman_card_tv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_add_linkman_nation).getVisibility());

        openNations(activity);
        // Listed in pinyin order of the Chinese names, each row being the name, two spaces and the
        // code.
        assertEquals(Arrays.asList("德国  DEU", "俄罗斯  RUS", "法国  FRA", "韩国  KOR", "加拿大  CAN", "美国  USA",
                "日本  JPN", "英国  GBR"), pickerRows());
        EditText search = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText);
        // Matching by code ignores case: "jp" keeps only JPN.
        search.setText("jp");
        assertEquals(Arrays.asList("日本  JPN"), pickerRows());
        // A Chinese character matches names: "国" keeps the five names that contain it, in the same
        // order.
        search.setText("国");
        assertEquals(Arrays.asList("德国  DEU", "法国  FRA", "韩国  KOR", "美国  USA", "英国  GBR"), pickerRows());
        // Row 2 of the filtered list, the third row, is 韩国, and its name goes onto the form.
        clickPickerRow(2);
        assertEquals("韩国", text(activity, R.id.activity_add_linkman_nation_tv));

        pickType(activity, 0);
        // Any other type hides the nation row again.
        assertEquals(View.GONE, activity.findViewById(R.id.activity_add_linkman_nation).getVisibility());
    }

    @Test
    public void eachCheckGivesItsMessageAndSendsNothing() {
        // Only passed to the screen, not stored on the server, so the duplicate checks below must
        // run on the phone.
        FriendInfo known = rider("R9001", "赵六", "13700000021", "1", "110101199003077651", null);
        AddLinkmanActivity activity = open("MA03", 1, null, known);
        // Each row holds the picker position, certificate number, mobile and expected toast. Every
        // row breaks one rule: for example, a valid 15-character number with type 5 but no nation
        // chosen, or a certificate or mobile already on the known rider.
        String[][] cases = {
                {"0", "123", "13700000022", "请输入正确的身份证号"},
                {"1", "123", "13700000022", "请输入正确的港澳通行证"},
                {"2", "12", "13700000022", "请输入正确的台湾通行证"},
                {"3", "#12345", "13700000022", "请输入正确的护照"},
                {"4", "110101199003077651", "13700000022", "请输入正确的港澳台居住证"},
                {"5", "1234", "13700000022", "请输入正确的外国人永久居住证号"},
                {"5", "123456789012345", "13700000022", "请选择正确的国籍"},
                {"0", "110101199003077651", "13700000022", "该证件号码的乘车人已存在"},
                {"0", "210102198501011239", "13700000021", "该手机号码的乘车人已存在"},
        };
        for (String[] c : cases) {
            pickType(activity, Integer.parseInt(c[0]));
            fill(activity, "孙七", c[1], c[2]);
            submit(activity);
            // Because assertToast runs right after submit, these checks must answer without the
            // network.
            assertToast(c[3]);
        }
        fill(activity, "孙七", "210102198501011239", "13700000022");
        submit(activity);
        TestSupport.waitFor(activity::isFinishing);
        // One rider on the server: the known one was never stored, so only the final valid submit
        // got through.
        assertEquals(1, TestSupport.server().state().riders.get("MA03").size());
    }

    @Test
    public void refusalOfTheStandInIsShown() {
        // Stored on the server but not passed to the screen, so only the server can spot the
        // duplicate certificate.
        riders("MA04", rider("R9002", "周八", "13700000023", "1", "110101199003077651", null));
        AddLinkmanActivity activity = open("MA04", 1, null);
        fill(activity, "周八", "110101199003077651", "13700000024");
        submit(activity);

        // The server's refusal text appears as the toast; the screen stays open and nothing is
        // added.
        TestSupport.waitFor(() -> "该证件号码已添加过乘车人".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(1, TestSupport.server().state().riders.get("MA04").size());
    }

    @Test
    public void editFillsTheFormShowsTheNationAndSavesTheChange() {
        List<FriendInfo> stored = riders("ME01", rider("R9101", "Tom", "13700000031", "6", "123456789012345", "JPN"),
                rider("R9102", "李雷", "13700000032", "1", "210102198501011239", null));
        // The first stored rider is the one edited, and both riders are passed as known riders for
        // the duplicate checks.
        final AddLinkmanActivity activity = open("ME01", 2, stored.get(0), stored.toArray(new FriendInfo[0]));
        assertEquals("修改乘车人", text(activity, R.id.tv_head_title));
        assertEquals("Tom", text(activity, R.id.activity_add_linkman_ed_name));
        assertEquals("123456789012345", text(activity, R.id.activity_add_linkman_ed_card_no));
        assertEquals("外国人永居证", text(activity, R.id.activity_add_linkman_card_tv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_add_linkman_nation).getVisibility());
        // The nation code JPN is shown as its name only after the nation list has arrived, hence
        // the wait.
        TestSupport.waitFor(() -> "日本".equals(text(activity, R.id.activity_add_linkman_nation_tv)));

        fill(activity, "Tom Lee", "123456789012345", "13700000032");
        submit(activity);
        // The other rider's mobile is refused while the rider's own mobile below is accepted, so
        // the duplicate check leaves out the rider being edited.
        assertToast("该手机号码的乘车人已存在");
        fill(activity, "Tom Lee", "123456789012345", "13700000031");
        submit(activity);

        TestSupport.waitFor(activity::isFinishing);
        FriendInfo saved = TestSupport.server().state().riders.get("ME01").get(0);
        assertEquals("R9101", saved.getMfId());
        assertEquals("Tom Lee", saved.getMfName());
        assertEquals("JPN", saved.mNation);
        // Still two riders, with the id kept: the edit replaced the first rider, and the nation
        // survived the save.
        assertEquals(2, TestSupport.server().state().riders.get("ME01").size());
    }

    @Test
    public void unreachableListsShowTheNetworkReasonAndNothingIsSentWithoutACertificateType() {
        String api = System.getProperty("bus.api");
        // Points the app at port 1 on loopback, so its requests fail, as the expected toasts show.
        System.setProperty("bus.api", "http://127.0.0.1:1/");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddLinkmanActivity.class).putExtra("from", 1);
            AddLinkmanActivity activity = Robolectric.buildActivity(AddLinkmanActivity.class, intent).setup().get();
            // Both network failure messages must have appeared before the form is tried.
            TestSupport.waitFor(() -> ShadowToast.showedToast("网络连接失败，请检查网络后重试")
                    && ShadowToast.showedToast("网络连接失败，请稍后重试"));
            fill(activity, "吴九", "110101199003077651", "13700000041");
            submit(activity);
            // With no type list loaded, no type is chosen, so this check stops the submit before
            // anything is sent.
            assertToast("请选择证件类型");
            assertFalse(activity.isFinishing());
        } finally {
            // Restored in finally, so later tests in the JVM reach the server again even if this
            // one fails.
            System.setProperty("bus.api", api);
        }
    }
}
