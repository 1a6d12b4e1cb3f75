/*
 * Builds the content of an audio-room dialog in which the logged-in user tries to mute (type 1) or
 * remove (type 2) another user. It shows both sides' attack values, avatars and names, and whether
 * the attempt succeeds. createView inflates and binds the views, and the DialogHelper passed in is
 * used here only to close the dialog. Tapping the punishment text sends request 200082 through the
 * activity's task queue; the reply reaches the handler, which passes it to onMessage to close the
 * dialog on success and show the server's message. Clicks on the details icon and punishment text
 * are also reported to the analytics tracker with the operator and room ids.
 */
package com.alsania.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.domain.UserInfo;
import com.alsania.image.ImageLoaderHelper;
import com.alsania.image.ResourceConfig;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceTask;
import com.alsania.show.bean.AttackValueInfo;
import com.alsania.show.bean.UserBean;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;

import java.util.HashMap;

public class NospeakDialog implements View.OnClickListener {
    private AudioShowActivity activity;
    private TextView ownValueText;
    private ImageView ownAvatar;
    private TextView ownNameText;
    private TextView otherValueText;
    private ImageView otherAvatar;
    private TextView otherNameText;
    private TextView punishmentText;
    private TextView cancelText;
    private TextView failCancelText;
    private ImageView failIcon;
    private ImageView successIcon;
    private TextView failReasonText;
    private RelativeLayout failReasonLayout;
    private ImageView failReasonIcon;
    private AttackValueInfo attackInfo;

    private DialogHelper listener;

    private RelativeLayout attackBackground;
    private int type;
    private View rootView;
    private View detailsIcon;
    /**
     * Set when a request is sent and cleared by any reply, so repeated taps cannot send a second
     * request while one is outstanding.
     */
    private boolean attackPending;

    private int roomId;
    private UserBean targetUser;
    private int operatorId;
    private String operatorNickname;
    private String operatorAvatar;

    /**
     * Replies are passed to onMessage as what, obj and arg1; any exception raised while handling
     * them is printed and dropped.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            try {
                onMessage(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public NospeakDialog(AudioShowActivity activity, DialogHelper helper, int type1, UserBean targetUser,
            int room, AttackValueInfo attackInfo) {
        this.activity = activity;
        this.listener = helper;
        this.type = type1;
        this.targetUser = targetUser;
        this.roomId = room;
        this.attackInfo = attackInfo;
        // The operator's id, avatar and nickname are read once from the saved login, so a later
        // change of login does not affect this dialog.
        UserInfo userInfo = PrefsUtils.loadLoginInfo(activity);
        this.operatorId = userInfo.getUserId();
        this.operatorAvatar = userInfo.getAvatar();
        this.operatorNickname = userInfo.getNickname();
    }

    private void reportAction(String action, int target) {
        EventBuilder eb = EventBuilder.create().withCategory("Room").withPage("ActionToUserPage")
                .withAction(action).withType(EventType.Click).withParam("uid", operatorId)
                .withParam("roomId", roomId);

        // A target of zero or less, such as the -1 used for the details icon, leaves touid out of
        // the event.
        if (target > 0) {
            eb.withParam("touid", target);
        }

        Tracker.getInstance().track(eb.build());
    }

    public static String getDetailUrl() {
        return ResourceConfig.getConfigString("constants", "key", "room.attack.h5.detail", "value");
    }

    private void sendAttack() {
        // The request body holds the operator uid, the target uid as fuid, the type and the room
        // id.
        HashMap<Object, Object> ver = new HashMap<>();
        ver.put("uid", operatorId);
        ver.put("fuid", targetUser.getUid());
        ver.put("type", type);
        ver.put("roomId", roomId);
        // The activity runs the task and sends its reply to this handler.
        activity.addTask(new ServiceTask(200082, ver), activity, handler);
        attackPending = true;
    }

    private void bindAttackInfo() {
        // With no attack info, the views keep the values from the layout.
        if (attackInfo != null) {
            String title = "";
            if (type == 1) {
                title = activity.getString(R.string.my_room_manager_nospeak);
            } else if (type == 2) {
                title = activity.getString(R.string.delete_room_manager);
            }
            punishmentText.setText(title);

            ownValueText.setText(attackInfo.operatorAttack + "");
            otherValueText.setText(attackInfo.targetAttack + "");

            ImageLoaderHelper.loadCircleImage(operatorAvatar, ownAvatar);
            ImageLoaderHelper.loadCircleImage(targetUser.getAvatar(), otherAvatar);

            ownNameText.setText(operatorNickname);
            otherNameText.setText(targetUser.getNickname());

            // On success the punishment and cancel actions are shown; on failure they are hidden,
            // and the failure cancel action, icon and reason are shown instead.
            if (attackInfo.success) {

                successIcon.setVisibility(View.VISIBLE);
                failIcon.setVisibility(View.GONE);
                attackBackground.setBackgroundResource(R.drawable.icon_attack_success_bg);

                failReasonIcon.setVisibility(View.GONE);
                failCancelText.setVisibility(View.GONE);

                punishmentText.setVisibility(View.VISIBLE);
                cancelText.setVisibility(View.VISIBLE);
                failReasonText.setText(attackInfo.reason);
                // An empty reason hides the reason row with INVISIBLE, which keeps its space so
                // the layout does not shift; reason is read here as a non-null string.
                if (attackInfo.reason.length() == 0) {
                    failReasonLayout.setVisibility(View.INVISIBLE);
                } else {
                    failReasonLayout.setVisibility(View.VISIBLE);
                }
            } else {
                failReasonLayout.setVisibility(View.VISIBLE);
                successIcon.setVisibility(View.GONE);
                failIcon.setVisibility(View.VISIBLE);
                attackBackground.setBackgroundResource(R.drawable.icon_attack_fail_bg);

                failReasonIcon.setVisibility(View.VISIBLE);
                failCancelText.setVisibility(View.VISIBLE);

                punishmentText.setVisibility(View.GONE);
                cancelText.setVisibility(View.GONE);
                failReasonText.setText(attackInfo.reason);
            }
        }
    }

    private void openDetails() {
        String title = "";
        if (type == 1) {
            title = activity.getString(R.string.nospeak_permission);
        } else if (type == 2) {
            title = activity.getString(R.string.delete_permission);
        }
        // isAnchor is 1 when the current user is the room's anchor, and 0 otherwise.
        int isAnchor = activity.currentUser.getUserId() == activity.anchorBean.getAnchor_uid() ? 1 : 0;
        // For example, operator 5, target 9, room 3 and type 1 for a non-anchor give the detail
        // URL followed by ?operatorId=5&targetId=9&roomId=3&type=1&isAnchor=0.
        String html =
                getDetailUrl() + "?operatorId=" + operatorId + "&targetId=" + targetUser.getUid() + "&roomId=" + roomId
                        + "&type=" + type + "&isAnchor=" + isAnchor;
        Intent intent = new Intent(activity, HtmlDisplayActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("displayTitle", false);
        intent.putExtra("url", html);
        activity.startActivity(intent);
    }

    public View createView() {

        View contentView = View.inflate(activity, R.layout.dialog_nospeak_delete, null);
        rootView = contentView;
        attackBackground = (RelativeLayout) contentView.findViewById(R.id.rl_attack_bg);
        detailsIcon = contentView.findViewById(R.id.iv_details);
        ownValueText = (TextView) contentView.findViewById(R.id.tv_own_value);
        ownAvatar = (ImageView) contentView.findViewById(R.id.iv_own_avatar);
        ownNameText = (TextView) contentView.findViewById(R.id.tv_own_name);

        otherValueText = (TextView) contentView.findViewById(R.id.tv_other_value);
        otherAvatar = (ImageView) contentView.findViewById(R.id.iv_other_avatar);
        otherNameText = (TextView) contentView.findViewById(R.id.tv_other_name);

        punishmentText = (TextView) contentView.findViewById(R.id.tv_punishment);
        cancelText = (TextView) contentView.findViewById(R.id.tv_cancel);
        failCancelText = (TextView) contentView.findViewById(R.id.tv_attack_fail_cancel);
        failIcon = (ImageView) contentView.findViewById(R.id.iv_attack_fail);
        successIcon = (ImageView) contentView.findViewById(R.id.iv_attack_success);
        failReasonIcon = (ImageView) contentView.findViewById(R.id.iv_fail_reason);
        failReasonText = (TextView) contentView.findViewById(R.id.tv_attack_fail_reason);
        failReasonLayout = (RelativeLayout) contentView.findViewById(R.id.rl_attack_fail_reason);

        detailsIcon.setOnClickListener(this);
        punishmentText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        failCancelText.setOnClickListener(this);

        // Binding runs after every findViewById above, because bindAttackInfo uses all of those
        // fields.
        bindAttackInfo();
        return contentView;
    }

    /**
     * args hold the message's what, obj and arg1; args[1] must be the reply map, and arg1 is not
     * read.
     */
    protected void onMessage(Object... args) {

        // Cleared first, so any reply, even one with a null map, allows another attempt.
        attackPending = false;
        int requestType = (Integer) args[0];
        @SuppressWarnings("unchecked") HashMap<String, Object> map = (HashMap<String, Object>) args[1];
        if (map == null)
            return;
        Integer statusCode = (Integer) map.get(ApiConfig.statusCodeKey);
        String message = (String) map.get(ApiConfig.messageKey);

        // A status of 0 on a request other than 200082 returns without a toast. A status of 0 on
        // 200082 closes the dialog and shows the message. Any other status only shows the message
        // and leaves the dialog open.
        if (statusCode == 0) {
            if (requestType != 200082) {
                return;
            }
            listener.dismiss();
        }
        Utils.showToast(message);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_details:
                reportAction(type == 1 ? "ReportBlockIntroduce" : "ReportKickIntroduce", -1);
                openDetails();
                break;
            case R.id.tv_attack_fail_cancel:
            case R.id.tv_cancel:
                listener.dismiss();
                break;
            case R.id.tv_punishment:
                // A tap is ignored, and not reported, while a request is pending.
                if (!attackPending) {
                    reportAction(type == 1 ? "ReportBlock" : "ReportKick", targetUser.getUid());
                    sendAttack();
                }
                break;
        }
    }
}
