/*
 * One adapter serves two screens, chosen by whether checkedStates exists. The picker constructor
 * creates it, the order-form constructor leaves it null, and getView shows or hides each row's
 * controls on that test. Row actions go back through Callbacks.ActionListener by position, so the
 * caller makes all changes to contactList. In the picker, checking goes through CheckedStates,
 * which enforces limitNumber and reports each change. There, notifyDataSetChanged also refreshes
 * the checked-count label and the OK button's text.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ecx.ln.bus.R;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.PriceInfo;
import com.rm.bus100.utils.Callbacks;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import lib.ui.core.listener.RiderListener;

/**
 * Passenger rows, in two forms. In the passenger picker (ten-argument constructor) a row shows the
 * passenger with a check mark (checkedStates, by row; at most limitNumber checked, promptStr past that),
 * its ticket type (tap: onPriceClick) and an edit action (onEdit). On the order form (four-argument
 * constructor) a row shows the passenger with its ticket type (tap: chooseContactPrice), its insurance
 * (onInsureChecked) and copy and remove actions (copyContact, removeContact).
 */
public class ContactAdapter extends BaseAdapter {
    /**
     * Shared with the caller. Positions passed to the listener index into this list.
     */
    public final List<ContactInfo> contactList;
    /** Picker only: the check state of each row, by position (null on the order form). */
    public CheckedStates checkedStates;
    private final Context context;
    private final Callbacks.ActionListener listener;
    /**
     * Ticket types. The first one's name is shown for rows that have no type set.
     */
    private List<PriceInfo> prices;
    private int limitNumber;
    private String promptStr;
    private TextView mostPersonText;
    private Button okButton;
    /**
     * Defaults to true, so the order form allows insurance changes until setInsureEnabled(false)
     * is called.
     */
    private boolean insureEnabled = true;

    /** Order form rows. */
    public ContactAdapter(List<ContactInfo> contacts, Context context, Callbacks.ActionListener listener,
                          List<PriceInfo> prices) {
        this.contactList = contacts;
        this.context = context;
        this.listener = listener;
        this.prices = prices;
    }

    /** Passenger picker rows; checkedContacts are checked once setData is called with the loaded rows. */
    public ContactAdapter(List<ContactInfo> contacts, List<ContactInfo> checkedContacts, Context context,
                          int limitNumber, String promptStr, TextView mostPersonText, Button okButton,
                          Callbacks.ActionListener listener, List<PriceInfo> prices, RiderListener riderListener) {
        this(contacts, context, listener, prices);
        this.limitNumber = limitNumber;
        this.promptStr = promptStr;
        this.mostPersonText = mostPersonText;
        this.okButton = okButton;
        // Created before setData fills it. Its existence is what marks the picker form everywhere
        // else.
        checkedStates = new CheckedStates();
        setData(limitNumber, checkedContacts);
    }

    /** Picker: checks the rows whose passenger id is among checkedContacts, and unchecks the others. */
    public void setData(int limitNumber, List<ContactInfo> checkedContacts) {
        this.limitNumber = limitNumber;
        // Starts from an empty set so rows absent from checkedContacts end up unchecked.
        checkedStates.clear();
        for (int i = 0; i < contactList.size(); i++) {
            boolean checked = false;
            for (ContactInfo contact : checkedContacts) {
                // Matched by id, so a checked contact with a null id never matches. For example,
                // checked ids {7} over rows with ids 3, 7, 9 mark only row 1.
                checked |= contact.getId() != null && contact.getId().equals(contactList.get(i).getId());
            }
            // set skips the limit check and the listener, so restoring a selection neither shows a
            // toast nor fires onCheckChanged.
            checkedStates.set(i, checked);
        }
    }

    /** Picker: the checked passengers, in list order; each gets the ticket SMS at its mobile. */
    public List<ContactInfo> getCheckedContacts() {
        List<ContactInfo> checked = new ArrayList<ContactInfo>();
        for (int i = 0; i < contactList.size(); i++) {
            if (checkedStates.get(i)) {
                // Reading the selection also flags each returned passenger for the SMS.
                contactList.get(i).isSendMsg = true;
                checked.add(contactList.get(i));
            }
        }
        return checked;
    }

    public void setPriceList(List<PriceInfo> prices) {
        this.prices = prices;
    }

    /** Order form: whether a row's insurance can be changed. */
    public void setInsureEnabled(boolean insureEnabled) {
        this.insureEnabled = insureEnabled;
    }

    @Override
    public void notifyDataSetChanged() {
        // The labels are updated after the base notify so they match the list just redrawn.
        super.notifyDataSetChanged();
        if (checkedStates != null) {
            int count = checkedStates.count();
            // For example, 2 rows checked with limitNumber 5 formats contact_checked_count with 2
            // and 5, and contact_ok_count with 2.
            mostPersonText.setText(context.getString(R.string.contact_checked_count, count, limitNumber));
            okButton.setText(context.getString(R.string.contact_ok_count, count));
        }
    }

    @Override
    public int getCount() {
        return contactList.size();
    }

    @Override
    public ContactInfo getItem(int position) {
        return contactList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Every view below is reset on each bind so no state
        // carries over between rows.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false);
        ContactInfo contact = contactList.get(position);
        boolean picker = checkedStates != null;
        ((TextView) row.findViewById(R.id.tv_contact_name)).setText(contact.getTckName());
        ((TextView) row.findViewById(R.id.tv_contact_cert)).setText(StringUtils.maskCertNo(contact.getCertNO()));
        ((TextView) row.findViewById(R.id.tv_contact_mobile)).setText(StringUtils.hideMobile(contact.getTckMobile()));
        final TextView typeText = (TextView) row.findViewById(R.id.tv_contact_type);
        String type = contact.getTckType();
        // A row with no ticket type shows the first price's type name. Only the shown text is
        // filled in; the contact itself is not changed.
        if (StringUtils.isEmpty(type) && !StringUtils.isEmptyList(prices)) {
            type = prices.get(0).getTckTypeName();
        }
        typeText.setText(type);
        typeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is routed by form: onPriceClick in the picker, chooseContactPrice on the
                // order form.
                if (checkedStates != null) {
                    listener.onPriceClick(position, typeText);
                } else {
                    listener.chooseContactPrice(position, typeText);
                }
            }
        });

        ImageView check = (ImageView) row.findViewById(R.id.iv_contact_check);
        check.setVisibility(picker ? View.VISIBLE : View.GONE);
        if (picker) {
            check.setImageResource(checkedStates.get(position) ? R.drawable.xuanze_gt_on : R.drawable.xuanze_gt_off);
        }
        row.findViewById(R.id.tv_contact_edit).setVisibility(picker ? View.VISIBLE : View.GONE);
        row.findViewById(R.id.tv_contact_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEdit(position);
            }
        });

        final CheckBox insure = (CheckBox) row.findViewById(R.id.cb_contact_insure);
        insure.setVisibility(picker ? View.GONE : View.VISIBLE);
        // The tick is set from the contact on every bind, so a recycled CheckBox does not keep
        // another row's tick.
        insure.setChecked(contact.isCheckbox());
        insure.setEnabled(insureEnabled);
        insure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time the click listener runs, the CheckBox has already toggled, so
                // isChecked is the new value.
                listener.onInsureChecked(position, insure.isChecked());
            }
        });
        row.findViewById(R.id.tv_contact_copy).setVisibility(picker ? View.GONE : View.VISIBLE);
        row.findViewById(R.id.tv_contact_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.copyContact(position);
            }
        });
        row.findViewById(R.id.tv_contact_remove).setVisibility(picker ? View.GONE : View.VISIBLE);
        row.findViewById(R.id.tv_contact_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.removeContact(position);
            }
        });
        return row;
    }

    /**
     * Check states by row. put(row, true) beyond limitNumber checked rows leaves the row unchecked and
     * shows promptStr; each change is told to onCheckChanged.
     */
    public class CheckedStates extends SparseBooleanArray {

        @Override
        public void put(int position, boolean checked) {
            // Only a new check is limited; unchecking, or re-checking a row already checked,
            // always passes. For example, with limitNumber 3 and 3 rows checked, checking a fourth
            // row shows promptStr and changes nothing.
            if (checked && !get(position) && count() >= limitNumber) {
                ToastUtil.show(context, promptStr);
                return;
            }
            set(position, checked);
            // Called for every accepted put, including unchecks.
            listener.onCheckChanged(position, checked);
        }

        /**
         * Writes without the limit check or the callback, and is used when restoring a selection.
         */
        void set(int position, boolean checked) {
            super.put(position, checked);
        }

        int count() {
            int count = 0;
            // Only true values are counted, because unchecked rows stay stored as false entries.
            for (int i = 0; i < size(); i++) {
                if (valueAt(i)) {
                    count++;
                }
            }
            return count;
        }
    }
}
