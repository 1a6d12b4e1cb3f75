/*
 * Routes live room messages to the views and queues that show them. handleMessage sends types 3010
 * and 3009 straight to the magic prop queue. Other messages go to a MessageResolver, themed
 * "default" or "black", which turns them into region-tagged fragment lists. Each region is then
 * dispatched to the public or private talk manager, the activity's gift animation, the prop queue,
 * the fly screen, or a FlipIn bubble posted on EventBus. A one-thread executor loads the
 * predefined RoomInit messages through a callback. Other methods refresh gift and PC resources.
 * setMagicPropQueue must be called before any prop message arrives.
 */
package com.alsania.gift;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.galvavik.core.util.JsonUtil;
import com.galvavik.themeservice.api.resolver.FragmentType;
import com.galvavik.themeservice.api.resolver.MessageResolver;
import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.alsania.domain.BubbleMessage;
import com.alsania.domain.resource.PreDefinedMessage;
import com.alsania.image.ResourceConfig;
import com.alsania.show.event.GiftEvent;
import com.alsania.show.event.InsertMsgEvent;
import com.alsania.show.flyscreen.manager.FlyScreenManager;
import com.alsania.show.fragment.TalkManager;
import com.alsania.show.rsparser.DefaultResourceProvider;
import com.alsania.show.utils.effect.MagicPropQueue;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.FileDownloader2;
import com.alsania.utils.Logger;
import com.alsania.utils.PrefsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class TalkDispatcher {
    private TalkManager publicTalkManager;
    private TalkManager privateTalkManager;
    /**
     * Read once at construction from the saved login info. The Animation branch compares it with
     * sender and receiver to pick the target uid.
     */
    private int myUid = PrefsUtils.loadLoginInfo(ShowSelfApp.getInstance()).getUserId();
    private String textArrayKey = "textArray";
    private String picArrayKey = "picArray";
    /**
     * False until setDefaultTheme is called. When true, the resolver uses the "default" theme and
     * a timestamp or system-info fragment is put in front of talk messages. When false, the
     * "black" theme is used.
     */
    private boolean defaultTheme;
    private ExecutorService executor;
    public FlyScreenManager flyScreenManager;
    private AudioShowActivity activity;

    /**
     * Read once at construction. Only the exact string "1" enables FlipIn bubbles.
     */
    private boolean flipInEnabled;
    private MagicPropQueue magicPropQueue;
    /**
     * Consulted by start when its task runs. When null, room-init messages go to the public talk
     * manager.
     */
    private FragmentCallback listener;

    public TalkDispatcher(AudioShowActivity activity, TalkManager publicManager, TalkManager privateManager, FlyScreenManager flyScreenManager) {
        this.activity = activity;
        this.publicTalkManager = publicManager;
        this.privateTalkManager = privateManager;
        this.flyScreenManager = flyScreenManager;
        // A single worker thread runs queued tasks one at a time, in the order they were
        // submitted.
        this.executor = Executors.newFixedThreadPool(1);
        flipInEnabled = "1".equals(ResourceConfig.getConstantString("flip.in.message.enabled"));
    }

    public void handleMessage(int roomId, JSONObject jo, String data, int selectedRoom, int uid, FrameLayout public_talk_layout, FrameLayout private_talk_layout, View public_im_img, View private_im_img) {
        try {
            // A missing type reads as 0, which falls through to template resolution.
            int type = jo.optInt("type");
            if(type == 3010) {  //取消脸萌消息
                Logger.info("analysisMessage-取消脸萌消息", data);
                // getJSONArray throws when ar_ids is missing, and the outer catch then ends
                // handling.
                JSONArray jsonArray = jo.getJSONArray("ar_ids");
                magicPropQueue.removeProps(jsonArray);
                return;
            } else if (type == 3009) { //佩戴脸萌消息
                Logger.info("analysisMessage-佩戴脸萌消息", data);
                int arId = jo.optInt("ar_id");
                // A missing duration defaults to 1.
                int duration = jo.optInt("duration", 1);
                magicPropQueue.playMyoteeProp(duration, arId, 1);
                return;
            }

            DefaultResourceProvider provider = ResourceConfig.getProvider();
            MessageResolver resolver = new MessageResolver();
            resolver.setResourceProvider(provider);
            // The raw payload is parsed again as a generic map for the resolver. Without a
            // templates entry there is nothing to resolve, so the message is ignored.
            Map<String, Object> map = JsonUtil.fromJson(data, Map.class);
            if (!map.containsKey("templates")) {
                return;
            }
            List<ResolvedMessage> resolvedMessages = resolver.resolve(map, defaultTheme ? "default":"black");
            // Fetched lazily on the first private region. Entry i of templates is read for
            // resolved message i, so the two lists must line up by index.
            List<String> templateList = null;
            for (int i = 0; i < resolvedMessages.size(); i++) {
                ResolvedMessage rm = resolvedMessages.get(i);
                String regionName = rm.getRegion().name();
                List<ResolvedMessage.Fragment> fragmentList = rm.getFragments();
                // Regions that resolved to no fragments are skipped, and the loop goes on to the
                // next region.
                if(fragmentList==null||fragmentList.size()==0){
                    continue;
                }
                switch (regionName) {
                    case "PublicMessage":

                        if (defaultTheme) {
                            String timestamp = jo.optString("timestamp");
                            ResolvedMessage.Fragment fragment = ResourceConfig.getFragmentWithValue(timestamp);
                            if (fragment != null) {
                                // Index 0 puts the timestamp fragment ahead of the message text.
                                fragmentList.add(0, fragment);
                            }
                        }
                        // This is a return, not a break. A message for a room other than the
                        // selected one stops processing of every remaining region, not just this
                        // one.
                        if (roomId != selectedRoom) {
                            return;
                        } else {
                            if (publicTalkManager != null) {
                                String bg = jo.optString("bg");
                                publicTalkManager.dispatchMessages(fragmentList, bg, jo);
                                // Falls back to uid when from_uid is missing or 0, so the unread
                                // indicator can still compare the sender with the local uid.
                                int from_uid = jo.optInt("from_uid");
                                if (from_uid == 0) {
                                    from_uid = jo.optInt("uid");
                                }
                                updateVisibility(false, uid, from_uid, public_talk_layout, private_talk_layout, public_im_img, private_im_img);
                            }
                        }
                        break;
                    case "PrivateMessage":
                        if (roomId != selectedRoom) {
                            return;
                        } else {
                            if (templateList == null)
                                templateList = (List<String>) map.get("templates");
                            if (defaultTheme) {
                                String timestamp = jo.optString("timestamp");
                                ResolvedMessage.Fragment fragment = ResourceConfig.getFragmentWithValue(timestamp);
                                if (fragment != null) {
                                    fragmentList.add(0, fragment);
                                }
                            }
                            String currentTemplate = templateList.get(i);
                            int from_uid = jo.optInt("from_uid");
                            int to_uid = jo.optInt("to_uid");
                            // The template suffix decides who sees a private message. A template
                            // ending in ToUid is shown only when to_uid equals uid. One ending in
                            // FromUid is shown only when from_uid equals uid. Any other template
                            // is shown to everyone. For example, template xToUid with to_uid 7 and
                            // uid 8 takes the break below. That break leaves only the switch, so
                            // later regions are still handled.
                            if (TextUtils.isEmpty(currentTemplate) || !currentTemplate.endsWith("ToUid")) {
                                if (TextUtils.isEmpty(currentTemplate) || !currentTemplate.endsWith("FromUid")) {
                                    privateTalkManager.dispatchMessages(fragmentList, jo.optString("bg"), jo);
                                } else {
                                    if (from_uid != uid) {
                                        break;
                                    }
                                    privateTalkManager.dispatchMessages(fragmentList, jo.optString("bg"), jo);
                                }
                                updateVisibility(true, uid, from_uid, public_talk_layout, private_talk_layout, public_im_img, private_im_img);
                            } else {
                                if (to_uid != uid) {
                                    break;
                                }
                                privateTalkManager.dispatchMessages(fragmentList, jo.optString("bg"), jo);
                                updateVisibility(true, uid, from_uid, public_talk_layout, private_talk_layout, public_im_img, private_im_img);
                            }
                        }
                        break;
                    case "Animation":
                        HashMap<String, Object> paramMap = new HashMap<>();
                        String giftName = "";
                        int faceDetection = 0;
                        // Merges every Animation and Param fragment into one parameter map, with
                        // later keys overwriting earlier ones. An Animation fragment contributes
                        // its own entries, gives the gift name and may set faceDetection. A Param
                        // fragment contributes the map parsed from its JSON value.
                        for (ResolvedMessage.Fragment fragment : fragmentList) {
                            Map<String, Object> pm = fragment;
                            String type1 = fragment.getType().name();
                            if ("Animation".equals(type1)) {
                                giftName = (String) fragment.getValue();
                                if (fragment.containsKey("faceDetection"))
                                    faceDetection = (int) fragment.get("faceDetection");
                            } else if ("Param".equals(type1)) {
                                String value = (String) fragment.getValue();
                                if (TextUtils.isEmpty(value)) {
                                    continue;
                                }
                                pm = JsonUtil.fromJson(value, HashMap.class);
                            } else {
                                continue;
                            }
                            paramMap.putAll(pm);
                        }

                        // isNull is true for both missing and null keys, so the text and picture
                        // arrays are copied only when present.
                        if (!jo.isNull(textArrayKey)) {
                            paramMap.put(textArrayKey, jo.optJSONArray(textArrayKey));
                        }

                        if (!jo.isNull(picArrayKey)) {
                            paramMap.put(picArrayKey, jo.optJSONArray(picArrayKey));
                        }
                        // A missing, zero or negative animationTimes becomes 1, so the animation
                        // always plays at least once.
                        int times = jo.optInt("animationTimes");
                        if (times < 1) {
                            times = 1;
                        }

                        String tmpName = (String) paramMap.get("playTemplate");
                        // The gift animation is requested only when a gift name was found and
                        // faceDetection is 0.
                        if (!TextUtils.isEmpty(giftName) && faceDetection == 0) {
                            int from = jo.optInt("fromUid");
                            int to = jo.optInt("uid");
                            int targetUid = jo.optInt("triggeredUid");
                            // The local user is preferred as target when they are the sender or
                            // the receiver; otherwise triggeredUid is used. For example, with
                            // myUid 5, fromUid 9 and uid 5, the target is 5.
                            if (from == myUid) targetUid = from;
                            else if (to == myUid) targetUid = to;
                            activity.handleRoomMessage(roomId, targetUid, "gift", giftName, times, paramMap, tmpName);
                        }
                        break;
                    case "ArAnimation": {
                        if (type != 3010) {  //取消脸萌消息
                            int arId;
                            int isNewAr;
                            // arId and the new-prop flag come from ar_id with a flag of 1 for type
                            // 3009, and otherwise from arAnimId and new_ar.
                            if (type == 3009) {
                                arId = jo.optInt("ar_id");
                                isNewAr = 1;
                            } else {
                                isNewAr = jo.optInt("new_ar");
                                arId = jo.optInt("arAnimId");
                            }
                            magicPropQueue.playMyoteeProp(jo.optInt("duration", 1), arId, isNewAr);
                        }
                        Logger.error("PkLaunchingManager--ArAnimation", jo.toString());
                        break;
                    }
                    case "FlyingMessage":
                        // Another return: when the activity's game has not started, a flying
                        // message ends handling of the whole message.
                        if (!activity.gameStarted) {
                            return;
                        }
                        String flyBg = jo.optString("flyBg");
                        if (!TextUtils.isEmpty(flyBg)) {
                            // flyBg names a constant. When that constant is empty, the message is
                            // shown without a background.
                            flyBg = ResourceConfig.getConstantString(flyBg);
                        }
                        if (!TextUtils.isEmpty(flyBg)) {
                            // The background is downloaded as a .9.png first, and the message is
                            // added only when the download finishes, with the local file path as
                            // its background.
                            new FileDownloader2(flyBg, ".9.png", new FileDownloader2.ViewDownloadListener() {
                                @Override
                                public void onFinished(String result) {
                                    flyScreenManager.addNormalMessage(fragmentList, result, jo);
                                }

                                @Override
                                public void onProgress(int status, int percentage) {
                                }

                                @Override
                                public void onFileReady(String path, View view) {
                                }

                            }).start();
                        } else {
                            flyScreenManager.addNormalMessage(fragmentList, null, jo);
                        }
                        break;
                    case "FlyingSuperMessage":
                        Object transitionTimes = map.get("templates");
                        // The whole templates entry from the payload is passed through as the
                        // transition argument.
                        flyScreenManager.addSuperMessage(fragmentList, transitionTimes, jo);
                        break;
                    case "FlipIn":
                        if (!flipInEnabled) {
                            break;
                        }
                        String url = null;
                        String message = null;
                        // When several fragments share a type, the last Text fragment gives the
                        // message and the last Image fragment gives the url.
                        for (ResolvedMessage.Fragment fragment : fragmentList) {
                            String fragmentType = fragment.getType().name();
                            if(FragmentType.Text.name().equals(fragmentType)) {
                                message = (String) fragment.getValue();
                            } else if (FragmentType.Image.name().equals(fragmentType)) {
                                url = (String) fragment.getValue();
                            }
                        }
                        BubbleMessage bubbleMessage = new BubbleMessage();
                        bubbleMessage.imageUrl = url;
                        bubbleMessage.text = message;
                        bubbleMessage.subcategory = jo.optInt("subcategory");
                        bubbleMessage.toNickname = jo.optString("toNickname");
                        bubbleMessage.uid = jo.optInt("uid");
                        bubbleMessage.giftId = jo.optInt("giftId");
                        // The larger of num and realnum is used; a missing field reads as 0.
                        bubbleMessage.num = Math.max(jo.optInt("num"), jo.optInt("realnum"));
                        bubbleMessage.avatar = pickString(jo, "avatar", "from_avatar");
                        bubbleMessage.nickname = pickString(jo, "nickname", "from_nickname");
                        bubbleMessage.flipInType = jo.optInt("flipInType");
                        bubbleMessage.duration = jo.optInt("duration", 3);
                        bubbleMessage.flipInBg = jo.optString("flipInBg");
                        bubbleMessage.petName = jo.optString("petName");
                        JSONArray rewardNums = jo.optJSONArray("reward_nums");
                        JSONArray rewardTimes = jo.optJSONArray("reward_times");
                        // Rewards are expanded into repeated bubbles. For each index up to the
                        // shorter array's length, reward_nums[i] bubbles are posted, each with url
                        // formatted using reward_times[i]. For example, nums [2,1], times [10,20]
                        // and url a%s post a10 twice and then a20 once. The same BubbleMessage
                        // instance is posted every time, with only imageUrl changed between posts.
                        if (rewardNums != null && rewardTimes != null && !TextUtils.isEmpty(url)) {
                            int arraySize = Math.min(rewardNums.length(), rewardTimes.length());
                            for (int arrayIndex = 0; arrayIndex < arraySize; arrayIndex++) {
                                // getInt throws on a non-numeric entry, and the outer catch then
                                // stops the remaining posts.
                                int reward = rewardNums.getInt(arrayIndex);
                                for (int rewardIndex = 0; rewardIndex < reward; rewardIndex++) {
                                    bubbleMessage.imageUrl = String.format(url, String.valueOf(rewardTimes.optInt(arrayIndex)));
                                    sendInsertMsg(bubbleMessage);
                                }
                            }
                        } else {
                            sendInsertMsg(bubbleMessage);
                        }
                        break;
                    default:
                }
            }
        } catch (Exception e) {
            // Any exception is logged, and the remaining regions of the message are not handled.
            Logger.info("mmmmmmmmmmmmmmmmmm异常", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * optString returns an empty string for a missing key, so the second key is used when the
     * first is missing or empty.
     */
    private String pickString(JSONObject jo, String fromAvatar, String fromAvatar1) {
        String result = jo.optString(fromAvatar);
        return TextUtils.isEmpty(result) ? jo.optString(fromAvatar1) : result;
    }

    private void sendInsertMsg(final BubbleMessage message) {
        EventBus.getDefault().post(new InsertMsgEvent(InsertMsgEvent.InsertMsgAction.INSERT_MSG, message));
    }

    private void updateVisibility(final boolean isPrivate, final int uid, final int from_uid, final FrameLayout public_talk_layout, final FrameLayout private_talk_layout, final View public_im_img, final View private_im_img) {
        // View changes must run on the UI thread because handleMessage may be called from another
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isPrivate) {
                    // The unread indicator is shown only when the matching talk panel is hidden
                    // and the sender is not the local uid.
                    if (private_talk_layout.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    if (from_uid == uid) {
                        return;
                    }
                    private_im_img.setVisibility(View.VISIBLE);
                } else {
                    if (public_talk_layout.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    if (from_uid == uid) {
                        return;
                    }
                    public_im_img.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initGiftData() {
        // Posts with no payload; subscribers are expected to rebuild gift data themselves.
        EventBus.getDefault().post(new GiftEvent(GiftEvent.GiftAction.INIT_GIFT_DATA, null));
    }

    public List<ResolvedMessage.Fragment> loadRoomInitMessages(FragmentCallback callback) {
        List<PreDefinedMessage> messagelist = ResourceConfig.getResourceList(PreDefinedMessage.class, "predefinedMessages");
        if (messagelist.size() > 0) {
            // Sorted by ascending seq, so RoomInit messages are handed to the callback in seq
            // order.
            Collections.sort(messagelist, new SeqComparator());
        }
        List<ResolvedMessage.Fragment> resolvedMessageList = new ArrayList<>();
        for (int index = 0; index < messagelist.size(); index++) {
            PreDefinedMessage message = messagelist.get(index);
            // Entries with an empty category are skipped. Only the RoomInit category is used.
            if (StringUtils.isEmpty(message.getCategory())) {
                continue;
            }
            if ("RoomInit".equals(message.getCategory())) {
                // A fixed literal is stripped from the body before resolving.
                String messageBody = message.getBody().replace("星趣", "");
                List<ResolvedMessage> messageList = ResourceConfig.resolveMessages(messageBody,defaultTheme ? "default":"black");
                for (int i = 0; i < messageList.size(); i++) {
                    ResolvedMessage resolvedMessage = messageList.get(i);
                    if (resolvedMessage == null) continue;
                    List<ResolvedMessage.Fragment> fragmentList = resolvedMessage.getFragments();
                    if (defaultTheme) {
                        String messageType = "systeminfo_flag";
                        // In the default theme a system-info marker fragment is put in front of
                        // each message.
                        ResolvedMessage.Fragment item = ResourceConfig.createTextFragment(messageType, "default");
                        if (item != null) {
                            fragmentList.add(0, item);
                        }
                    }
                    // The callback is invoked once per resolved message. Results reach the caller
                    // only this way; nothing is added to the returned list.
                    callback.onFragments(fragmentList);
                }
            }
        }
        return resolvedMessageList;
    }

    public void refreshGiftData() {
        // Gift data is reinitialised only after the resource refresh reports ready.
        ResourceConfig.refreshResources(new ResourceConfig.ResourceReadyCallback() {
            @Override
            public void onReady() {
                //更新礼物数据
                initGiftData();
            }
        });
    }

    /**
     * Orders by ascending seq. Equal seq values compare as 0.
     */
    public class SeqComparator implements Comparator<PreDefinedMessage> {
        /**
         * Compares with greater-than and less-than rather than subtraction, so large seq values
         * cannot overflow the result.
         */
        public int compare(PreDefinedMessage messages, PreDefinedMessage tmpmessages) {
            if (messages.getSeq() > tmpmessages.getSeq()) {
                return 1;
            } else if (messages.getSeq() < tmpmessages.getSeq()) {
                return -1;
            } else {
                return 0;
            }

        }
    }

    public void setMagicPropQueue(MagicPropQueue magicPropQueue) {
        this.magicPropQueue = magicPropQueue;
    }

    //线程池添加任务
    public void execute(Runnable runnable) {
        // Tasks queue behind the single worker thread and run in order.
        executor.execute(runnable);
    }

    /** The talk that room-init messages go to; without one they go to the public talk. */
    public void setListener(FragmentCallback listener) {
        this.listener = listener;
    }

    /** Loads the room's predefined RoomInit messages on the worker thread and hands them on. */
    public void start() {
        // The lambda checks listener only when it runs on the worker thread, so a listener set
        // after start but before the task runs is still used. The fallback dispatches with an
        // empty background and no JSON.
        execute(() -> loadRoomInitMessages(listener != null ? listener : f -> publicTalkManager.dispatchMessages(f, "", null)));
    }

    public void setDefaultTheme(boolean defaultTheme) {
        this.defaultTheme = defaultTheme;
    }

    public void refreshPcResources() {
        DefaultResourceProvider dp = ResourceConfig.getProvider();
        // When no PC data lists are held, the version is re-read from the provider and stored
        // before the comparison.
        if (dp.getPcresourceMap().getDataLists() == null) {
            long vsersion = dp.refreshAndgetPCVersion();
            dp.getPcresourceMap().setVersion(Long.valueOf(vsersion + ""));
        }
        final long localVersion = dp.getPcresourceMap().getVersion();
        ResourceConfig.getProvider().getPCRsVersion(new DefaultResourceProvider.GetVersionCallBack() {
            @Override
            public void callBackVersion(int remoteVsersion) {
                // A remote version of -1 means none is available, so no request is made.
                if (remoteVsersion == -1) {
                    return;
                }
                // Equal versions need no data. When the local version is ahead of the remote one,
                // 0 is sent as the local version instead. For example, local 12 and remote 10
                // request data with local 0, while local 8 and remote 10 request with 8.
                if (remoteVsersion != localVersion) {
                    long newLocalVsersion = localVersion;
                    if (localVersion > remoteVsersion) {
                        newLocalVsersion = 0;
                    }
                    // The long local version is narrowed to int for the request.
                    ResourceConfig.getProvider().getPCRsData(remoteVsersion, (int) newLocalVsersion, new DefaultResourceProvider.GetDataCallBack() {
                        @Override
                        public void callBackData() {

                        }
                    });
                }
            }
        });
    }

    //线程池关闭
    public void shutdown() {
        // Interrupts the running task and discards queued ones; the executor accepts no new tasks
        // afterwards.
        executor.shutdownNow();
    }

    public void clearPendingTasks() {
        // Executors.newFixedThreadPool returns a ThreadPoolExecutor. Clearing its queue drops
        // tasks that have not started, while a task already running goes on.
        if (this.executor instanceof ThreadPoolExecutor) {
            ((ThreadPoolExecutor) executor).getQueue().clear();
        }
    }

    /**
     * Receives each resolved fragment list of the room-init messages, one call per message, on the
     * worker thread when called from start.
     */
    public interface FragmentCallback {
        void onFragments(List<ResolvedMessage.Fragment> fragmentList);
    }

}
