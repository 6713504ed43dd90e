package com.rm.bus100.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ecx.ln.bus.R;
import com.rm.bus100.entity.PriceInfo;
import com.rm.bus100.utils.Callbacks;

import java.util.List;

/**
 * The app's dialogs.
 */
public class DialogUtils {

    /** A text (agreement, protocol, rules) with its title and one button that closes it. */
    public static void showAgreement(Context context, String title, String content) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(content)
                .setPositiveButton(R.string.dialog_known, null).show();
    }

    /**
     * The ticket-type picker: the types of prices, currentType checked; a tap closes it and hands the
     * index of the type to the listener.
     */
    public static void showPriceDialog(Activity activity, String currentType, List<PriceInfo> prices,
                                       final Callbacks.SeatCountListener listener) {
        String[] names = new String[prices.size()];
        int checked = -1;
        for (int i = 0; i < names.length; i++) {
            names[i] = prices.get(i).getTckTypeName();
            if (names[i] != null && names[i].equals(currentType)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity).setTitle(R.string.price_dialog_title)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onSelected(which);
                    }
                }).show();
    }
}
