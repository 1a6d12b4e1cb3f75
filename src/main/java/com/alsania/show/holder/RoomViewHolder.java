/*
 * Binds a room entry in a list and handles taps on it. bindWithFlags writes the room's avatar,
 * level icon, name, greeting and online dot into the views. It also stores the search flags and
 * the rank in fields and the room in the root view's tag. One shared click listener reads those
 * back when tapped: it sends one of three analytics events and then opens the room's pull stream.
 */
package com.alsania.show.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.ScaledImageListener;
import com.alsania.utils.SizedImageListener;

public class RoomViewHolder extends RecyclerView.ViewHolder {
    private ImageLoader imageLoader;
    private ImageView avatarView;
    private ImageView levelView;
    private TextView nameView;
    private TextView helloView;
    private View onlineView;
    private Activity activity;
    private View rootView;
    private View dividerView;

    /**
     * These three fields are written on each bind and read only by clickListener, so a tap always
     * reports the values of the most recent bind.
     */
    private boolean searchMode;
    private boolean assumeRoom;
    private int calRank;

    public RoomViewHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        imageLoader = ImageLoader.getInstance(this.activity);
        this.rootView = itemView;
        avatarView = (ImageView) itemView.findViewById(R.id.iv_photo);
        levelView = (ImageView) itemView.findViewById(R.id.iv_level);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        helloView = (TextView) itemView.findViewById(R.id.tv_hello);
        onlineView = itemView.findViewById(R.id.view_online);
        dividerView = itemView.findViewById(R.id.divider_line);
    }

    /**
     * Binds with both search flags false, so a tap takes the non-search analytics path that
     * carries cal_rank.
     */
    public void bind(ShowRoomInfo room, int cal_rank,boolean divider) {
        bindWithFlags(room, cal_rank,divider, false, false);
    }

    //- Bind with flags
    public void bindWithFlags(ShowRoomInfo room, int cal_rank,boolean divider, boolean mode, boolean model){
        this.searchMode = mode;
        this.assumeRoom = model;
        this.calRank = cal_rank;
        // The level icon gets a listener sized to 12dp converted to pixels. The avatar gets a
        // scaling listener with no fixed size.
        imageLoader.displayImage(room.avatar, avatarView,new ScaledImageListener(avatarView));
        imageLoader.displayImage(room.level_url, levelView, new SizedImageListener(levelView, DensityUtils.dp2px(12.0F)));
        nameView.setText(room.nickname);
        // Only live_status 1 shows the online dot; every other value hides it with GONE.
        if (room.live_status == 1) {
            onlineView.setVisibility(View.VISIBLE);
        } else {
            onlineView.setVisibility(View.GONE);
        }
        // The room goes into the tag so the shared listener can recover the bound room from the
        // clicked view.
        rootView.setTag(room);
        rootView.setOnClickListener(clickListener);
        helloView.setText(room.greeting);
        // True hides the divider with INVISIBLE, which still keeps its space in the layout; false
        // shows it.
        if(divider==true){
            dividerView.setVisibility(View.INVISIBLE);
        }else {
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tap does nothing, with no event and no launch, while a pull-stream activity is
            // already running.
            if(BaseActivity.isPullStreamActivityRunning()){
                return;
            }
            ShowRoomInfo room = (ShowRoomInfo) v.getTag();
            // Search with assumeRoom logs category AssumeRoom. Search without it logs RoomSearch
            // with type Default. Outside search mode it logs RoomSearch with cal_rank instead of
            // type.
            if (searchMode) {
                if (assumeRoom) {
                    Tracker.getInstance().track(EventBuilder.create().withCategory("AssumeRoom").withPage("Search")
                            .withAction("Room").withType(EventType.Click)
                            .withParam("roomId", room.roomid)
                            .build());
                } else {
                    Tracker.getInstance().track(EventBuilder.create().withCategory("RoomSearch").withPage("Search")
                            .withAction("Room").withType(EventType.Click)
                            .withParam("type","Default")
                            .withParam("roomId", room.roomid)
                            .build());
                }
            } else{
                Tracker.getInstance().track(EventBuilder.create().withCategory("RoomSearch").withPage("Search")
                        .withAction("Room").withType(EventType.Click)
                        .withParam("cal_rank", String.valueOf(calRank))
                        .withParam("roomId", room.roomid)
                        .build());
            }
            // Runs after the event is tracked and passes the room's contextMap along with its id.
            RoomLauncher.enterPullStreamRoom(activity, room.roomid,room.contextMap);
        }
    };
}
