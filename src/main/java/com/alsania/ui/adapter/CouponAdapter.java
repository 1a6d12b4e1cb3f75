/*
 * Lists coupon definitions in a RecyclerView where each row has a quantity from 1 to 99. The
 * quantity changes with plus and minus buttons or by typing, and a tap on the buy button reports
 * it. Quantities live in the counts array, which setCoupons keeps parallel to the coupon list.
 * Each bound count field carries its row position as a tag. The focus listener copies that tag and
 * the focus state into shared fields, and the text watcher writes typed values into counts only
 * for the row those fields name.
 */
package com.alsania.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jumei.ui.R;
import com.alsania.domain.resource.CouponDefInfo;
import com.alsania.image.ImageLoaderHelper;
import com.alsania.utils.MessageSpanHelper;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class CouponAdapter extends RecyclerView.Adapter {
    private List<CouponDefInfo> coupons;
    private CouponClickListener listener;
    private LayoutInflater inflater;
    /**
     * One quantity per coupon, indexed like coupons; it is null until setCoupons, which does no
     * harm while the list is empty because no rows are bound.
     */
    private int[] counts;

    /**
     * Focus state shared by every row and written by the focus listener in onBindViewHolder; the
     * watcher compares its own row's tag against focusedPosition before touching counts.
     */
    private int focusedPosition = 0;
    private boolean hasFocus = false;
    private boolean suppressWatcher = false;

    public CouponAdapter(Context context) {
        this.coupons = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CouponViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_prop_store, parent, false);
        return new CouponViewHolder(view);
    }

    public void setCountListener(CouponClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list and resets every quantity to 1, so counts entered for earlier coupons are
     * dropped; the list must not be null, since its size sizes the counts array.
     */
    public void setCoupons(List<CouponDefInfo> coupons) {
        this.coupons = coupons;
        counts = new int[coupons.size()];
        for (int i = 0; i < coupons.size(); i++)
            counts[i] = 1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final CouponViewHolder holder = (CouponViewHolder) viewHolder;
        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Reports the coupon, its current quantity and the position captured when this
                    // row was bound.
                    listener.onCountChanged(coupons.get(position), counts[position], position);
                }
            }
        });
        holder.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing while the field is empty; otherwise a count of 99 stays 99 and any
                // lower value goes up by one, and setText runs the watcher again.
                if (StringUtils.isEmpty(holder.countEdit.getText().toString()))
                    return;
                int count = Integer.parseInt(holder.countEdit.getText().toString()) + 1;
                if (count > 99)
                    return;
                counts[position] = count;
                holder.countEdit.setText(String.valueOf(count));
            }
        });
        holder.minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isEmpty(holder.countEdit.getText().toString()))
                    return;
                int count = Integer.parseInt(holder.countEdit.getText().toString()) - 1;
                // The floor is 1: from 1 the tap is ignored, and from 5 it stores and shows 4.
                if (count < 1)
                    return;
                counts[position] = count;
                holder.countEdit.setText(String.valueOf(count));
            }
        });

        ImageLoaderHelper.loadImageNoCache(holder.itemView.getContext(), coupons.get(position).getImage(), holder.image);
        holder.nameEdit.setText(coupons.get(position).getName());
        SpannableStringBuilder style = new SpannableStringBuilder();
        style = MessageSpanHelper.appendColoredText(style, Utils.formatNumber(String.valueOf(coupons.get(position).getPrice())), R.color.store_money_color, 15);
        style = MessageSpanHelper.appendColoredText(style, "乐币", R.color.store_user_name_color, 12);
        holder.priceText.setText(style);
        // Shows the stored quantity and puts the cursor after it. The field is tagged with its
        // position so the focus listener and watcher can tell which row it belongs to.
        holder.countEdit.setText(String.valueOf(counts[position]));
        holder.countEdit.setSelection(holder.countEdit.getText().toString().length());
        holder.countEdit.setTag(position);
        holder.countEdit.clearFocus();
        holder.countEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                int selectedPosition = (Integer) holder.countEdit.getTag();
                if (focusedPosition != selectedPosition)
                    return;
                // An empty or zero field stores 1 in counts but leaves the text as typed.
                if (editable.toString().equals("") || Integer.parseInt(editable.toString()) == 0) {
                    counts[focusedPosition] = 1;
                    return;
                }
                // Counts above 99 are cut back by dropping the last digit
                if (Integer.parseInt(editable.toString()) > 99) {
                    holder.countEdit.setText(editable.toString().substring(0, editable.toString().length() - 1));
                }
                try {
                    // Keeps the cursor at the end after edits; an exception from setSelection is
                    // printed and ignored.
                    holder.countEdit.setSelection(editable.toString().length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only the entry at focusedPosition is written, and only while hasFocus is true
                // and suppressWatcher is false. A value over 99 is stored without its last digit,
                // so typing 150 stores 15; any other value is stored as parsed.
                for (int i1 = 0; i1 < coupons.size(); i1++) {
                    if (i1 == focusedPosition) {
                        if (hasFocus) {
                            if (!suppressWatcher) {
                                if (Integer.parseInt(editable.toString()) > 99) {
                                    String newValue = editable.toString().substring(0, editable.toString().length() - 1);
                                    int count = Integer.parseInt(newValue);
                                    counts[focusedPosition] = count;
                                } else {
                                    int count = Integer.parseInt(editable.toString());
                                    counts[focusedPosition] = count;
                                }
                            }
                        }
                    }
                }
            }
        });
        holder.countEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Reads the position from the tag set in onBindViewHolder and records whether this
                // field gained or lost focus.
                focusedPosition = (int) view.getTag();
                hasFocus = b;
            }
        });
    }

    public interface CouponClickListener {
        void onCountChanged(CouponDefInfo defInfo, int count, int position);
    }

    private class CouponViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        EditText nameEdit;
        TextView priceText;
        TextView buyButton;
        TextView plusButton;
        TextView minusButton;
        EditText countEdit;

        public CouponViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_prop_img);
            nameEdit = (EditText) itemView.findViewById(R.id.tv_prop_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            buyButton = (TextView) itemView.findViewById(R.id.tv_buy);
            plusButton = (TextView) itemView.findViewById(R.id.tv_plus);
            minusButton = (TextView) itemView.findViewById(R.id.tv_minus);
            countEdit = (EditText) itemView.findViewById(R.id.et_price);
        }
    }
}
