/*
 * Lists army mass entries one per row. Each row view is inflated as an ArmyMassDataItem, which
 * binds its entry together with a click listener passed in by the caller.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jumei.ui.R;
import com.alsania.show.bean.ArmyMassListBean;
import com.alsania.view.ArmyMassDataItem;

import java.util.ArrayList;

public class ArmyMassAdapter extends BaseAdapter {

    private int count = 0;    // 数量
    private ArrayList<ArmyMassListBean> data;
    private View.OnClickListener clickListener;
    private Activity mActivity;

    public ArmyMassAdapter(Activity context, View.OnClickListener l) {
        this.clickListener = l;
        this.mActivity = context;
    }

    public void setData(ArrayList<ArmyMassListBean> list) {
        // count mirrors the list size, and null gives zero, so getView is not called for a null
        // list. No refresh is triggered here, so the caller must notify the adapter for the list
        // to redraw.
        data = list;
        if (list != null && list.size() > 0)
            count = list.size();
        else
            count = 0;
    }

    @Override
    public int getCount() {

        return count;
    }

    @Override
    public Object getItem(int position) {

        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ArmyMassListBean value = data.get(position);
        Context context = mActivity.getBaseContext();
        // A fresh view is inflated on every call and convertView is not reused. The layout's root
        // must be an ArmyMassDataItem for this cast to succeed.
        final ArmyMassDataItem item = (ArmyMassDataItem) LayoutInflater.from(context).inflate(R.layout.army_mass_list_adapter, parent, false);
        item.bind(value, clickListener);
        return item;
    }
}
