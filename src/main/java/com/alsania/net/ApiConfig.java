/*
 * Holds relative paths of server endpoints, a few response keys and error codes as mutable
 * statics, and works out the distribution channel string once per process. getChannel builds a
 * channel from the build version, compares it with one stored on the device, and caches the result
 * in the static channel field so later calls return it directly.
 */
package com.alsania.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alsania.utils.AppConfig;
import com.alsania.utils.Logger;
import com.alsania.utils.Utils;

public class ApiConfig {
    /**
     * These paths are format templates: %d needs an integer argument when filled with
     * String.format, while %s takes any value, so hiddenRankUrl and the delete paths accept a
     * string id.
     */
    public static String currentClothesUrl = "v2/users/clothes/current?uid=%d";
    public static String hiddenRankUrl = "v2/yrooms/%s/hiddenrank";
    public static String whisperUrl = "v2/yrooms/%d/whisper";
    public static String payOrderUrl = "v2/pay/order";
    public static String salesBuyUrl = "v2/yrooms/sales/buy";
    public static String offlineShowRecommendUrl = "v2/homepage/offlineShowRecommend?version=%s";
    public static String topicDiscoversUrl = "v2/homepage/topicDiscovers";
    public static String uploadMsgPicUrl = "v2/image/uploadMsgPic/%d";
    public static String uploadMsgVideoUrl = "v2/image/uploadMsgVideo";
    public static String channel;
    public static int lastErrorCode;
    public static String statusCodeKey = "statuscode";
    public static String messageKey = "message";
    public static int sessionExpiredCode = -100;
    public static int channelFlag;

    public static String saveUserInfoUrl = "v2/users/extendibleFunction/SAVE_USER_INFO";
    public static String attackUrl = "v2/yrooms/%d/attack";
    //房间
    public static String roomUrl = "v2/yrooms/%d";
    public static int loginRequiredCode = -10001;
    public static int networkErrorCode = -1122;
    public static String prettyNoUrl = "v2/prettyno";
    //靓号购买
    public static String prettyNoBuyUrl = "v2/mall/prettyno/buy";
    public static String mallPropsUrl = "v2/users/%d/mallprops";
    //VIP购买
    public static String vipBuyUrl = "v2/mall/vip/buy";
    //优惠券购买
    public static String couponBuyUrl = "v2/mall/coupon/buy";
    public static String carBuyUrl = "v2/mall/car/buy";
    public static String couponCarUrl = "v2/mall/coupon/car";
    //上传个人形象照
    public static String uploadAvatarUrl = "v2/image/uploadAvatar/%d";
    //上传私照
    public static String uploadPhotoUrl = "v2/image/uploadPhoto/%d";

    //房间广播
    //房间广播:喇叭
    public static String loudspeakerUrl = "v2/yrooms/%d/loudspeaker";
    public static String flyScreenUrl = "v2/yrooms/%d/flyscreen";
    public static String stampUrl = "v2/yrooms/%d/stamp";
    //房主权限:踢人判断
    public static String kickUrl = "v2/yrooms/%d/kick";
    //房主权限:禁言判断
    public static String silentUrl = "v2/yrooms/%d/silent";

    //删除账号获取验证码
    public static String deleteSmsSendUrl = "v2/users/delete/smsVerify/send";
    //删除账号信息检测
    public static String deleteUserWealthUrl = "v2/users/delete/%s/userWealth";
    //删除账号
    public static String deleteAccountUrl = "v2/users/delete/%s/delete";

    //获取等级信息
    public static String rankDefUrl = "v2/homepage/ranks/rankDef";

    public static String getChannel(Context context) {
        // This local channel shadows the static field for the rest of the method. Example: a build
        // version of 1.2.3 loses its dots and gives s10234123999999.
        String channel = "s10234" + AppConfig.BUILD_VERSION.replaceAll("[.]", "") + "999999";

        // Only a call that finds the cache empty does the work; a non-empty channel assigned
        // elsewhere is returned as is.
        if (TextUtils.isEmpty(ApiConfig.channel)) {
            String channelCode = Utils.readChannelCode(context);
            String old_channel = null;
            if (!TextUtils.isEmpty(channelCode)) {
                // The stored code is Base64 text; the decoded value is written to the static field
                // here but is then replaced by one of the two branches below.
                old_channel = new String(Base64.decode(channelCode, Base64.DEFAULT));
                ApiConfig.channel = old_channel;
                Logger.info("channel", channelCode);
                Logger.info("channel", old_channel);
            }
            // the stored channel is kept only if it matches the built-in one apart from the last 6 characters
            if (TextUtils.isEmpty(old_channel) || TextUtils.isEmpty(channel) || old_channel == null
                    || old_channel.length() <= 6 || channel.length() <= 6
                    || !old_channel.substring(0, old_channel.length() - 6).equals(channel.substring(0, channel.length() - 6))) {
                // Reached when nothing is stored, either string has 6 characters or fewer, or the
                // prefixes differ, e.g. stored s10234110000042 against built s10234123999999.
                ApiConfig.channel = channel;
            } else {
                // Example: stored s10234123000042 and built s10234123999999 share the prefix
                // s10234123, so the stored value stands.
                ApiConfig.channel = old_channel;
            }
        }
        Logger.info("channel", ApiConfig.channel);
        return ApiConfig.channel;
    }
}
