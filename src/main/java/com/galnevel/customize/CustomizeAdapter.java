package com.galnevel.customize;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.galnevel.datamodel.entities.ITypeData;

import java.util.ArrayList;

/**
 * A list adapter whose rows are built by its OnSetViewListener: onViewSet fills a new row (a Call)
 * once, onSetData binds the row to an item each time it is shown. Each row keeps its item, so a
 * click handler can read it back with Call.getData().
 */
public class CustomizeAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<ITypeData> list;
    private OnSetViewListener listener;

    public CustomizeAdapter(Context context) {
        this(new ArrayList<ITypeData>(), context);
    }

    public CustomizeAdapter(ArrayList<ITypeData> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setList(ArrayList<ITypeData> list) {
        this.list = list;
    }

    public void setAdapterListener(OnSetViewListener listener) {
        this.listener = listener;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public ITypeData getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Call call = (convertView instanceof Call) ? (Call) convertView : new Call(context);
        if (call.rowView == null && listener != null) {
            call.rowView = listener.onViewSet(context, call);
        }
        ITypeData data = getItem(position);
        call.data = data;
        if (listener != null) {
            listener.onSetData(call.rowView != null ? call.rowView : call, data, position);
        }
        return call;
    }

    /**
     * One row: holds the views that onViewSet put in it and the item it shows.
     */
    public static class Call extends LinearLayout {
        private ITypeData data;
        private View rowView;

        public Call(Context context) {
            super(context);
        }

        public ITypeData getData() {
            return data;
        }
    }

    public interface OnSetViewListener {
        /** Fills a new row, usually by inflating a layout into call; returns the row's view. */
        View onViewSet(Context context, Call call);

        /** Binds the row's view to the item at position. */
        void onSetData(View view, ITypeData data, int position);
    }
}
