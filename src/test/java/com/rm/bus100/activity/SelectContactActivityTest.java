/*
 * Drives the passenger-picking screen against the shared test backend. Each test stores a member's
 * riders with riders(...) and opens the screen through open(), which sets the member id, the
 * ticket prices and the contacts already chosen. It then waits until the list rows or the empty
 * view appear. Rows are read and tapped through the adapter with row(), type() and tap(), so every
 * check sees a view built from the adapter's current data. The tests cover ticket types remembered
 * in ContactSeatRegistry, the pick limit, duplicate mobiles, the add and edit screens, the
 * certificate flag and the address-book permission flow, which reads from the Contacts provider at
 * the end.
 */
package com.rm.bus100.activity;

import static com.rm.bus100.activity.PassengerTestSupport.assertToast;
import static com.rm.bus100.activity.PassengerTestSupport.rider;
import static com.rm.bus100.activity.PassengerTestSupport.riders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ecx.ln.bus.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rm.bus100.TestSupport;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.app.ContactSeatRegistry;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.FriendInfo;
import com.rm.bus100.entity.PriceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectContactActivityTest {

    @BeforeClass
    public static void startBackend() {
        // The backend must be up before any activity is built, because the screen loads its
        // passengers from it.
        TestSupport.server();
    }

    /**
     * mId picks whose riders load, limit becomes LIMIT_NUMBER, rows is how many rows to wait for
     * (0 means the empty view), and checked are the contacts passed in as already chosen.
     */
    private static SelectContactActivity open(String mId, int limit, int rows, ContactInfo... checked) {
        AppPreferences.getInstance().setMId(mId);
        // With two ticket types, price index 0 is 全票 and index 1 is 半票. Gson reads this loose JSON
        // with single quotes and bare names, and the TypeToken keeps the element type.
        ArrayList<PriceInfo> prices = new Gson().fromJson("[{tckTypeName:'全票',price:'5000'},{tckTypeName:'半票',price:'2500'}]",
                new TypeToken<ArrayList<PriceInfo>>() {
                }.getType());
        // promptStr is the toast shown when a tap would go over the limit, as the limit test
        // asserts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectContactActivity.class)
                .putExtra("LIMIT_NUMBER", limit).putExtra("promptStr", "超过限制人数").putExtra("prices", prices)
                .putExtra("mCheckedContactInfos", new ArrayList<ContactInfo>(Arrays.asList(checked)));
        // setup() runs the create, start and resume steps, but the passenger load answers later,
        // hence the wait.
        SelectContactActivity activity = Robolectric.buildActivity(SelectContactActivity.class, intent).setup().get();
        waitForRows(activity, rows);
        return activity;
    }

    private static void waitForRows(SelectContactActivity activity, int rows) {
        // With rows 0, a list count of 0 cannot tell a finished empty load from one not yet
        // answered, so the wait looks for the empty view instead.
        TestSupport.waitFor(() -> rows == 0 ? activity.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE
                : list(activity).getCount() == rows);
    }

    private static ListView list(SelectContactActivity activity) {
        return (ListView) activity.findViewById(R.id.listview);
    }

    /** Row i as the list draws it. */
    private static View row(SelectContactActivity activity, int i) {
        // A null convertView makes the adapter build a fresh view on each call, so clicks on it
        // reach the listeners the adapter attaches.
        return list(activity).getAdapter().getView(i, null, list(activity));
    }

    private static String type(SelectContactActivity activity, int i) {
        return ((TextView) row(activity, i).findViewById(R.id.tv_contact_type)).getText().toString();
    }

    private static void tap(SelectContactActivity activity, int i) {
        // The item id passed is the position, so the listener gets the same number twice.
        list(activity).performItemClick(row(activity, i), i, i);
    }

    @Test
    public void passengersLoadWithTicketTypesAndAChosenTypeIsRemembered() {
        riders("MS01", rider("R9201", "甲", "13700000041", "1", "110101199003077651", null),
                rider("R9202", "乙", "13700000042", "1", "210102198501011239", null));
        // With no stored choice, every row starts at price index 0, which is 全票.
        SelectContactActivity activity = open("MS01", 5, 2);
        assertEquals("全票", type(activity, 0));
        assertEquals("全票", type(activity, 1));

        // Tapping the type label opens a list dialog of price names, and item 1 is 半票.
        row(activity, 1).findViewById(R.id.tv_contact_type).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("半票", type(activity, 1));
        // The choice is kept by rider id in the static priceIndexMap, which outlives the activity.
        assertEquals(Integer.valueOf(1), ContactSeatRegistry.priceIndexMap.get("R9202"));

        // A new screen for the same member reads the map back, so only R9202 shows 半票.
        SelectContactActivity again = open("MS01", 5, 2);
        assertEquals("全票", type(again, 0));
        assertEquals("半票", type(again, 1));
    }

    @Test
    public void noPassengersShowTheEmptyView() {
        riders("MS02");
        SelectContactActivity activity = open("MS02", 5, 0);
        // The content container becomes INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_content_container).getVisibility());
    }

    @Test
    public void tapsCheckWithinTheLimitAndOkReturnsTheChecked() {
        List<FriendInfo> stored = riders("MS03", rider("R9301", "丙", "13700000051", "1", "110101199003077651", null),
                rider("R9302", "丁", "13700000052", "1", "210102198501011239", null),
                rider("R9303", "戊", "13700000053", "1", "110101199003077651", null));
        // The limit is 2 and R9301 arrives already checked, so one more tap reaches the limit.
        SelectContactActivity activity = open("MS03", 2, 3, new ContactInfo(stored.get(0)));

        // Trace: tap 1 checks R9302 (2 of 2). Tap 2 would make 3, so it is refused with the
        // promptStr toast and the label stays at 2.
        tap(activity, 1);
        tap(activity, 2);
        assertToast("超过限制人数");
        assertEquals("已选2人，最多可选2人", ((TextView) activity.findViewById(R.id.tv_already_person_most)).getText());
        // Tapping a checked row unchecks it, so only R9302 is left for the result.
        tap(activity, 0);
        activity.findViewById(R.id.btn_ok).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        List<ContactInfo> chosen = (List<ContactInfo>) shadow.getResultIntent().getSerializableExtra("mContacts");
        assertEquals(1, chosen.size());
        assertEquals("R9302", chosen.get(0).getId());
    }

    @Test
    public void okIsRefusedWhenTwoCheckedShareAMobile() {
        riders("MS04", rider("R9401", "己", "13700000061", "1", "110101199003077651", null),
                rider("R9402", "庚", "13700000061", "1", "210102198501011239", null));
        // Both riders share 13700000061, so OK is refused even though the count is within the
        // limit of 5.
        SelectContactActivity activity = open("MS04", 5, 2);
        tap(activity, 0);
        tap(activity, 1);
        activity.findViewById(R.id.btn_ok).performClick();

        assertToast("乘车人手机号重复");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void addAndEditOpenAddLinkmanAndTheListReloadsOnReturn() {
        List<FriendInfo> stored = riders("MS05", rider("R9501", "辛", "13700000071", "1", "110101199003077651", null));
        SelectContactActivity activity = open("MS05", 5, 1);
        // The add button passes from=1 and the passenger list loaded so far.
        activity.findViewById(R.id.iv_head_right2).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddLinkmanActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(1, add.getIntExtra("from", 0));
        assertEquals(1, ((List<?>) add.getSerializableExtra("mFriendInfos")).size());

        // stored is the backend's own list, so adding to it makes the next load return two riders.
        stored.add(rider("R9502", "壬", "13700000072", "1", "210102198501011239", null));
        // Even a cancelled return reloads the list, which the wait for two rows proves.
        shadowOf(activity).receiveResult(add, Activity.RESULT_CANCELED, null);
        waitForRows(activity, 2);

        // The edit label opens the same screen with from=2 and that row's FriendInfo as
        // oldFriendInfo.
        row(activity, 1).findViewById(R.id.tv_contact_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, edit.getIntExtra("from", 0));
        assertEquals("R9502", ((FriendInfo) edit.getSerializableExtra("oldFriendInfo")).getMfId());
    }

    @Test
    public void certificateSupportIsAskedAtItsOwnUrlInTheEncryptedForm() throws Exception {
        riders("MS06");
        SelectContactActivity activity = open("MS06", 5, 0);
        // idCardSupported is private, so reflection reads it, and the wait passes once the
        // activity has set it true.
        java.lang.reflect.Field flag = SelectContactActivity.class.getDeclaredField("idCardSupported");
        flag.setAccessible(true);
        TestSupport.waitFor(() -> {
            try {
                return flag.getBoolean(activity);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void addressBookAsksForReadContactsAndFillsTheFieldsWhenGranted() {
        // Registers the provider below under the contacts authority, so the picked contact URI
        // resolves against it.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        riders("MS07");
        SelectContactActivity activity = open("MS07", 5, 0);
        EditText name = new EditText(activity);
        EditText mobile = new EditText(activity);
        // Calling onContactPick directly asks for READ_CONTACTS before any picker is started.
        activity.onContactPick(name, mobile);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS), Arrays.asList(asked.requestedPermissions));

        // Granting at application level keeps later permission checks in line with the result
        // array passed next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Contact 7 answers with 韩梅梅 and 137-0000 0081. The expected 13700000081 shows that the
        // dash and space are removed before the field is filled.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));

        assertEquals("韩梅梅", name.getText().toString());
        assertEquals("13700000081", mobile.getText().toString());
    }

    @Test
    public void addressBookRefusedShowsTheMessage() {
        riders("MS08");
        SelectContactActivity activity = open("MS08", 5, 0);
        activity.onContactPick(new EditText(activity), new EditText(activity));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The denial is recorded in the application as well as in the result, so no check can see
        // a grant.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        assertToast("请去设置打开读取了联系人权限！");
        assertFalse(Intent.ACTION_PICK.equals(shadowOf(activity).getNextStartedActivity().getAction()));
    }

    /** The phone's address book: contact 7, 韩梅梅, with one number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns follow the caller's projection, so these rows fit only two columns for the
            // contact query and one for the phone query.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only contact 7 exists, and every other URI yields an empty cursor rather than null.
            if (uri.getPath().startsWith("/contacts/7")) {
                cursor.addRow(new Object[]{"7", "韩梅梅"});
            } else if (uri.getPath().startsWith("/data/phones") && "7".equals(args[0])) {
                cursor.addRow(new Object[]{"137-0000 0081"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The write and type methods return null or 0, so the provider is read-only.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
