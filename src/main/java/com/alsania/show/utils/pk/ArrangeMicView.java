/*
 * Shows a small clickable seat for the other anchor during a cross-room PK in an audio room,
 * driven by PK JSON messages passed to handlePkEvent. The view sets its own size, background and
 * click handling when attached, so it must be attached inside an AudioShowActivity before any
 * event arrives. A state-1 invite inflates the seat layout and fills in the avatar and nickname,
 * while states 2 and 3 clear it. Clicking the visible seat opens the stored room as a pull-stream
 * room, and the activity's userBean is set or cleared along the way.
 */
package com.alsania.show.utils.pk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.teltezo.ui.binding.ArrangeMicBinding;
import com.alsania.show.bean.UserBean;
import com.alsania.show.bean.pk.PKAnchorInfo;
import com.alsania.show.bean.pk.PKInfo;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.ScaledImageListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class ArrangeMicView extends ConstraintLayout {

    /**
     * Set in setupLayout from the view's context, so it stays null until attachment.
     */
    private AudioShowActivity activity;

    private ArrangeMicBinding binding;

    /**
     * Room the seat links to; 0 means no room, and clicks then do nothing.
     */
    private int roomId;

    public ArrangeMicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates the seat layout into this view, loads the avatar and nickname, stores the target
     * room and shows the view. When inMine is false it also stores the other anchor's uid and
     * nickname in the activity's userBean. When inMine is true, userBean is left as it is.
     */
    private void showMic(boolean inMine, int roomId, int uid, String nickname, String avatar) {
        if (!inMine) {
            // 其他主播设置座位信息
            UserBean userBean = new UserBean();
            userBean.setUid(uid);
            userBean.setNickname(nickname);
            activity.userBean = userBean;
        }
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.arrange_mic_layout, this, true);
        ImageLoader.getInstance(activity.getApplicationContext()).displayImage(avatar, binding.ivAvatar, new ScaledImageListener(binding.ivAvatar));
        binding.tvNickname.setText(nickname);
        this.roomId = roomId;
        setVisibility(VISIBLE);
    }

    /**
     * The cast requires the view to be hosted by an AudioShowActivity. The 99 x 27 dp size is
     * applied only when layout params already exist.
     */
    private void setupLayout() {
        activity = (AudioShowActivity) getContext();
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (null != layoutParams) {
            layoutParams.width = DensityUtils.dp2px(99.0F);
            layoutParams.height = DensityUtils.dp2px(27.0F);
        }
        setBackgroundResource(R.drawable.arrange_mic_bg);
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roomId > 0) {
                    RoomLauncher.enterPullStreamRoom(activity, roomId);
                }
            }
        });
    }

    /**
     * Clears the activity's userBean, drops the inflated layout and hides the view. roomId is
     * kept, but a GONE view receives no clicks.
     */
    private void clearMic() {
        activity.userBean = null;
        removeAllViews();
        binding = null;
        setVisibility(GONE);
    }

    public void reset() {
        clearMic();
    }

    /**
     * Only subtype 20 is handled. For state 1, the host's data is shown when hostRoomId is
     * positive and differs from the current room; otherwise the first PK anchor is used. Example:
     * in room 100, hostRoomId 200 gives a seat for room 200, while hostRoomId 100 or 0 falls back
     * to the first anchor. States other than 1, 2 and 3 change nothing.
     */
    public void handlePkEvent(JSONObject obj) {
        int subType = obj.optInt("subtype");
        if (subType == 20) { // 邀请跨房消息
            int hostRoomId = obj.optInt("hostRoomId");
            int hostUid = obj.optInt("hostUid");
            String hostNickname = obj.optString("hostNickname");
            String hostAvatar = obj.optString("hostAvatar");
            PKInfo pkInfo = new PKInfo(obj, activity.getRoomId());
            int state = pkInfo.getStatus();
            if (state == 1) { // 邀约主播
                if (hostRoomId > 0 && hostRoomId != activity.getRoomId()) {
                    // 本语音房间内
                    showMic(true, hostRoomId, hostUid, hostNickname, hostAvatar);
                } else {
                    ArrayList<PKAnchorInfo> pkAnchorInfoList = pkInfo.getPkAnchorInfoList();
                    // A missing or empty anchor list leaves the view unchanged.
                    if (null != pkAnchorInfoList && pkAnchorInfoList.size() > 0) {
                        PKAnchorInfo otherSideInfo = pkAnchorInfoList.get(0);
                        showMic(false, otherSideInfo.getRoomId(), otherSideInfo.getUid(), otherSideInfo.getNickname(), otherSideInfo.getAvatar());
                    }
                }
            } else if (state == 2 || state == 3) { // 结束pk
                clearMic();
            }
        }
    }

    public void release() {

    }

    /**
     * Setup runs on every attachment, so re-attaching the view resets it to hidden.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setupLayout();
    }
}
