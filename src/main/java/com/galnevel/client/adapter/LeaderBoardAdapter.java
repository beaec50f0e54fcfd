/*
 * Renders leaderboard rows showing rank, photo, name and points. The constructor reads a style
 * JSON string from shared preferences and parses it into a HomeTopBarModel once. getView then uses
 * that model to colour each row, and skips the styling when parsing failed. Photos load through an
 * ImageLoader owned by the adapter, and rows are recycled through a ViewHolder kept in the view
 * tag.
 */
package com.galnevel.client.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnevel.client.R;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.LeaderBoardDataModel;
import com.galnevel.imageloader.ImageLoader;
import com.galnevel.style.datamodel.HomeTopBarModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONObject;

public class LeaderBoardAdapter extends ArrayAdapter<LeaderBoardDataModel> {
    private ImageLoader imageLoader;
    private ArrayList<LeaderBoardDataModel> leaderBoardDataModelList;
    private Context mContext;
    private static final String TAG = LeaderBoardAdapter.class.getSimpleName();
    private HomeTopBarModel homeTopBarModel;

    public LeaderBoardAdapter(Context pContext, int pResource, int pTextViewResourceId, ArrayList<LeaderBoardDataModel> objects) {
        super(pContext, pResource, pTextViewResourceId, objects);
        this.mContext = pContext;
        this.leaderBoardDataModelList = objects;
        // One loader per adapter, shared by every row it binds.
        imageLoader = new ImageLoader(mContext);
        SharedPreferences prefs = mContext.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_MULTI_PROCESS);
        try {
            // The style JSON lives under the key "all". If the key is absent or the text does not
            // parse, the exception is only printed and homeTopBarModel stays null, which getView
            // checks before styling.
            homeTopBarModel = JSONParsingData.getInstance().setHomeTopBarStyle(new JSONObject(prefs.getString("all", null)));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
        View row = pConvertView;
        ViewHolder viewHolder;
        if (row == null) {
            row = View.inflate(mContext, R.layout.leader_board_listitem_layout, null);

            viewHolder = new ViewHolder(row);
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();

        }

        LeaderBoardDataModel data = leaderBoardDataModelList.get(pPosition);

        final String imagePath = data.getImageUrl();

        if (imagePath.startsWith("http:")){
            data.setImageUrl(data.getImageUrl().replace("http:", "https:"));
        }
        imageLoader.DisplayImage(data.getImageUrl(), viewHolder.iv_photo);

        // Rank is the 1-based list position: position 0 shows "1", position 9 shows "10".
        viewHolder.tv_serial_no.setText(String.valueOf(pPosition + 1));
        viewHolder.tv_name.setText(data.getName());
        // Without this guard a failed preferences parse would cause a NullPointerException on
        // every bind. With it, rows just keep their layout defaults.
        if (homeTopBarModel != null) {
            viewHolder.rl_02.setBackgroundColor(Color.parseColor("#" + homeTopBarModel.getBackground_color()));
            viewHolder.tv_points.setTextColor(Color.parseColor("#" + homeTopBarModel.getText_color()));
            Utility.setBottomTextStyles(viewHolder.tv_points_label, homeTopBarModel.getFont(), homeTopBarModel.getText_color(), homeTopBarModel.getText_size());
        }

        // Logs at error level on every bind, including when a row is recycled while scrolling.
        Log.e(TAG,"LeaderData "+data.getName() + "****" +data.getImageUrl());

        viewHolder.tv_points.setText(data.getPoints());

        return row;
    }


    class ViewHolder {
        TextView tv_serial_no, tv_name, tv_points, tv_points_label;
        ImageView iv_photo;
        RelativeLayout  rl_02;
        public ViewHolder(View pView) {

            iv_photo = (ImageView) pView.findViewById(R.id.iv_photo);
            tv_serial_no = (TextView) pView.findViewById(R.id.tv_serial_no);
            tv_name = (TextView) pView.findViewById(R.id.tv_name);
            tv_points = (TextView) pView.findViewById(R.id.tv_points);
            rl_02 =(RelativeLayout)pView.findViewById(R.id.rl_02);
            tv_points_label = (TextView)pView.findViewById(R.id.tv_points_label);

        }
    }
}
