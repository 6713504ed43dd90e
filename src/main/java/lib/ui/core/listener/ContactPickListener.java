/*
 * The caller passes the two input fields themselves, so the implementation writes the chosen name
 * and number straight into them.
 */
package lib.ui.core.listener;

import android.widget.EditText;

/**
 * Asked to fill a name field and a mobile field from a contact of the phone's address book.
 */
public interface ContactPickListener {
    void onContactPick(EditText nameEditText, EditText mobileEditText);
}
