/*
 * Sends text to other apps through the system share sheet.
 */
package com.rm.bus100.utils;

import android.app.Activity;
import android.content.Intent;

import com.ecx.ln.bus.R;

/**
 * Sharing through Android's share sheet.
 */
public class ShareUtil {

    /**
     * Opens the share sheet with the text content followed by link, and title as subject.
     * channel 1 (friends) or 2 (timeline) only names the sheet; imagePath is not sent, as the sheet
     * gets text.
     */
    public static void share(Activity activity, int channel, String title, String content, String imagePath,
            String link) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        // When present, the link is appended after a space: content A and link L send "A L".
        // Without a link only the content goes.
        send.putExtra(Intent.EXTRA_TEXT, StringUtils.isEmpty(link) ? content : content + " " + link);
        // Any channel other than 2, including 1, gets the friends title.
        activity.startActivity(Intent.createChooser(send,
                activity.getString(channel == 2 ? R.string.share_timeline : R.string.share_friend)));
    }
}
