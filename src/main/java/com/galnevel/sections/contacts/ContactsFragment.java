/*
 * Turns a tab's stored JSON into a list of contact rows and opens the matching app when a row is
 * tapped. onCreate reads the tab from the HOME_TAB_DATA argument, loads its content from the local
 * database and runs it through parseContacts into mContacts. If nothing usable remains, it shows a
 * no-content dialog. onCreateView then binds ContactsAdapter to that same list and sends taps
 * through intentFor, so both the adapter and the click handler index mContacts by position and
 * rely on onCreate having filled it first.
 */
package com.galnevel.sections.contacts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.db.DBProvider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The contacts section (13): the tab's contact entries, each a label, a value and an optional
 * icon, laid out like a team member's "get in touch" list. A tap dials a phone number (type 1),
 * opens a web link (2), writes an e-mail (3) or shows an address on a map (4).
 * The tab content is a JSON array of {"key", "value", "type", "img"}.
 */
public class ContactsFragment extends BaseFragment {

    /**
     * These are the type codes read from each entry's "type" field. Any other value, including the
     * 0 that optInt gives for a missing or non-numeric type, makes intentFor return null, so the
     * row does nothing when tapped.
     */
    static final int TYPE_PHONE = 1;
    static final int TYPE_WEB = 2;
    static final int TYPE_EMAIL = 3;
    static final int TYPE_ADDRESS = 4;

    /**
     * Set from the arguments in onCreate. Its id selects both the tab data and the section
     * background, and its custom name titles the empty dialog.
     */
    private HomeTabData homeTabData;
    /**
     * Starts empty, so if parsing throws, getCount is 0 and the empty dialog shows. Otherwise it
     * is replaced by the parsed list, which the adapter and the click handler both read by
     * position.
     */
    private ArrayList<Contact> mContacts = new ArrayList<Contact>();

    /**
     * One entry of the tab content.
     */
    static class Contact {
        String key;
        String value;
        /**
         * One of the TYPE_ codes, or 0 when the field is missing.
         */
        int type;
        /**
         * Null when the entry has no img key. The adapter also treats "" and "null" as no icon.
         */
        String img;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }
        DBProvider bdPro = DBProvider.getDatabaseHandle();
        bdPro.open();
        // A malformed tab content is only logged here, leaving mContacts as the empty list it
        // started as.
        try {
            mContacts = parseContacts(bdPro.getSectionsTableManager().getTabData(homeTabData.get_id()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both an empty array and an array whose entries all had blank values end here, because
        // parseContacts already dropped the blank ones.
        if (mContacts.size() == 0) {
            new AlertDialog.Builder(getActivity()).setTitle(homeTabData.getTab_custom_name()).setCancelable(false)
                    .setMessage(R.string.no_content_found)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Entries without a value are left out.
     */
    static ArrayList<Contact> parseContacts(String tabData) throws JSONException {
        ArrayList<Contact> contacts = new ArrayList<Contact>();
        // Throws JSONException when the text is not a JSON array; onCreate catches it.
        JSONArray array = new JSONArray(tabData);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            Contact contact = new Contact();
            contact.key = object.optString("key");
            // Trimmed so that a value of only spaces counts as empty in the check below; for
            // example "  abc " becomes "abc".
            contact.value = object.optString("value").trim();
            contact.type = object.optInt("type");
            // The null fallback makes a missing img come back as null rather than "".
            contact.img = object.optString("img", null);
            // Drops empty values and the literal text "null" in any case, so an entry whose value
            // is "NULL" is skipped.
            if (contact.value.length() > 0 && !contact.value.equalsIgnoreCase("null")) {
                contacts.add(contact);
            }
        }
        return contacts;
    }

    /**
     * What a tap on an entry opens; null for a type that has no action.
     */
    static Intent intentFor(int type, String value) {
        switch (type) {
            case TYPE_PHONE:
                // ACTION_DIAL only fills in the dialer and places no call.
                return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value));
            case TYPE_WEB:
                return new Intent(Intent.ACTION_VIEW, Uri.parse(value.contains("://") ? value : "http://" + value));
            case TYPE_EMAIL:
                return new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + value));
            case TYPE_ADDRESS:
                // The address is URL-encoded into the q parameter so that spaces and commas
                // survive. The 0,0 point with a query asks the map app to search for the text.
                return new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(value)));
            default:
                return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((HolderActivity) getActivity()).setSectionBackgroundImage(homeTabData.get_id());
        View view = inflater.inflate(R.layout.get_in_touch_layout, container, false);
        ListView list = (ListView) view.findViewById(R.id.get_in_touch_list);
        list.setAdapter(new ContactsAdapter());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into mContacts because the adapter shows that list in
                // order, with no headers.
                Intent intent = intentFor(mContacts.get(position).type, mContacts.get(position).value);
                if (intent == null) {
                    return;
                }
                // Checks that some app can take the intent before starting it. With no handler,
                // startActivity would throw ActivityNotFoundException.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "No Application to handle this content", Toast.LENGTH_LONG).show();
                }
            }
        });
        return view;
    }

    private class ContactsAdapter extends BaseAdapter {
        /**
         * One AQuery bound to the activity, reused for every row's icon.
         */
        private final AQuery aQuery = new AQuery(getActivity());

        @Override
        public int getCount() {
            return mContacts.size();
        }

        @Override
        public Contact getItem(int position) {
            return mContacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when the list offers no recycled view. A recycled row gets
            // every field rewritten below, including the icon, so none of its old data stays.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_multibio_get_in_touch_list_single_item, parent, false);
            }
            Contact contact = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(contact.key);
            ((TextView) convertView.findViewById(R.id.tv_description)).setText(contact.value);
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            if (contact.img != null && contact.img.length() > 0 && !contact.img.equalsIgnoreCase("null")) {
                // The arguments after the address are AQuery's memory-cache flag (off), file-cache
                // flag (on), target width (0) and fallback image.
                aQuery.id(icon).image(contact.img, false, true, 0, R.drawable.no_img_large);
            } else {
                icon.setImageResource(R.drawable.no_img_large);
            }
            // Hides the divider under the last row only: with 3 rows, position 2 gets GONE while
            // positions 0 and 1 get VISIBLE.
            convertView.findViewById(R.id.seperator).setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
            return convertView;
        }
    }
}
