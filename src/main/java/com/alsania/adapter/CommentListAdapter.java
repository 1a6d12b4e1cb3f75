package com.alsania.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsania.domain.CommentInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.photo.PhotoCommentsActivity;
import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;

import java.util.List;

/**
 * A photo's comments (photo pid, owner fuid, photo type). A row replies to its writer, the
 * avatar opens the writer's card.
 */
public class CommentListAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<CommentInfo> comments;
    private final int pid;
    private final int fuid;

    /**
     * Recycled rows keep old text and listeners, so every view and both click listeners below are
     * set again on each call.
     */
    public CommentListAdapter(Activity activity, List<CommentInfo> comments, int pid, int fuid, int type) {
        this.activity = activity;
        this.comments = comments;
        this.pid = pid;
        this.fuid = fuid;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.screens_row, parent, false);
        CommentInfo c = comments.get(position);
        ImageView avatar = row.findViewById(R.id.iv_screens_row);
        ImageLoader.getInstance(activity).displayImage(c.getAvatar(), avatar);
        // The card screen reads the user id from the "id" extra; the captured comment is the one
        // at this position, not an earlier one.
        avatar.setOnClickListener(v -> activity.startActivity(new Intent(activity, CardActivity.class).putExtra("id", c.getUid())));
        // A null or empty target means a top-level comment, so the title is the writer alone;
        // otherwise the reply format takes writer and target.
        String target = c.getTargetNickname();
        ((TextView) row.findViewById(R.id.tv_screens_row_title)).setText(TextUtils.isEmpty(target) ? c.getNickname()
                : activity.getString(R.string.screens_comment_reply, c.getNickname(), target));
        ((TextView) row.findViewById(R.id.tv_screens_row_text)).setText(c.getContent());
        row.setOnClickListener(v -> {
            // Replying needs the photo screen; under any other host a row tap does nothing.
            if (activity instanceof PhotoCommentsActivity) {
                ((PhotoCommentsActivity) activity).replyToUser(pid, fuid, c.getUid(), c.getNickname());
            }
        });
        return row;
    }
}
