/*
 * Helpers for passenger tests: rider builds a FriendInfo from JSON, riders stores a member's
 * passengers in the backend state, and the picker helpers read and click rows of the latest
 * MaterialDialog. pickerList idles the main looper and lays the dialog out at a fixed size before
 * any row is read, so rows exist although the dialog was never drawn.
 */
package com.rm.bus100.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.rm.bus100.TestSupport;
import com.rm.bus100.entity.FriendInfo;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** Passengers at the backend stand-in, and the rows of the MaterialDialog pickers. */
final class PassengerTestSupport {

    private PassengerTestSupport() {
    }

    static FriendInfo rider(String id, String name, String mobile, String certType, String certNo, String nation) {
        String json = "{mfId:'" + id + "',mfName:'" + name + "',mfMobile:'" + mobile + "',mfCertType:'" + certType
                + "',mfCertNo:'" + certNo + "',mNation:" + (nation == null ? "null" : "'" + nation + "'") + "}";
        // Gson's fromJson on a string parses leniently, accepting single quotes and unquoted
        // names; a null nation becomes JSON null, so mNation stays null.
        return new Gson().fromJson(json, FriendInfo.class);
    }

    /** Gives member mId these passengers at the stand-in and returns the list the stand-in keeps. */
    static List<FriendInfo> riders(String mId, FriendInfo... riders) {
        List<FriendInfo> list = new ArrayList<FriendInfo>();
        for (FriendInfo rider : riders) {
            list.add(rider);
        }
        // Replaces any list kept earlier for the same member.
        TestSupport.server().state().riders.put(mId, list);
        return list;
    }

    /** The texts of all rows of the open picker (bound one by one: the list shows only some). */
    @SuppressWarnings("unchecked")
    static List<String> pickerRows() {
        RecyclerView list = pickerList();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row is built with view type 0 and bound to position i, so rows off screen are
            // read too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            rows.add(((TextView) holder.itemView).getText().toString());
        }
        return rows;
    }

    static void clickPickerRow(int position) {
        // Child indexes count laid-out rows from the top, so only rows within the laid-out height
        // can be clicked.
        pickerList().getChildAt(position).performClick();
    }

    private static RecyclerView pickerList() {
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        RecyclerView list = dialog.getRecyclerView() != null ? dialog.getRecyclerView()
                : (RecyclerView) root.findViewById(com.ecx.ln.bus.R.id.recyclerView);
        // 1080 px wide exactly and at most 4000 px high, then laid out at the measured height so
        // the list creates its rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        return list;
    }

    static void assertToast(String text) {
        assertEquals(text, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
