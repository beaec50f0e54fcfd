/*
 * Renders a list of ActivityDataModel rows in which row 0 is shown only as header text and every
 * later row shows a name and a points value. Later rows take their colours and font from the
 * homeTopBarModel of the hosting HolderActivity. Rows are recycled through a ViewHolder kept in
 * each view's tag.
 */
package com.galnevel.client.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.ActivityDataModel;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

public class ActivityAdapter extends ArrayAdapter<ActivityDataModel> {
    /**
     * Same list instance handed to the superclass, so getView reads exactly the items the
     * ArrayAdapter counts.
     */
    private ArrayList<ActivityDataModel> activityDataList;
    private Context mContext;

    public ActivityAdapter(Context pContext, int pResource, int pTextViewResourceId, ArrayList<ActivityDataModel> objects) {
        super(pContext, pResource, pTextViewResourceId, objects);
        this.mContext = pContext;
        this.activityDataList = objects;
    }

    @Override
    public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
        View row = pConvertView;
        ViewHolder viewHolder;
        // A row is inflated and its views looked up only when there is nothing to recycle; after
        // that the cached holder is reused.
        if (row == null) {
            row = View.inflate(mContext, R.layout.activity_based_points_listitem_layout, null);

            viewHolder = new ViewHolder(row);
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }

        ActivityDataModel activityDataModel = activityDataList.get(pPosition);

        // Both branches set the visibility of both views, because a recycled row may last have
        // been bound in the other branch.
        if (pPosition == 0) {
            viewHolder.rl_body.setVisibility(View.GONE);
            viewHolder.tv_static.setVisibility(View.VISIBLE);
            viewHolder.tv_static.setText(activityDataModel.getName());
        } else {
            viewHolder.rl_body.setVisibility(View.VISIBLE);
            viewHolder.tv_static.setVisibility(View.GONE);
            // mContext must be a HolderActivity or the cast throws ClassCastException. Colours are
            // stored without the leading '#', so "FF8800" becomes "#FF8800". Color.parseColor
            // throws IllegalArgumentException on a malformed value.
            viewHolder.rl_right.setBackgroundColor(Color.parseColor("#" + ((HolderActivity)mContext).homeTopBarModel.getBackground_color()));
            viewHolder.tv_points.setTextColor(Color.parseColor("#" + ((HolderActivity)mContext).homeTopBarModel.getText_color()));
            Utility.setBottomTextStyles(viewHolder.tv_earn_lebel, ((HolderActivity)mContext).homeTopBarModel.getFont(), ((HolderActivity)mContext).homeTopBarModel.getText_color(), ((HolderActivity)mContext).homeTopBarModel.getText_size());
            viewHolder.tv_name.setText(activityDataModel.getName());
            viewHolder.tv_points.setText(activityDataModel.getPoints());
        }

        return row;
    }


    /**
     * Caches the six child views of one inflated row. Both the header views and the body views are
     * cached, so one holder serves either kind of row.
     */
    class ViewHolder {
        TextView tv_name, tv_points, tv_earn_lebel, tv_static;
        RelativeLayout rl_right, rl_body;

        public ViewHolder(View pView) {
            tv_name = (TextView) pView.findViewById(R.id.tv_name);
            tv_points = (TextView) pView.findViewById(R.id.tv_points);
            tv_earn_lebel = (TextView)pView.findViewById(R.id.tv_earn_lebel);
            tv_static = (TextView) pView.findViewById(R.id.tv_static);
            rl_right = (RelativeLayout) pView.findViewById(R.id.rl_right);
            rl_body = (RelativeLayout) pView.findViewById(R.id.rl_body);
        }
    }
}
