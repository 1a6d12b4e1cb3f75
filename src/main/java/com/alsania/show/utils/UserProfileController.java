/*
 * Drives the bottom action sheet on a room user's profile card, with mute, kick-out, report and
 * cancel buttons. show stores the target user and displays the sheet. Mute and kick-out both call
 * executeAction, which queues task 200081 through the activity with this class's handler, and the
 * reply comes back on that handler to handleResult. A successful reply opens a NospeakDialog for
 * the recorded action type with the returned AttackValueInfo. Report opens a web page instead.
 * release drops queued messages and nulls the handler, so replies that arrive later are ignored.
 */
package com.alsania.show.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.domain.UserInfo;
import com.alsania.image.ResourceConfig;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceTask;
import com.alsania.show.bean.AttackValueInfo;
import com.alsania.show.bean.UserBean;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Logger;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.alsania.view.NospeakDialog;
import com.alsania.utils.Debouncer;

import java.util.HashMap;

/**
 * <房间用户资料操作Controller> <房间用户资料操作方法集合>
 */
public class UserProfileController {

    private TextView muteText;

    private TextView kickOutText;

    private TextView reportText;

    private TextView cancelText;

    private DialogHelper dialog;
    /**
     * 用于切换主线程和线程
     */
    private Handler handler;

    private boolean exiting;

    /**
     * 当前操作类型：1 禁言，2 踢出
     */
    private int actionType = 1;

    /**
     * 目标用户
     */
    private UserBean targetUser;


    /**
     * One listener instance is shared by all four buttons and tells them apart by view id.
     */
    private UserProfileClickListener clickListener;

    /**
     * 本地存储的用户信息
     */
    UserInfo userInfo;

    private AudioShowActivity activity;

    public UserProfileController(AudioShowActivity activity) {
        // The no-argument Handler binds to the looper of the thread that builds this controller,
        // so the constructor must run on a thread that has one.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (handler != null) {
                    handleResult(msg.what, msg.obj, msg.arg1);
                }
            }
        };
        // activity 字段此时尚未赋值，所以用参数 activity
        userInfo = PrefsUtils.loadLoginInfo(activity);
        this.activity = activity;
        clickListener = new UserProfileClickListener();
    }


    /**
     * Each call builds its own DialogHelper and shows the dialog centered at 303 by 295 dp. The
     * shared sheet dialog is not used here.
     */
    private void showAttackValue(int type, AttackValueInfo attackValueInfo) {
        NospeakDialog nospeakDialog;
        DialogHelper dialogHelper = new DialogHelper();
        nospeakDialog = new NospeakDialog(activity, dialogHelper, type,
                targetUser, activity.getRoomId(), attackValueInfo);
        dialogHelper.showDialogWithAnimation(activity, nospeakDialog.createView(),
                1.0f, Gravity.CENTER, DensityUtils.dp2px(303.0F), DensityUtils.dp2px(295.0F),
                0);
    }


    /**
     * This runs on every createView, so the fields always point at the views of the sheet shown
     * most recently.
     */
    private void bindButtons(View root) {
        muteText = (TextView) root.findViewById(R.id.tv_user_profile_mute);
        kickOutText = (TextView) root.findViewById(R.id.tv_user_profile_kick_out);
        reportText = (TextView) root.findViewById(R.id.tv_user_profile_report);
        cancelText = (TextView) root.findViewById(R.id.tv_user_profile_cancel);
        muteText.setOnClickListener(clickListener);
        kickOutText.setOnClickListener(clickListener);
        reportText.setOnClickListener(clickListener);
        cancelText.setOnClickListener(clickListener);
    }

    /**
     * This reads targetUser and userInfo, so callers must ensure targetUser is set. Each call site
     * checks it first.
     */
    private void sendReportEvent(String action) {
        EventBuilder builder = EventBuilder.create();
        builder.withCategory("Room").withPage("ActionToUserPage").withAction(action).withType(EventType.Click)
                .withParam("uid", userInfo.getUserId())
                .withParam("touid", targetUser.getUid()).withParam("roomId", activity.getRoomId());
        Tracker.getInstance().track(builder.build());
    }

    /**
     * 处理返回结果
     */
    private void handleResult(Object... params) {
        // The progress dialog is dismissed before any check, so it closes even when the result is
        // then ignored.
        exiting = false;
        Utils.dismissProgressDialog((Context) null);
        // While the room is closing, the result is only logged and no toast or dialog is shown.
        if ((activity == null)
                || activity.roomClosing) {
            Logger.info("AudioShowActivity", "refresh->mShouldExitActivity=true");
        } else {
            // The parameters arrive in handleMessage order: what as the task id, obj as the result
            // map, and arg1, which is unused here.
            int taskId = (int) params[0];
            HashMap<?, ?> resultMap = (HashMap<?, ?>) params[1];
            if (resultMap != null) {
                int status = (int) resultMap.get(ApiConfig.statusCodeKey);
                String message = (String) resultMap.get(ApiConfig.messageKey);
                switch (taskId) {
                    // This is the reply to executeAction. actionType, which was stored before the
                    // request, picks mute or kick-out in the dialog.
                    case 200081:
                        if (ApiConfig.channelFlag == status) {
                            AttackValueInfo attackValueInfo = (AttackValueInfo) resultMap.get("attackValueInfo");
                            showAttackValue(actionType, attackValueInfo);
                        } else {
                            Utils.showToast(message);
                        }
                        break;
                    // Success toasts for task ids 20115 and 20114. This class never queues those
                    // ids itself.
                    case 20115:
                        if (ApiConfig.channelFlag == status) {
                            String msg = "禁言成功";
                            Utils.showToast(msg);
                        } else {
                            Utils.showToast(message);
                        }
                        break;
                    case 20114:
                        if (ApiConfig.channelFlag == status) {
                            String msg = "踢出成功";
                            Utils.showToast(msg);
                        } else {
                            Utils.showToast(message);
                        }
                        break;
                }
            }
        }
    }

    /**
     * 主播资料卡控件绑定、以及初始化
     */
    private View createView() {
        View view = View.inflate(activity, R.layout.room_user_profile_sub_layout, null);
        bindButtons(view);
        return view;
    }


    /**
     * <取消显示 释放资源>
     */
    public void dismiss() {
        // Dismiss only hides the sheet and clears queued messages. The handler stays usable until
        // release.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * actionType is stored before the request so that handleResult can pass it to the dialog. This
     * requires targetUser and userInfo to be non-null.
     */
    public void executeAction(int type) {
        actionType = type;
        HashMap<Object, Object> maps = new HashMap<Object, Object>();
        maps.put("uid", userInfo.getUserId());
        maps.put("fuid", targetUser.getUid());
        maps.put("type", type);
        maps.put("roomId", activity.getRoomId());
        activity.addTask(new ServiceTask(200081, maps), activity, handler);
    }

    /**
     * A null user is ignored. The DialogHelper is reused, any open sheet is closed first, and a
     * new view is inflated each time.
     */
    public void show(UserBean userBean) {
        if (userBean == null) {
            return;
        }
        targetUser = userBean;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (dialog == null) {
            dialog = new DialogHelper();
        }
        dialog.showDialogWithAnimation(activity, createView(), 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }


    public void release() {
        dismiss();
        // Once handler is null, handleMessage skips handleResult for any message still delivered.
        handler = null;
    }

    /**
     * 观众资料卡按钮点击监听接口实现
     */
    public class UserProfileClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // When the debouncer's acquire returns true, the click is dropped.
            if (Debouncer.forKey(0).acquire()) {
                return;
            }
            switch (view.getId()) {
                case R.id.tv_user_profile_mute:
                    // Every button closes the sheet before acting, even if targetUser is null.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (targetUser != null) {
                        sendReportEvent("ReportBlockButton");
                        executeAction(1);
                    }
                    break;
                case R.id.tv_user_profile_kick_out:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (targetUser != null) {
                        sendReportEvent("ReportKickButton");
                        executeAction(2);
                    }
                    break;
                case R.id.tv_user_profile_report:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (targetUser != null) {
                        sendReportEvent("Report");
                        // The report URL is built from the target user's id, the room id and the
                        // user's role, then opened in HtmlDisplayActivity with its title bar off.
                        String url = ResourceConfig.getReportUrl(targetUser.getUid(), activity.getRoomId(), targetUser.getRole());
                        Intent intent = new Intent(activity, HtmlDisplayActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("displayTitle", false);
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.tv_user_profile_cancel:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
