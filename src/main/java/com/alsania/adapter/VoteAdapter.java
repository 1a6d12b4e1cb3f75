package com.alsania.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsania.domain.ProductInfo;
import com.alsania.ui.activity.VoteActivity;
import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;

import java.util.List;

/**
 * Ways to vote in an event: free votes first (selected), then paid items, the first paid one
 * under its section title. A free vote is cast at once (sendVote), a paid one buys the item (sendVoteToTa).
 */
public class VoteAdapter extends BaseAdapter {
    private final VoteActivity activity;
    private final List<ProductInfo> products;

    public VoteAdapter(VoteActivity activity, List<ProductInfo> products) {
        this.activity = activity;
        this.products = products;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows recycle, so every field and the listener are set on each call.
        View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.vote_item, parent, false);
        ProductInfo p = products.get(position);
        TextView header = row.findViewById(R.id.tv_vote_item_header);
        // Rows without a title hide the header. It is reset on each bind so a recycled row doesn't
        // keep a stale one.
        header.setVisibility(TextUtils.isEmpty(p.title) ? View.GONE : View.VISIBLE);
        header.setText(p.title);
        ImageLoader.getInstance(activity).displayImage(p.getImage(), (ImageView) row.findViewById(R.id.iv_vote_item));
        ((TextView) row.findViewById(R.id.tv_vote_item_name)).setText(p.getName());
        ((TextView) row.findViewById(R.id.tv_vote_item_desc)).setText(p.getDescr());
        Button action = row.findViewById(R.id.btn_vote_item);
        // A null or empty button label falls back to the default vote text.
        action.setText(TextUtils.isEmpty(p.getButton()) ? activity.getString(R.string.vote_to_ta) : p.getButton());
        action.setOnClickListener(v -> {
            // selected marks a free vote, which is cast directly; any other item goes through the
            // purchase path.
            if (p.selected) activity.sendVote(p);
            else activity.sendVoteToTa(p);
        });
        return row;
    }
}
