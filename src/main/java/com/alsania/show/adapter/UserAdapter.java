/*
 * Binds users into the gift item layout, showing each user's nickname in its text view; unlike the
 * template adapter, it sets no tag on the row.
 */
package com.alsania.show.adapter;

import android.content.Context;
import android.view.View;

import com.teltezo.ui.binding.GiftItemBinding;
import com.alsania.show.bean.UserBean;

import java.util.List;

public class UserAdapter extends BindingAdapter<UserBean, GiftItemBinding> {

    public UserAdapter(Context context, int layoutId, List<UserBean> items) {
        super(context, layoutId, items);
    }

    @Override
    public void bindItem(GiftItemBinding binding, UserBean item, View view, int position) {
        binding.tvText.setText(item.getNickname());
    }
}
