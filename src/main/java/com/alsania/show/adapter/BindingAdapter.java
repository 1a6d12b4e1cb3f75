/*
 * Base for ListView-style adapters whose rows use data binding. getView inflates the layout given
 * at construction once for each new row, reuses the binding stored on a recycled row, and passes
 * the binding, item, row view and position to the subclass's bindItem. The row count follows the
 * held list, and a null list means zero rows.
 */
package com.alsania.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import java.util.List;

/**
 * 包括自定义封装的Adapter
 */
public abstract class BindingAdapter<U,T extends ViewDataBinding> extends BaseAdapter {

    protected Context context;
    private int layoutId;
    protected List<U> items;

    public BindingAdapter(Context context, int layoutId, List<U> items) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
    }

    /**
     * 绑定数据到Dataiding ，不负责处理带有特殊意义的UI显示，例如选中效果
     */
    public abstract void bindItem(T binding, U item, View view, int position);


    /**
     * Only swaps the reference; rows change on screen only after notifyDataSetChanged is called on
     * this adapter.
     */
    protected void setItems(List<U> items) {
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        T binding;
        View view;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflating through DataBindingUtil attaches the binding to the root view, which lets
            // getBinding find it again when this row comes back as convertView.
            binding = DataBindingUtil.inflate(inflater, layoutId, null, false);
            view = binding.getRoot();
        } else {
            view = convertView;
            binding = DataBindingUtil.getBinding(convertView);
        }
        bindItem(binding,items.get(position), view, position);
        return view;
    }

}
