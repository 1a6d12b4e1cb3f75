/*
 * Shows a room's audience as RecyclerView rows, each with an avatar and a credit-level image.
 * setAudiences copies the given beans into the adapter's own list and redraws everything.
 * onCreateViewHolder and onBindViewHolder hand off to createAudienceHolder and bindAudienceHolder.
 * Tapping a row whose uid is positive logs a click event tagged with the room id, then posts a
 * ShowDialogEvent carrying that uid on the default EventBus for a subscriber to act on.
 */
package com.alsania.show.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.image.ResourceConfig;
import com.alsania.show.bean.RoomAudienceBean;
import com.alsania.show.event.ShowDialogEvent;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.ImageLoadListener;
import com.alsania.utils.ScaledImageListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class AudienceAdapter extends RecyclerView.Adapter {
    /**
     * This list belongs to the adapter and is never reassigned, only cleared and refilled, so the
     * caller's list is never held directly.
     */
    private ArrayList<RoomAudienceBean> audiences = new ArrayList<>();
    /**
     * Sent as the roomId parameter of the tracking event when an audience member is tapped.
     */
    private int roomId;

    public AudienceAdapter(int roomId) {
        this.roomId = roomId;
    }

    public AudienceViewHolder createAudienceHolder(ViewGroup viewGroup, int itemType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.room_audience_horizontal_item_layout, null);
        AudienceViewHolder holder = new AudienceViewHolder(view);

        return holder;
    }

    public void bindAudienceHolder(AudienceViewHolder holder, int position) {
        // Declared final so the click listener created below captures this row's bean. A new
        // listener replaces the old one on each bind, so a recycled row acts on the member it now
        // shows.
        final RoomAudienceBean audience = audiences.get(position);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A uid of zero or below is ignored: no event is tracked and no dialog request is
                // posted.
                if (audience.getUid() > 0) {
                    Tracker.getInstance().track(EventBuilder.create()
                            .withCategory("TopRoomMember")
                            .withPage("RoomHome")
                            .withAction("UserProfile")
                            .withType(EventType.Click)
                            .withParam("roomId", roomId)
                            .withParam("uid", audience.getUid())
                            .build());
                    // 广播在线口味点击个人头像
                    EventBus.getDefault().post(new ShowDialogEvent(ShowDialogEvent.ShowDialogAction.SHOW_DIALOG,
                            new ShowDialogEvent.ShowDialogData(audience.getUid())));
                }
            }
        });

        // The avatar loads from the member's URL. The level image URL comes from ResourceConfig
        // for the member's credit level, and the listener object receives each load's result.
        ImageLoader.getInstance(ShowSelfApp.getAppContext()).displayImage(audience.getAvatar(), holder.avatarView, new ScaledImageListener(holder.avatarView));
        ImageLoader.getInstance(ShowSelfApp.getAppContext()).displayImage(ResourceConfig.getUserGradeHighlightImage(audience.getCreditLevel()),
                holder.levelView, new ImageLoadListener(holder.levelView, 2, ShowSelfApp.getAppContext(), 12));
    }

    public void setAudiences(ArrayList<RoomAudienceBean> audiences) {
        // Clearing first and then adding copies the entries, so later changes to the caller's list
        // are not seen until the next call. A null argument makes addAll throw.
        this.audiences.clear();
        this.audiences.addAll(audiences);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return audiences == null ? 0 : audiences.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerViewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever creates AudienceViewHolder.
        AudienceViewHolder holder = (AudienceViewHolder) recyclerViewHolder;
        bindAudienceHolder(holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        AudienceViewHolder holder = createAudienceHolder(viewGroup, type);
        return holder;
    }

    /**
     * Finds the row's three views once per inflated row, so each bind can reuse them without
     * searching the view tree again.
     */
    public class AudienceViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        ImageView avatarView, levelView;

        public AudienceViewHolder(View holder) {
            super(holder);
            itemLayout = (RelativeLayout) holder.findViewById(R.id.rl_audience_item);
            avatarView = (ImageView) holder.findViewById(R.id.iv_audience_item_avatar);
            levelView = (ImageView) holder.findViewById(R.id.iv_audience_item_level);
        }
    }
}
