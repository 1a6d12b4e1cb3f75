/*
 * Shows chat views for an AudioShowActivity in bottom sheet dialogs: a chat menu in shareDialog,
 * and one chat or customer-service view at a time in dialog. openChat and
 * openServiceCenterIfAbsent build a view, store it in serviceView and call showCenterDialog.
 * Customer-service uids are first passed through ChatRouter, whose callback supplies the uid to
 * open. The activity forwards new messages, activity results and pauses here, and they reach
 * whichever view serviceView holds. Closing the center dialog sends two broadcasts and releases a
 * service-center view.
 */
package com.alsania.show.utils;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.jumei.ui.R;
import com.alsania.domain.ChatRecord;
import com.alsania.provider.chat.ChatRouter;
import com.alsania.show.view.chat.ChatMenuView;
import com.alsania.show.view.chat.ChatView;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.view.ActivityResultCallback;
import com.alsania.ui.view.ChatServiceCenterView;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.PrefsUtils;
import com.alsania.view.DialogHelper;

/**
 * Manages chat-related dialogs in the audio show room
 */
public class ChatDialogManager {
    private AudioShowActivity activity;
    private DialogHelper dialog;
    private DialogHelper shareDialog;
    /**
     * Holds the last chat or service-center view built. Nothing here sets it back to null, so it
     * outlives the dialog that showed it.
     */
    private ActivityResultCallback serviceView;
    private ChatMenuView chatMenuView;

    public ChatDialogManager(AudioShowActivity activity) {
        this.activity = activity;
    }

    private void onServiceDialogDismissed(DialogInterface dialog) {
        onServiceDialogDismissed(dialog, serviceView);
    }

    /**
     * Runs when the center dialog closes. The ordered broadcast and the plain broadcast go out
     * first, then a ChatServiceCenterView that was passed in is released; a ChatView is left as it
     * is.
     */
    private void onServiceDialogDismissed(DialogInterface dialog, ActivityResultCallback shownView) {
        activity.sendOrderedBroadcast(new Intent("com.alsania.action_openfire_msg_refresh"), null);
        activity.sendBroadcast(new Intent("com.teltezo.ui.notification_num_action"));
        if (shownView != null && shownView instanceof ChatServiceCenterView) {
            ((ChatServiceCenterView) shownView).release();
        }
    }

    private void onCenterDialogClose(View v) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void openChatFromMenu(ChatRecord chatRecord) {
        openChat(chatRecord.getTargetUid(), chatRecord.getNickname(), chatRecord.getAvatar(), chatRecord.getExtra());
    }

    /**
     * Callback target of ChatRouter.route in openChat. A routed uid of zero or less shows nothing;
     * otherwise the routed uid replaces the record's target uid before the view is built.
     */
    private void openServiceCenter(ChatRecord chatRecord, int uid) {
        if (uid > 0) {
            chatRecord.setTargetUid(uid);
            serviceView = new ChatServiceCenterView(activity, chatRecord, v -> {
                onServiceCloseClick(v);
            });
            showCenterDialog();
        }
    }

    /**
     * Same as openServiceCenter but with a fresh record that holds only the uid, and a close
     * button wired to onCenterDialogClose.
     */
    private void openServiceCenterById(int uid) {
        if (uid > 0) {
            ChatRecord record = new ChatRecord();
            record.setTargetUid(uid);
            serviceView = new ChatServiceCenterView(activity, record, v -> {
                onCenterDialogClose(v);
            });
            showCenterDialog();
        }
    }

    private void onMenuDismissed(DialogInterface dialog) {
        activity.sendBroadcast(new Intent("com.teltezo.ui.notification_num_action"));
    }

    private void onChatCloseClick(View v) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void onServiceCloseClick(View v) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * One DialogHelper is reused for every center view. A dialog that is still open is dismissed
     * before the new view is shown at the bottom, full width and 350 dp tall.
     */
    private void showCenterDialog() {
        if (dialog == null) {
            dialog = new DialogHelper();
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // Captured locally so the dismiss listener releases the view shown by this call, even
        // after a later call has replaced serviceView.
        ActivityResultCallback shownView = serviceView;
        dialog.showDialogWithStyle(activity, (View) shownView, 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(350.0f), 0, R.style.dialog_transparent);
        dialog.setOnDismissListener(dialog1 -> onServiceDialogDismissed(dialog1, shownView));
    }

    private void onMenuDismissClick(View v) {
        shareDialog.dismiss();
    }

    /**
     * Does nothing until anchorBean is loaded. A new menu view is built on every call, and any menu
     * already open is dismissed first.
     */
    public void showChatMenu() {
        if (activity.anchorBean == null) {
            return;
        }
        if (shareDialog == null) {
            shareDialog = new DialogHelper();
        }
        if (shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        // Its close button dismisses shareDialog. Choosing an item opens that record's chat in the
        // center dialog, and nothing here closes the menu when that happens.
        chatMenuView = new ChatMenuView(activity, activity.anchorBean, v -> {
            onMenuDismissClick(v);
        });
        chatMenuView.setOnChatItemSelectedInterface(chatRecord -> openChatFromMenu(chatRecord));
        shareDialog.showDialogWithStyle(activity, chatMenuView, 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(350.0f), 0, R.style.dialog_transparent);
        shareDialog.setOnDismissListener(dialog -> onMenuDismissed(dialog));
    }

    /**
     * The uid is passed on only when the stored view is a service center. A menu whose view is
     * currently shown is dismissed.
     */
    public void onNewMessage(int fromUid) {
        if (serviceView != null && serviceView instanceof ChatServiceCenterView) {
            ((ChatServiceCenterView) serviceView).reloadMessages(fromUid);
        }
        if (chatMenuView != null && chatMenuView.isShown()) {
            shareDialog.dismiss();
        }
    }

    /**
     * Requires anchorBean to be non-null. Chats with the anchor mark that user's messages as read
     * first.
     */
    public void openChat(int uid, String nickname, String avatar, String extra) {
        if (uid == activity.anchorBean.getAnchor_uid()) {
            PrefsUtils.setMsgReadFirst(uid, true);
        }

        ChatRecord record = new ChatRecord();
        record.setTargetUid(uid);
        record.setAvatar(avatar);
        record.setNickname(nickname);
        record.setExtra(extra);
        record.setMessageType(1);

        // Customer-service uids open nothing directly. The view appears only if ChatRouter calls
        // back with a uid above zero, and that uid replaces the one set on the record.
        if (ChatRouter.isCustomerService(uid)) {
            ChatRouter.getInstance().route(activity, uid1 -> {
                openServiceCenter(record, uid1);
            });
        } else {
            serviceView = new ChatView(activity, record, v -> {
                onChatCloseClick(v);
            });
            showCenterDialog();
        }
    }

    /**
     * Returns true once any chat view has been built, even if its dialog is closed, because
     * serviceView is kept after dismissal. It returns false only before the first chat is opened.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.serviceView != null) {
            this.serviceView.onActivityResult(requestCode, resultCode, data);
            return true;
        }
        return false;
    }

    /**
     * Routes to a new service center unless the stored view is a ChatServiceCenterView and the
     * center dialog is showing. For example, a service center that was dismissed is built again.
     */
    public void openServiceCenterIfAbsent() {
        if (serviceView == null || !(serviceView instanceof ChatServiceCenterView) || dialog == null || !dialog.isShowing()) {
            ChatRouter.getInstance().route(activity, uid -> {
                openServiceCenterById(uid);
            });
        }
    }

    /**
     * Refreshes user data only for the view that is visible in the center dialog. The view's type
     * decides which refresh method is called.
     */
    public void onPause() {
        if (dialog != null && dialog.isShowing() && serviceView != null) {
            if (serviceView instanceof ChatView) {
                ((ChatView) serviceView).reloadUser();
            } else if (serviceView instanceof ChatServiceCenterView) {
                ((ChatServiceCenterView) serviceView).refreshUserInfo();
            }
        }
    }
}
