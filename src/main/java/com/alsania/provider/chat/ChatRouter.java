package com.alsania.provider.chat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alsania.domain.UserInfo;
import com.alsania.image.ResourceConfig;
import com.alsania.ui.notificationbox.ChatServiceCenterActivity;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;

/**
 * Routes chats with the customer service ("小秘书"): its accounts are the uids in the server's
 * range user.customer.service.uid.min..max, whose chats are shown as one conversation.
 */
public class ChatRouter {
    public interface RouteCallback {
        void onRoute(int uid);
    }

    private static final ChatRouter instance = new ChatRouter();

    public static ChatRouter getInstance() {
        return instance;
    }

    public static boolean isCustomerService(int uid) {
        int min = ResourceConfig.getCustomerServiceUidMin();
        int max = ResourceConfig.getCustomerServiceUidMax();
        // min <= 0 means no range is configured, so no uid matches. A max below min leaves only
        // min itself, e.g. min 100 and max 50 match just 100.
        return min > 0 && uid >= min && uid <= Math.max(min, max);
    }

    /** Hands the customer-service account to talk to (the first of the range) to the callback. */
    public void route(Activity activity, RouteCallback callback) {
        int uid = ResourceConfig.getCustomerServiceUidMin();
        // With no range configured the callback is never called and nothing opens.
        if (uid > 0) callback.onRoute(uid);
    }

    /** Opens the customer-service chat; showid names the account the chat is about, if any. */
    public void openCustomerService(final Activity activity, final String showid) {
        route(activity, new RouteCallback() {
            @Override
            public void onRoute(int uid) {
                // The user's own details come from the saved login.
                UserInfo me = PrefsUtils.loadLoginInfo(activity);
                Intent intent = new Intent(activity, ChatServiceCenterActivity.class);
                intent.putExtra("uid", me.getUserId());
                intent.putExtra("avatar", me.getAvatar());
                intent.putExtra("nickname", me.getNickname());
                intent.putExtra("fuid", uid);
                intent.putExtra("favatar", ResourceConfig.getCustomerServiceAvatar());
                intent.putExtra("fnickname", ResourceConfig.getCustomerServiceNickname());
                // "1" is passed as a string. startUid and endUid give the chat screen the whole
                // range to show as one conversation.
                intent.putExtra("isOfficial", "1");
                intent.putExtra("startUid", ResourceConfig.getCustomerServiceUidMin());
                intent.putExtra("endUid", ResourceConfig.getCustomerServiceUidMax());
                intent.putExtra("showid", showid);
                activity.startActivity(intent);
            }
        });
    }

    /** Opens a QQ chat with the given QQ number in the QQ app. */
    public void startQQChat(Activity activity, String qq) {
        try {
            // Uses QQ's mqqwpa scheme; the number is appended without encoding.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq)));
        } catch (Exception e) {
            // Without an app for the scheme, startActivity throws and the user sees "QQ not
            // installed".
            Utils.showToast("未安装QQ");
        }
    }
}
