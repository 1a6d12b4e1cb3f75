/*
 * Binds a list of WandRight rows to grid cells. getCount and getView read whatever list is
 * current, and setItems swaps that list and makes the grid redraw.
 */
package com.alsania.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsania.domain.store.WandRight;
import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;

import java.util.List;

/** The rights grid of the VIP and guard store tabs: each right's icon and name. */
public class StoreGridAdapter extends BaseAdapter {
    private final Context context;
    private List<WandRight> items;

    public StoreGridAdapter(Context context, List<WandRight> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<WandRight> items) {
        this.items = items;
        // Swapping the field alone would leave the old cells on screen; this makes the grid call
        // getCount and getView again.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero cells instead of failing, so the adapter can be built or reset
        // with no data.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled cell when the grid offers one and inflates store_grid_item only for
        // new cells. A reused cell still shows its old icon and name, so both are set again below.
        View cell = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.store_grid_item, parent, false);
        WandRight right = items.get(position);
        ImageLoader.getInstance(context).displayImage(right.getUrl(), (ImageView) cell.findViewById(R.id.iv_store_grid));
        ((TextView) cell.findViewById(R.id.tv_store_grid)).setText(right.getName());
        return cell;
    }
}
