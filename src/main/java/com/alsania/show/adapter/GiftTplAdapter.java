/*
 * Binds gift quantity templates to a single text view, showing either the count or a note.
 */
package com.alsania.show.adapter;

import android.content.Context;
import android.view.View;

import com.teltezo.ui.binding.GiftItemBinding;
import com.alsania.show.bean.GiftTpls;

import java.util.List;

public class GiftTplAdapter extends BindingAdapter<GiftTpls, GiftItemBinding> {

    public GiftTplAdapter(Context context, int layoutId, List<GiftTpls> items) {
        super(context, layoutId, items);
    }

    @Override
    public void bindItem(GiftItemBinding binding, GiftTpls item, View view, int position) {
        // A count of 0 or -1 shows the note instead; for example, a count of 10 shows "10".
        binding.tvText.setText((item.count == 0||item.count == -1 )?item.note:String.valueOf(item.count));
        // The tag lets click handlers read the template back from the row view.
        view.setTag(item);
    }
}
