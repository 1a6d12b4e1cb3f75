/*
 * Shows a one-tap gift button during a PK and sends the configured gift over HTTP when tapped. A
 * subtype-1 message to onMessage shows the button, keeps scene and pkId, loads its images and
 * binds the tap, which sends only when the login info shows a bound phone or a nonzero verify
 * state, else opens a bind page. sendGift blocks overlapping requests with the sending flag and
 * branches on the response status: success hides the button and stores the returned money, two
 * codes open a confirm dialog that resends with flag 2, -300 offers the products page, and
 * anything else shows the message. Subtype 2, hide and dismiss hide the button.
 */
package com.alsania.show.utils.pk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jumei.ui.R;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.domain.UserInfo;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.image.ImageLoaderHelper;
import com.alsania.image.ResourceConfig;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.Debouncer;

import org.json.JSONObject;

public class OneKeyGiftView {
    /**
     * Set while a send request is in flight and cleared at the start of each response callback, so
     * a tap before then is ignored.
     */
    private boolean sending;
    /**
     * scene and pkId come from the latest subtype-1 message; scene goes into send requests and
     * both go into tracking events.
     */
    private String scene;
    private String pkId;
    private AudioShowActivity activity;
    /**
     * This is the parent group passed in, not the inflated layout, so hiding it hides the whole
     * button area.
     */
    private View rootView;

    private ImageView giftIcon;
    private ImageView backgroundView;
    private ImageView strikeView;
    private ImageView numberView;

    public OneKeyGiftView(AudioShowActivity activity, ViewGroup vgParent) {
        this.activity = activity;
        rootView = vgParent;
        LayoutInflater.from(this.activity).inflate(R.layout.layout_onekey_send_gift, vgParent, true);
        giftIcon = vgParent.findViewById(R.id.iv_onekey_gift);
        backgroundView = vgParent.findViewById(R.id.iv_onekey_send_gift_bg);
        strikeView = vgParent.findViewById(R.id.iv_onekey_send_gift);
        numberView = vgParent.findViewById(R.id.iv_onekey_gift_num);
    }

    /**
     * Posts to the room's sendGift endpoint with roomId in the path; flag is 1 for a tap and 2 for
     * a confirmed resend.
     */
    private void sendGift(final int giftId, final int giftTplId, final int giftNum, final int fuid, final int roomId, final int flag) {
        if (sending) {
            return;
        }
        sending = true;
        RequestParams rp = new RequestParams();
        rp.addParam("giftId", giftId);
        rp.addParam("giftTplId", giftTplId);
        rp.addParam("giftNum", giftNum);
        rp.addParam("fuid", fuid);
        rp.addParam("scene", scene);
        rp.addParam("flag", flag);
        ResponseParser parser = new ResponseParser(1);
        String urlString = HttpRequest.transform(String.format("v2/yrooms/%d/sendGift", roomId), 1);
        new HttpRequest(
                urlString,
                rp,
                parser,
                activity).executeOnMain(new OnRequestFinishListener() {

            public void onRequestFinish(HttpRequest request, Object object) {
                // Cleared before parsing, so a non-JSON response also unlocks sending.
                sending = false;

                if (object instanceof JSONObject) {
                    JSONObject data = (JSONObject) object;
                    int status = data.optInt("statuscode");
                    String message = data.optString("message");
                    JSONObject jsonData = data.optJSONObject("data");
                    if (status == 0 && jsonData != null) {
                        rootView.setVisibility(View.GONE);
                        // -1 stands for a missing money field and leaves the stored balance alone.
                        int myMoney = jsonData.optInt("money", -1);
                        if (myMoney >= 0) {
                            activity.roomBaseInfo.setMoney(myMoney);
                        }
                        trackSend(true);
                    } else if (status == -4031037 || status == -4031038) {
                        showConfirmDialog(giftId, giftTplId, giftNum, fuid, roomId, message);
                    } else if (status == -300) {
                        showRechargeDialog(message);
                    } else {
                        Utils.showToast(message);
                        trackSend(false);
                    }
                }
            }
        });
    }

    /**
     * When Debouncer.forKey(0).acquire() returns true the tap is dropped; otherwise the gift is
     * resent with flag 2, with mUToUid1 going in as the room id.
     */
    private void onConfirmSend(int giftId, int giftTplId, int giftNum, int mUToUid, int mUToUid1, DialogInterface dialog, int which) {
        if (Debouncer.forKey(0).acquire()) {
            return;
        }
        sendGift(giftId, giftTplId, giftNum, mUToUid, mUToUid1, 2);
    }

    /**
     * Cancelling records a failed send, while confirming goes through onConfirmSend.
     */
    private void showConfirmDialog(int giftId, int giftTplId, int giftNum, int mUToUid, int mUToUid1, String message) {
        new AlertDialog.Builder(activity).setTitle(R.string.send_gift_alert)
                .setMessage(message)
                .setPositiveButton(R.string.positive, (dialog, which) -> onConfirmSend(giftId, giftTplId, giftNum, mUToUid, mUToUid1, dialog, which))
                .setNegativeButton(R.string.negative, (dialog, which) -> onCancel(dialog, which)).show();
    }

    /**
     * Opens ProductsActivity for this room, guarded by the same debounce key as onConfirmSend.
     */
    private void openProducts(DialogInterface dialog, int which) {
        if (Debouncer.forKey(0).acquire()) {
            return;
        }
        Intent intent = new Intent(activity,
                ProductsActivity.class);
        intent.putExtra("roomid", activity.getRoomId());
        activity.startActivity(intent);
    }

    /**
     * The failure is recorded when the dialog opens, before the user chooses.
     */
    private void showRechargeDialog(String message) {
        trackSend(false);
        new AlertDialog.Builder(activity).setTitle(R.string.send_gift_alert)
                .setMessage(message)
                .setPositiveButton(R.string.get_money_free, (dialog, which) -> openProducts(dialog, which))
                .setNegativeButton(R.string.negative, null).show();
    }

    private void trackSend(boolean result) {
        Tracker.getInstance().track(EventBuilder.create()
                .withCategory("Room")
                .withPage("PK")
                .withAction("OnekeySendgift")
                .withType(EventType.Click)
                .withParam("roomId", activity.getRoomId())
                .withParam("Pkid", pkId)
                .withParam("Pktype", scene)
                .withParam("success", result)
                .build());
    }

    private void onCancel(DialogInterface dialog, int which) {
        trackSend(false);
    }

    public void hide() {
        if(rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * sGuardValue is sent as fuid. The tap handler captures this message's values, so a later
     * subtype-1 message rebinds it with new ones.
     */
    public void onMessage(JSONObject messageData, int sGuardValue) {
        if(rootView == null) {
            return;
        }
        int subtype = messageData.optInt("subtype");
        if(subtype == 1) {
            rootView.setVisibility(View.VISIBLE);
            scene = messageData.optString("scene");
            pkId = messageData.optString("pkId");

            int giftId = messageData.optInt("giftId");
            int giftTplId = messageData.optInt("giftTplId");
            int giftNum = messageData.optInt("giftNum");
            String countPic = messageData.optString("countPic");
            String bg = messageData.optString("bg");
            String strikePic = messageData.optString("strikePic");
            // The room id is read when the message arrives and captured for the tap.
            int roomId = activity.getRoomId();


            String giftUrl = ResourceConfig.getGiftUrlByGiftId(Integer.toString(giftId));
            ImageLoaderHelper.loadImage(activity, giftUrl, giftIcon);
            ImageLoaderHelper.loadImage(activity, countPic, numberView);
            ImageLoaderHelper.loadImage(activity, bg, backgroundView);
            ImageLoaderHelper.loadImage(activity, strikePic, strikeView);
            backgroundView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfo userInfo = PrefsUtils.loadLoginInfo(activity);
                    if (userInfo.isMobileBound() || (userInfo.getVerifyState()) != 0) {
                        sendGift(giftId, giftTplId, giftNum, sGuardValue, roomId, 1);
                    } else {
                        String url = ResourceConfig.getBindMobileUrl();
                        activity.showPoster(url);
                    }

                }
            });
            // A view event is recorded each time the button is shown.
            Tracker.getInstance().track(EventBuilder.create()
                    .withCategory("Room")
                    .withPage("PK")
                    .withAction("OnekeySendgift")
                    .withType(EventType.View)
                    .withParam("roomId", activity.getRoomId())
                    .withParam("Pkid", pkId)
                    .withParam("Pktype", scene)
                    .build());
        }else if(subtype == 2) {
           hide();
        }
    }

    public void dismiss() {
       hide();
    }

    public void release() {

    }
}
