/*
 * Shows a list of rewards the user can redeem, built from tab data cached in the local database;
 * no network call is made here. Construction inflates the layout, reads the stored JSON for the
 * current home tab, parses it into reward models and binds them through a CustomizeAdapter whose
 * listener inflates each row and fills in the title, points and thumbnail. Tapping a row checks
 * the shared point balance in Utility.userPoints and either shows a toast or posts a message to
 * the hosting HolderActivity's handler to open the redeem details fragment. The context must be a
 * HolderActivity, because row binding and click handling cast it.
 */
package com.galnevel.spendloyalty;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.customize.CustomizeAdapter;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.ITypeData;
import com.galnevel.db.DBProvider;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.ResourceUtil;
import com.galnevel.utilities.ToastUtil;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONObject;

public class SpendLoyaltyOffersListLayout extends LinearLayout {

    private Context mContext;
    private View rootLayout;
    private CustomizeAdapter adapter;
    /**
     * Backs both the adapter's copy and the click lookup by position; the parse result replaces it
     * as a whole rather than being appended.
     */
    private ArrayList<SpendLoyaltyGetRedeemsModel> spendLoyaltyGetRedeemsModels = new ArrayList<SpendLoyaltyGetRedeemsModel>();

    public SpendLoyaltyOffersListLayout(Context context) {
        super(context);
        initUI(context);
    }

    public SpendLoyaltyOffersListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    private void initUI(final Context context) {

        this.mContext = context;

        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // With this view passed as the root, the inflated children are attached directly to this
        // LinearLayout, and the returned root is this view, so later findViewById calls search its
        // children.
        rootLayout = mInflater.inflate(R.layout.spend_loyalty_redeem_layout, this);

        // Loading runs synchronously inside the constructor, so the list is bound before the view
        // is first laid out.
        getRedeemsList();
    }

    private void getRedeemsList() {
        DBProvider bdPro = DBProvider.getDatabaseHandle();
        bdPro.open();
        try {
            // The tab id comes from the static SpendLoyaltyWithTabsFragment.homeTabData, which
            // must be set before this view is created; any exception, including malformed or
            // missing JSON, is caught below and leaves the list with no adapter.
            spendLoyaltyGetRedeemsModels = JSONParsingData.getInstance().setRewardsData(new JSONObject(bdPro.getSectionsTableManager().getTabData(SpendLoyaltyWithTabsFragment.homeTabData.get_id())));
            setListAdapter();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setListAdapter() {
        // The adapter takes ITypeData items, so the reward models are copied into a list of that
        // type in the same order, which keeps adapter positions equal to model indexes.
        ArrayList<ITypeData> datas = new ArrayList<ITypeData>();
        datas.addAll(spendLoyaltyGetRedeemsModels);
        final ListView listView = (ListView) rootLayout.findViewById(R.id.listView);
        adapter = new CustomizeAdapter(datas, mContext);
        adapter.setAdapterListener(new CustomizeAdapter.OnSetViewListener() {
            // A single field shared by all rows; each onSetData call overwrites it before using
            // it.
            SpendLoyaltyGetRedeemsModel obj;

            @Override
            public View onViewSet(Context context, CustomizeAdapter.Call call) {
                LayoutInflater layoutInflater = ((Activity) mContext).getLayoutInflater();
                View convertView = layoutInflater.inflate(R.layout.spend_loyalty_redeem_list_item, call);
                return convertView;
            }

            @Override
            public void onSetData(View convertView, ITypeData data, int position) {
                obj = (SpendLoyaltyGetRedeemsModel) data;
                TextView tv1 = (TextView) convertView.findViewById(R.id.titleTV);
                TextView tv2 = (TextView) convertView.findViewById(R.id.pointsTV);
                ImageView eventIconImageView = (ImageView) convertView.findViewById(R.id.eventIconImageView);
                RelativeLayout rl = (RelativeLayout) convertView.findViewById(R.id.rightRL);

                // Colours come from the holder activity's top bar model as hex text without '#',
                // so the '#' is prefixed for Color.parseColor, which throws
                // IllegalArgumentException on text it cannot parse.
                rl.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(7, 7, 7, 7, Color.parseColor("#" + ((HolderActivity) mContext).homeTopBarModel.getBackground_color())));
                tv2.setTextColor(Color.parseColor("#" + ((HolderActivity) mContext).homeTopBarModel.getText_color()));

                tv1.setText(obj.getTitle());
                tv2.setText(obj.getRedemption_points());

                AQuery aq = new AQuery(mContext);

                String imageURL = obj.getImage();
                // A null URL, the literal text "null" in any case, and an empty string are all
                // treated as no image, and the row falls back to the app icon.
                if (imageURL != null && !imageURL.equalsIgnoreCase("null") && !imageURL.equalsIgnoreCase("")) {
                    // The URL is rewritten to a 150 by 150 thumbnail before the cache lookup, so
                    // the lookup and the download below use the same key.
                    imageURL = Utility.getSquareImageThumbPhotoURL(imageURL, 150, 150);

                    Bitmap bitmap = aq.getCachedImage(imageURL);
                    if (bitmap != null) {
                        eventIconImageView.setImageBitmap(bitmap);
                    } else {
                        // The target width is the ImageView's current width, which can still be 0
                        // if the row has not been laid out yet.
                        int reqWidth = aq.id(eventIconImageView).getImageView().getWidth();
                        aq
                                .id(eventIconImageView)
                                .image(imageURL, false, true, reqWidth, -1,
                                        new BitmapAjaxCallback() {

                                            @Override
                                            protected void callback(String url, ImageView iv, Bitmap bm,
                                                                    com.androidquery.callback.AjaxStatus status) {

                                                // The superclass callback runs first; the override
                                                // then replaces the result with the app icon
                                                // whenever no bitmap arrived.
                                                super.callback(url, iv, bm, status);

                                                if (bm == null) {
                                                    iv.setImageDrawable(AppConstants.appIconResourceID);
                                                } else {
                                                    iv.setImageBitmap(bm);
                                                }
                                            }

                                        });
                    }
                } else {
                    eventIconImageView.setImageDrawable(AppConstants.appIconResourceID);
                }
            }
        });
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SpendLoyaltyGetRedeemsModel data = spendLoyaltyGetRedeemsModels.get(position);
                String msg;
                // A zero balance is rejected before the points text is parsed. For example, a
                // reward costing "500" with a balance of 300 reaches the next branch and shows the
                // message with XXXX replaced by 300, while a balance of exactly 500 passes to the
                // open step.
                if (Utility.userPoints == 0) {
                    msg = ResourceUtil.getString(R.string.error_msg_less_points_zero);
                    ToastUtil.showSmallToast(mContext, msg);
                } else if (Integer.parseInt(data.getRedemption_points()) > Utility.userPoints) {
                    msg = ResourceUtil.getString(R.string.error_msg_less_points_redeem).replace("XXXX", String.valueOf(Utility.userPoints));
                    ToastUtil.showSmallToast(mContext, msg);
                } else {
                    // arg1 selects the action in HolderActivity's handler, and the bundle carries
                    // the tab data, the fragment class name and the chosen reward under the keys
                    // that the handler side reads.
                    Message msg1 = new Message();
                    msg1.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("HOME_TAB_DATA", SpendLoyaltyWithTabsFragment.homeTabData);
                    bundle.putString("PROPERTY_FRAGMENT_NAME", SpendLoyaltyRedeemDetailsFragment.class.getName());
                    bundle.putParcelable("DATA_BUNDLE_REDEEM_DETAILS", data);
                    msg1.obj = bundle;
                    ((HolderActivity) mContext).mHandler.sendMessage(msg1);
                }
            }
        });
    }
}
