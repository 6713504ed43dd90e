/*
 * Turns the URI from the system contact picker into a phone number and a display name with two
 * queries. The contact row gives its id and name, then the phone table is searched by that id.
 */
package com.rm.bus100.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

/**
 * Reads the contact the system contact picker returned.
 */
public class ContactUtils {

    /**
     * {mobile, name} of the picked contact (data.getData(), a ContactsContract.Contacts row); the mobile is
     * its first phone number without blanks and dashes, "" when it has none.
     */
    public static String[] getContactInfo(Context context, Intent data) {
        // Both slots start as "", so a missing contact or phone still yields two strings.
        String[] result = {"", ""};
        String contactId = null;
        Cursor contact = context.getContentResolver().query(data.getData(),
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
        if (contact != null) {
            if (contact.moveToFirst()) {
                contactId = contact.getString(0);
                result[1] = contact.getString(1);
            }
            contact.close();
        }
        // Without a contact row there is no id to look phones up by, so the result goes back at
        // once.
        if (contactId == null) {
            return result;
        }
        Cursor phone = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
        if (phone != null) {
            if (phone.moveToFirst()) {
                // Only the first phone row is used, with whitespace and dashes removed: "12-34 56"
                // becomes "123456".
                result[0] = phone.getString(0).replaceAll("[\\s-]", "");
            }
            phone.close();
        }
        return result;
    }
}
