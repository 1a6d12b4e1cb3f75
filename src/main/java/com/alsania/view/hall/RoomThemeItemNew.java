/*
 * Builds one list row that shows up to two square room covers side by side, with an optional grey
 * strip below it. The constructor creates the row container and the strip once. setData then
 * empties and refills the row on every bind, so one instance can be reused for any row position.
 * createCell stacks the cover image and the white labels made by label into each cell. A tap on a
 * cell enters the room, then reports the room, its rank and the theme to the listener set through
 * setRoomThemeItemCallBack.
 */
package com.alsania.view.hall;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.image.ImageLoaderHelper;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Utils;

import java.util.List;

/**
 * One list row of up to two room covers (cover, nickname, audience, live badge). A tap enters the
 * room (unless a room is open) and then tells the row's listener, with the room's rank in the list and the row's theme.
 */
public class RoomThemeItemNew extends LinearLayout {
    public interface OnThemeItemClickListener {
        void onThemeItemClick(View view, ShowRoomInfo room, int rank, int themeId);
    }

    /**
     * Holds the two cells; every setData call empties it and fills it again.
     */
    private final LinearLayout row;
    private final View divider;
    /**
     * Null until setRoomThemeItemCallBack is called; taps still enter the room without it.
     */
    private OnThemeItemClickListener callBack;

    public RoomThemeItemNew(Context context) {
        this(context, null);
    }

    public RoomThemeItemNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        row = new LinearLayout(context);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        divider = new View(context);
        divider.setBackgroundColor(0xffeeeeee);
        // The strip is added after the row, so it always sits below the covers; setData decides
        // per bind whether it shows.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 8)));
    }

    public void setRoomThemeItemCallBack(OnThemeItemClickListener callBack) {
        this.callBack = callBack;
    }

    /**
     * Binds the rooms of list row {@code position}. The live badge shows when {@code showLiveStatus}
     * is 1 and the room is live; {@code topSpacing} puts a gap above the row (plain room lists).
     */
    public void setData(List<ShowRoomInfo> rooms, final int position, final int themeId, int showLiveStatus,
                        boolean showBottomDivider, boolean topSpacing) {
        int gap = DensityUtils.dp2px(getContext(), 4);
        // Two cells plus three gaps fill the screen width: each cell has half a gap of margin on
        // both sides and the row has half a gap of padding on both ends. With a 1080 px screen and
        // a 12 px gap, size is (1080 - 36) / 2 = 522 px.
        int size = (Utils.getScreenWidth() - gap * 3) / 2;
        // Old cells must go first because the view is reused for other rows.
        row.removeAllViews();
        row.setPadding(gap / 2, topSpacing ? gap : 0, gap / 2, 0);
        divider.setVisibility(showBottomDivider ? VISIBLE : GONE);
        for (int i = 0; i < 2; i++) {
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(gap / 2, 0, gap / 2, gap);
            // A null list, or a row with only one room, gets a blank view of the same size, so a
            // lone cover keeps its half-width slot instead of stretching.
            if (rooms == null || i >= rooms.size()) {
                row.addView(new View(getContext()), lp);
                continue;
            }
            final ShowRoomInfo room = rooms.get(i);
            // Index in the whole room list: the second cell of row 3 gives 3 * 2 + 1 = 7.
            final int rank = position * 2 + i;
            // The badge needs both the caller's switch at exactly 1 and the room's own live_status
            // of 1.
            View cell = createCell(room, showLiveStatus == 1 && room.live_status == 1);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // From inside a room the row's listener (the room's recommended rooms) does the switch.
                    if (!BaseActivity.isPullStreamActivityRunning()) RoomLauncher.enterPullStreamRoom(getContext(), room.roomid, room.contextMap);
                    // Runs whether or not the room was entered above, so the listener sees every
                    // tap.
                    if (callBack != null) callBack.onThemeItemClick(v, room, rank, themeId);
                }
            });
            row.addView(cell, lp);
        }
    }

    private View createCell(ShowRoomInfo room, boolean live) {
        Context c = getContext();
        FrameLayout cell = new FrameLayout(c);
        // The cell carries its room as its tag, and the cell is the view handed to the listener.
        cell.setTag(room);
        ImageView cover = new ImageView(c);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(cover, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Falls back to the avatar when the poster is null or empty.
        ImageLoaderHelper.loadImage(c, TextUtils.isEmpty(room.poster) ? room.avatar : room.poster, cover);
        cell.addView(label(room.nickname, Gravity.BOTTOM | Gravity.START));
        cell.addView(label(room.member_num, Gravity.TOP | Gravity.END));
        // is_mobile 1 picks the phone text; any other value picks the online text.
        if (live) {
            TextView badge = label(c.getString(room.is_mobile == 1 ? R.string.phone : R.string.on_line), Gravity.TOP | Gravity.START);
            badge.setBackgroundColor(0xccff5a5f);
            cell.addView(badge);
        }
        return cell;
    }

    private TextView label(String text, int gravity) {
        TextView t = new TextView(getContext());
        t.setText(text);
        t.setTextColor(Color.WHITE);
        t.setTextSize(12);
        t.setSingleLine();
        int p = DensityUtils.dp2px(getContext(), 4);
        t.setPadding(p, p / 2, p, p / 2);
        // Only gravity places a label inside the FrameLayout cell, so nickname, audience count and
        // badge sit in different corners.
        t.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
        return t;
    }
}
