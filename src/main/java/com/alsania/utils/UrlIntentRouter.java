package com.alsania.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jumei.ui.R;
import com.alsania.image.ResourceConfig;
import com.alsania.domain.event.ActionEvent;
import com.alsania.show.event.ServiceEvent;
import com.alsania.ui.CardActivity;
import com.alsania.ui.FindActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.PKActivity;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.ServiceCenterActivity;
import com.alsania.ui.fragments.NearByFragment;
import com.alsania.ui.fragments.SearchFragment;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.pay.RechargeLauncher;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class UrlIntentRouter {

    /**
     * 协议格式：showself://xxx/abc/def/opq/rsl
     * @param url 协议
     * @param context The context from which to create the IntentSender.
     */
    public static  Intent createIntent(String url, Context context) throws Exception {
        // Any empty string, or one not starting with "showself", is answered with a launcher-style
        // Intent that opens LoadingActivity in a new or reset task.
        if (TextUtils.isEmpty(url) || !url.startsWith("showself")) {
            Intent mIntent = new Intent();
            mIntent.setAction("android.intent.action.MAIN");
            mIntent.addCategory("android.intent.category.LAUNCHER");
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            mIntent.setClass(context, LoadingActivity.class);
            return mIntent;
        }

        String urlWithOutHead = url.substring("showself://".length());
        String[] urlSplit = urlWithOutHead.split("/");
        // For the example above, id is 123 and tab is 2; a segment that is not numeric throws
        // NumberFormatException out of createIntent.
        if (urlSplit != null && urlSplit.length > 2 && "usercard".equals(urlSplit[0])) {
                    //showself://usercard/userid/tab
            int activityId = Integer.parseInt(urlSplit[1]);
            int index = Integer.parseInt(urlSplit[2]);
            Intent intent = new Intent(context, CardActivity.class);
            intent.putExtra("id", activityId);
            intent.putExtra("tab", index);
            return intent;
        } else if (urlSplit != null && "getgold".equals(urlSplit[0])) {
            //showself://getgold
            Intent intent = new Intent();
            // Only a bare "getgold" gets the ProductsActivity component, which
            // dispatchIntentWithFlag sends to RechargeLauncher instead of starting it directly.
            if (urlSplit.length == 1) {
                intent.setClass(context, ProductsActivity.class);
            }
            return intent;
        } else if (urlSplit != null && urlSplit.length > 2 && "webview".equals(urlSplit[0])) {
            //showself://webview/title/url
            Intent intent = new Intent();
            intent.setClass(context, HtmlDisplayActivity.class);
            intent.putExtra("title", urlSplit[1]);
            // The URL runs from the first occurrence of segment 2 to the end, which keeps the
            // slashes inside it: "webview/Help/page/a" gives title "Help" and url "page/a".
            intent.putExtra("url", urlWithOutHead.substring(urlWithOutHead.indexOf(urlSplit[2])));
            return intent;
        }else if(urlSplit != null && urlSplit.length>1 && "webviewnotitle".equals(urlSplit[0])){
            //webviewnotitle/url
            Intent intent= new Intent(context,HtmlDisplayActivity.class);
            String loadUrl = urlWithOutHead.substring(urlWithOutHead.indexOf(urlSplit[1]));
            // Only an "http:" prefix is kept as it is; every other value, including an https
            // address, goes through Utils.getFullUrl.
            intent.putExtra("url", loadUrl.startsWith("http:") ? loadUrl : Utils.getFullUrl(loadUrl));
            intent.putExtra("displayTitle", false);
            return intent;
        } else if (urlSplit != null && urlSplit.length > 1 && "browser".equals(urlSplit[0])) {
            //showself://browser/url
            String url2Redirect = urlWithOutHead.substring(urlWithOutHead.indexOf(urlSplit[1]));
            Uri uri = Uri
                    .parse(url2Redirect.startsWith("http:") || url2Redirect.startsWith("https:") ? url2Redirect : ("https://" + Utils.getFullUrl(url2Redirect)));
            return new Intent(Intent.ACTION_VIEW, uri);
        } else if (urlSplit != null && urlSplit.length > 1 && "liveshow".endsWith(urlSplit[0])) {
            //showself://liveshow/roomId
            int rid = Integer.parseInt(urlSplit[1]);

            // dispatchIntentWithFlag recognises the AudioShowActivity component and enters the
            // room through RoomLauncher using this "roomid" extra.
            Intent intent = new Intent();
            intent.setClass(context, AudioShowActivity.class);
            intent.putExtra("roomid", rid);
            return intent;
        } else if (urlSplit != null && "fate".equals(urlSplit[0])) {
            //showself://fate
            // 今日缘分
            Intent intent = new Intent();
            intent.setClass(context, FindActivity.class);
            // Unlike nearby, no className extra is set, so FindActivity receives only a title.
            intent.putExtra("title", "今日缘分");

            return intent;
        } else if (urlSplit != null && "nearby".equals(urlSplit[0])) {
            //showself://nearby
            // 附近
            Intent intent = new Intent();
            intent.setClass(context, FindActivity.class);
            intent.putExtra("className", NearByFragment.class.getName());
            intent.putExtra("title", "附近");

            return intent;
        } else if (urlSplit != null && "pk".equals(urlSplit[0])) {
            //showself://pk
            Intent intent = new Intent();
            intent.setClass(context, PKActivity.class);

            return intent;
        } else if (urlSplit != null && "recharge".equals(urlSplit[0])) {
            //showself://recharge/{action}
            Intent intent = new Intent();
            // No component is set; the Intent carries only the action segment.
            intent.putExtra("action", urlSplit[1]);
            return intent;
        } else if (urlSplit != null && "halfwebview".equals(urlSplit[0])) {
            //showself://halfwebview/{开启半屏webview的地址}
            String loadUrl = urlWithOutHead.substring(urlWithOutHead.indexOf(urlSplit[1]));
            // Checking "http" covers both http and https; relative paths are expanded with
            // Utils.getFullUrl.
            loadUrl = loadUrl.startsWith("http") ? loadUrl : Utils.getFullUrl(loadUrl);
            Intent intent = new Intent();
            // hasHalfWebview detects this extra, and dispatchIntentWithFlag shows it as a poster
            // when the context is an AudioShowActivity.
            intent.putExtra("halfwebview", loadUrl);
            return intent;
        } else if (urlSplit != null && urlSplit.length == 2 && "upgrade".equals(urlSplit[0])) {
            //showself://upgrade/{升级版本号的URL}
            Intent intent = new Intent();
            intent.putExtra("type", "upgrade");
            // Exactly two segments are required, so a value that contains its own slashes does not
            // reach this branch.
            intent.putExtra("upgradeUrl", toAbsoluteUrl(urlSplit[1]));
            return intent;
        } else if (urlSplit != null && urlSplit.length == 1 && "closedialog".equals(urlSplit[0])) {
            //showself://closedialog
            Intent intent = new Intent();
            intent.putExtra("type", "closedialog");
            return intent;
        } else if (urlSplit != null && urlSplit.length > 1 && "pullupposter".equals(urlSplit[0])) {
            //showself://pullupposter/{资源URI}
            Intent intent = new Intent();
            intent.putExtra("type", "pullupposter");
            // Keeps everything from segment 1 onward, slashes included, then makes it absolute
            // with toAbsoluteUrl.
            String resourceUri = urlWithOutHead.substring(urlWithOutHead.indexOf(urlSplit[1]));
            intent.putExtra(IntentExtraKey.Url.name(), toAbsoluteUrl(resourceUri));
            return intent;
        } else if (urlSplit != null && urlSplit.length == 1 && "pullupgift".equals(urlSplit[0])) {
            //showself://pullupgift
            Intent intent = new Intent();
            intent.putExtra("type", "pullupgift");
            return intent;
        } else if (urlSplit != null && urlSplit.length == 2 && "pullupgiftType".equals(urlSplit[0])) {
            //showself://pullupgiftType/{礼物分组名字}
            Intent intent = new Intent();
            intent.putExtra("type", "pullupgiftType");
            intent.putExtra("giftTab", urlSplit[1]);
            return intent;
        } else if (urlSplit != null && urlSplit.length == 1 && "refreshRoomLive".equals(urlSplit[0])){
            Intent intent = new Intent();
            intent.putExtra("type","refreshRoomLive");
            return intent;
        } else if (urlSplit != null && urlSplit.length == 1 && "exitRoomLive".equals(urlSplit[0])) {
            Intent intent = new Intent();
            intent.putExtra("type", "exitRoomLive");
            return intent;
        }else if(urlSplit != null && urlSplit.length >1 && "startGame".equals(urlSplit[0])){
            Intent intent = new Intent();
            intent.putExtra("type", "startGame");
            // The game code is parsed to an int here; dispatchIntentWithFlag reads it back with a
            // default of -1 and posts PULL_UP_GAME.
            intent.putExtra(IntentExtraKey.GameCode.name(), Integer.parseInt(urlSplit[1]));
            return intent;
        } else if (urlSplit != null && urlSplit.length == 1 && "pullCustomerService".equals(urlSplit[0])) {
            //showself://pullCustomerService
            Intent intent = new Intent();
            intent.putExtra("type", "pullCustomerService");
            return intent;
        } else if(urlSplit != null && "tabs".equals(urlSplit[0])){
            //showself://tabs/标签id
            if (PrefsUtils.getLoginInfo().getLoginType() == 2) {
                return null;
            }
            Intent intent= new Intent();
            intent.setClass(context, HomeActivity.class);
            intent.putExtra("to", "liveshow");
            intent.putExtra("tag_id", urlSplit[1]);
            return intent;
        } else if (urlSplit.length == 1 && "mall".equals(urlSplit[0])) {
            // The mall page URL comes from the "h5.mall" resource constant with "?shopIsHalf=0"
            // added, and the page's own title bar is hidden.
            return new Intent(context, HtmlDisplayActivity.class)
                    .putExtra("title", context.getString(R.string.left_menu_stor))
                    .putExtra("url", ResourceConfig.getConstantString("h5.mall")+"?shopIsHalf=0")
                    .putExtra("displayTitle", false);
        } else if (urlSplit.length == 1 && "customercenter".equals(urlSplit[0])) {
            // Opens the service center with a fixed page address and a fixed title.
            return new Intent(context, ServiceCenterActivity.class)
                    .putExtra("title", "客服中心")
                    .putExtra("url", "https://www.liveapp.example/sresource/m/serviceCenterApp/androidServiceCenterapp.html");
        } else if (urlSplit.length == 1 && "usersearch".equals(urlSplit[0])) {
            return new Intent(context, FindActivity.class)
                    .putExtra("className", SearchFragment.class.getName())
                    .putExtra("title", "搜索用户");
        }
        // Every unmatched command ends here and returns null.
        return null;
    }

    /**
     * createIntent的功能封装，showShare为true时webview协议显示分享
     */
    public static  Intent createIntentWithShare(String url, Context context,boolean showShare) throws Exception {

        // Only the webview command with showShare set is handled here; it builds the same Intent
        // as createIntent plus a "showShare" flag. Every other input, including showShare false,
        // goes to createIntent.
        if (!TextUtils.isEmpty(url) && url.startsWith("showself")) {
            String urlWithOutHead = url.substring("showself://".length());
            String[] urlSplit = urlWithOutHead.split("/");
            if (urlSplit != null && urlSplit.length > 2 && "webview".equals(urlSplit[0])&&showShare==true) {
                //showself://webview/title/url
                Intent intent = new Intent();
                intent.setClass(context, HtmlDisplayActivity.class);
                intent.putExtra("title", urlSplit[1]);
                intent.putExtra("url", urlWithOutHead.substring(urlWithOutHead.indexOf(urlSplit[2])));
                intent.putExtra("showShare",true);
                return intent;
            }

        }
        return createIntent(url,context);
    }

    /**
     * Null input and absolute http or https URLs are returned unchanged. Other values are expanded
     * by Utils.getFullUrl, and any exception from it gives an empty string.
     */
    public static String toAbsoluteUrl(String resourceUri) {
        if (resourceUri == null || resourceUri.startsWith("http:") || resourceUri.startsWith("https:")) {
            return resourceUri;
        }

        try {
            return Utils.getFullUrl(resourceUri);
        } catch (Exception e) {
        }
        return "";
    }

    public static void dispatchIntent(Context context, Intent intentTemp){
        dispatchIntentWithFlag(context,intentTemp,false);
    }

   /**
    * The branch order matters: component checks come first, then extras. The halfwebview and
    * poster cases also need an AudioShowActivity context, and without one they fall through to the
    * checks after them.
    */
   public static void dispatchIntentWithFlag(Context context, Intent intentTemp, boolean isNewTask){
        if (isTargetActivity(intentTemp, AudioShowActivity.class)){
            //进入直播间
            int rid = intentTemp.getIntExtra("roomid", 0);
            // The "contextMap" extra is never set by createIntent, so unless the caller adds it,
            // getSerializableExtra gives null here.
            HashMap contextMap = (HashMap) intentTemp.getSerializableExtra("contextMap");
            RoomLauncher.enterPullStreamRoom(context,rid,isNewTask, contextMap);
        }else if(isTargetActivity(intentTemp, ProductsActivity.class)){
            //打开充值
            RechargeLauncher.openRecharge(context);
        } else if(hasHalfWebview(intentTemp) && context instanceof AudioShowActivity){
            ((AudioShowActivity) context).showPoster(intentTemp.getStringExtra("halfwebview"));
        } else if(isPullUpPoster(intentTemp) && context instanceof AudioShowActivity){
            ((AudioShowActivity) context).showPoster(intentTemp.getStringExtra(IntentExtraKey.Url.name()));
        }else if(isPullUpGift(intentTemp)){
            EventBus.getDefault().post(new ActionEvent(ActionEvent.ActionType.PULL_UP_GIFT));
        }else if(isPullUpGiftType(intentTemp)){
            String tabName = intentTemp.getStringExtra("giftTab");
            EventBus.getDefault().post(new ActionEvent(ActionEvent.ActionType.PULL_UP_GIFT_BY_TAB_ID, tabName));
        }
        else if (isStartGame(intentTemp)){
            int gameCode = intentTemp.getIntExtra(IntentExtraKey.GameCode.name(),-1);
            EventBus.getDefault().post(new ActionEvent(ActionEvent.ActionType.PULL_UP_GAME, gameCode));
        } else if (isPullCustomerService(intentTemp)) {
            EventBus.getDefault().post(new ServiceEvent(ServiceEvent.ServiceAction.PULL_UP_CUSTOMER_SERVICE));
        }else{
            // A context that is not an Activity must add FLAG_ACTIVITY_NEW_TASK before it can
            // start an activity.
            if(!(context instanceof Activity) && intentTemp!=null)
                intentTemp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intentTemp);
        }
    }

    /**
     * True only when the "halfwebview" extra is present and non-empty.
     */
    public static boolean hasHalfWebview(Intent intent) {
        if (intent != null) {
            String halfWebviewUrl = intent.getStringExtra("halfwebview");
            if (!TextUtils.isEmpty(halfWebviewUrl))
                return true;
        }
        return false;
    }

    /**
     * Compares the Intent's component class name with the target's name; an Intent without a
     * component, such as the type-only ones, never matches.
     */
    private static boolean isTargetActivity(Intent intent, Class targetClass) {
        if (intent == null || targetClass == null) {
            return false;
        }
        ComponentName component = intent.getComponent();
        return component != null && targetClass.getName().equals(component.getClassName());
    }

    public static boolean isPullUpPoster(Intent intent) {
        return intent != null && "pullupposter".equals(intent.getStringExtra("type"));
    }

    private static boolean isPullUpGift(Intent intent) {
        return intent != null && "pullupgift".equals(intent.getStringExtra("type"));
    }

    private static boolean isPullUpGiftType(Intent intent) {
        return intent != null && "pullupgiftType".equals(intent.getStringExtra("type"));
    }

    private static boolean isStartGame(Intent intent){
        return intent != null && "startGame".equals(intent.getStringExtra("type"));
    }

    private static boolean isPullCustomerService(Intent intent) {
        return intent != null && "pullCustomerService".equals(intent.getStringExtra("type"));
    }

    /**
     * Each constant's name() string serves as an Intent extra key, for example "Url" and
     * "GameCode".
     */
    public enum IntentExtraKey {
        GiftTabName,//礼物分组名字
        GameCode,//请求游戏的code
        Protocol,
        Url,
        Pattern,
        Repeat
    }
}
