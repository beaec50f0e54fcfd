/*
 * Lists the contact entries of the holder activity's current team member and opens a dialer,
 * browser or mail app when an entry is tapped. onAttach stores the activity and an AQuery bound to
 * it. onCreateView attaches a new LinkAdapter, whose constructor reads the team member, so
 * onAttach must run first. Each row shows the entry's key and value, an optional icon, and a
 * separator that is hidden on the last row.
 */
package com.galnevel.sections.multibio;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.MultibioContact;

import java.util.ArrayList;

public class GetInTouchFragment extends BaseFragment {

    private HolderActivity mActivity;
    private AQuery aQuery=null;


    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mActivity = (HolderActivity) getActivity();
        // Used by getView to load and clear the row icons.
        aQuery=new AQuery(mActivity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.get_in_touch_layout, null);
        ListView list = ((ListView) view.findViewById(R.id.get_in_touch_list));
        list.setAdapter(new LinkAdapter());
        return view;
    }


    class LinkAdapter extends BaseAdapter {


        ArrayList<MultibioContact> multibioContacts = new ArrayList<>();

        /**
         * Copies the entries once, so later changes to the team member's list are not shown by
         * this adapter. A null list leaves the adapter empty.
         */
        public LinkAdapter() {
            ArrayList<MultibioContact> tempMultibioContacts = mActivity.teamMember.getMultiBioContacts();
            if (tempMultibioContacts != null)
                multibioContacts.addAll(tempMultibioContacts);


        }

        @Override
        public int getCount() {
            return multibioContacts.size();
        }

        @Override
        public MultibioContact getItem(int position) {
            return multibioContacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, but their child views are looked up again on each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_multibio_get_in_touch_list_single_item, parent, false);
            }
            final ImageView imageView = ((ImageView) convertView.findViewById(R.id.icon));
            TextView tv_name = ((TextView) convertView.findViewById(R.id.tv_name));
            tv_name.setText(getItem(position).getKey());
            TextView tv_description = ((TextView) convertView.findViewById(R.id.tv_description));
            tv_description.setText(getItem(position).getValue());

            final MultibioContact multibioContact = getItem(position);


            // The literal text "null" is treated the same as a missing image.
            if (multibioContact.getImg() != null && !(multibioContact.getImg().equalsIgnoreCase("null"))) {
                String url = "" + multibioContact.getImg();
                url = url.replaceFirst("https", "http");
                // AQuery loads the image with the memory cache off, the file cache on, no target
                // width, and the no_img_large drawable as a fallback.
                aQuery.id(imageView).image(url, false, true, 0, R.drawable.no_img_large);
            } else {
                // Clearing stops a recycled row from showing the previous entry's icon.
                aQuery.id(imageView).clear();
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Type 1 dials the value as a tel: number, type 2 opens it as a URI, and type
                    // 3 opens a mailto: address. Any other type leaves the intent null, and the
                    // tap does nothing.
                    int type = multibioContact.getType();
                    String url = multibioContact.getValue();
                    Intent openAppIntent = null;
                    switch (type) {
                        case 1:
                            // phone number
                            openAppIntent = new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + url));
                            break;
                        case 2:
                            // web link
                            openAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            break;
                        case 3:
                            // e-mail address
                            openAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + url));
                            break;
                        default:
                            break;
                    }
                    if (openAppIntent != null) {
                        // A null result means no installed app handles the intent. The toast is
                        // shown instead of calling startActivity, which would otherwise throw.
                        if (openAppIntent.resolveActivity(mActivity.getPackageManager()) != null) {
                            mActivity.startActivity(openAppIntent);
                        } else {
                            Toast.makeText(mActivity, "No Application to handle this content", Toast.LENGTH_LONG).show();
                        }
                    }

                }

            });

            // The visibility is set in both branches because a recycled row may have had its
            // separator hidden.
            if (position == getCount() - 1) {
                convertView.findViewById(R.id.seperator).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.seperator).setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }
}
