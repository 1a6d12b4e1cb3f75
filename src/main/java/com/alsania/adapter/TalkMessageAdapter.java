package com.alsania.adapter;

import android.text.method.LinkMovementMethod;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.domain.RichText;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's public chat lines (already formatted spans, clickable names). Keeps the last
 * MAX_LINES; autoScroll says whether the list follows new lines.
 */
public class TalkMessageAdapter extends RecyclerView.Adapter<TalkMessageAdapter.Holder> {
    private static final int MAX_LINES = 200;
    private final List<RichText> lines = new ArrayList<>();
    private boolean autoScroll = true;
    private boolean showAvatar;

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    public void addMessage(RichText text) {
        lines.add(text);
        if (lines.size() > MAX_LINES) lines.remove(0);
    }

    public boolean isAutoScroll() {
        return autoScroll;
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    /** Lines carry avatar spans when set; the line height follows them. */
    public void setShowAvatar(boolean showAvatar) {
        this.showAvatar = showAvatar;
    }

    public void release() {
        lines.clear();
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 4dp of vertical padding and 8dp of horizontal padding; at density 2 that is 8px and
        // 16px.
        int pad = (int) (4 * parent.getResources().getDisplayMetrics().density);
        text.setPadding(pad * 2, pad, pad * 2, pad);
        text.setTextColor(0xFFFFFFFF);
        text.setTextSize(14);
        // Needed for the clickable name spans to receive taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Set on every bind, not once, since a recycled view keeps whatever spacing it last had.
        holder.text.setLineSpacing(showAvatar ? 6 : 0, 1f);
        holder.text.setText(lines.get(position).getSpannedText());
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }
}
