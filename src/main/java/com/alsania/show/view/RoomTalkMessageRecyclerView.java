/*
 * A RecyclerView that keeps its context as a PullStreamActivity reference when it is created
 * inside one. The shorter constructors delegate to the three-argument one with a null attribute
 * set and a zero default style.
 */
package com.alsania.show.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.ui.show.PullStreamActivity;

public class RoomTalkMessageRecyclerView extends RecyclerView {
    private PullStreamActivity activity;

    public RoomTalkMessageRecyclerView(Context context) {
        this(context, null);
    }

    public RoomTalkMessageRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomTalkMessageRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(context instanceof PullStreamActivity) {
            activity = (PullStreamActivity)context;
        }
    }
}
