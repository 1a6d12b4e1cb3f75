/*
 * Drives the PK display of an audio room from two sources: a state request made on demand, and
 * JSON messages pushed during play. requestPkState queues a ServiceTask with id 20201, and the
 * reply comes back through the Handler into refresh, which either restores the match on the
 * PkGoldCenterManager or starts it. handlePkMessage maps each status of a parsed PkInfoBean to one
 * center call. handleSubtype sends subtype messages to the PkChunHuangView at the bottom. Both
 * paths write the public phase field (0, 1 or 2). stop and destroy tear down both views, and
 * destroy also clears the Handler and sets it to null.
 */
package com.alsania.show.utils.pk;

import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.alsania.domain.PkInfoBean;
import com.alsania.image.ResourceConfig;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceTask;
import com.alsania.show.utils.effect.MagicPropQueue;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Logger;
import com.alsania.utils.PrefsUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PkManager {

    /**
     * Set to 1 when a match starts (status 1, or a refresh whose show is not 1), to 2 when subtype
     * 1 or 6 links the other room, and back to 0 on status 17 or subtype 2.
     */
    public int phase = 0;

    private AudioShowActivity activity;
    private PkChunHuangView bottomView;
    public PkGoldCenterManager center;
    private int userId;
    private MagicPropQueue listener;

    public PkManager(AudioShowActivity activity, RelativeLayout root, PkScoreView scoreView, PkScoreView rankView,
        RelativeLayout giftView) {
        // The logged-in user's id is read once from saved login info when the manager is built.
        this.userId = PrefsUtils.loadLoginInfo(ShowSelfApp.getInstance()).getUserId();
        this.activity = activity;
        this.bottomView = new PkChunHuangView(activity, root, giftView);
        // Both views share the same root layout; the center also receives the activity's
        // engineAttached value as it is at construction time.
        this.center = new PkGoldCenterManager(this.activity, root, scoreView, rankView, this.activity.engineAttached);
    }

    /**
     * The reply is delivered to handler and then to refresh, which acts only when the service id
     * equals the 20201 used here.
     */
    public void requestPkState() {
        HashMap<Object, Object> parameters = new HashMap<>();
        parameters.put("roomid", activity.getRoomId());
        parameters.put("isNew", true);
        activity.addTask((new ServiceTask(20201, parameters)), activity, handler);
    }

    public void setListener(MagicPropQueue listener) {
        this.listener = listener;
    }

    /**
     * The pushed message carries a nested JSON string in dataJson. It is parsed together with the
     * outer nickname into a PkInfoBean, and the bean's status picks one center action. Statuses
     * not listed, such as 3 or 4, change nothing. A missing or malformed dataJson makes the
     * JSONObject constructor throw JSONException, which is caught here, so no view is updated.
     */
    public void handlePkMessage(JSONObject jsonObject) {
        Logger.error("PkManager---handleJson", jsonObject.toString());
        try {
            String nickname = jsonObject.optString("nickname");
            String dataStr = jsonObject.optString("dataJson");
            if (dataStr != null) {
                JSONObject data = new JSONObject(dataStr);
                PkInfoBean pkInfoBean = PkInfoBean.parse(data, false, nickname);
                if (pkInfoBean != null) {
                    switch (pkInfoBean.getStatus()) {
                        case 1:
                            // Phase is marked as 1 before the center starts the match.
                            phase = 1;
                            Logger.error("PkManager---onPkPhaseStart", pkInfoBean.toString());
                            center.startPk(pkInfoBean);
                            break;
                        case 2:
                            Logger.error("PkManager---showTime", pkInfoBean.toString());
                            center.resumePk(pkInfoBean);
                            break;
                        case 5:
                            Logger.error("PkManager---setWarningState--开始", pkInfoBean.toString());
                            // Statuses 5 and 6 bracket a warning period: 5 passes the flash room
                            // id to updateProgress and 6 passes 0.
                            center.updateProgress(pkInfoBean.getFlashRoomId());
                            break;
                        case 6:
                            Logger.error("PkManager---setWarningState--结束", pkInfoBean.toString());
                            center.updateProgress(0);
                            break;
                        case 13:
                            Logger.error("PkManager---updatePKScore，更新战力值，金主位", pkInfoBean.toString());
                            // Status 13 updates the score first and then the gold rank, both from
                            // the same bean.
                            center.updateScore(true, pkInfoBean);
                            center.refreshGoldRank(pkInfoBean);
                            break;
                        case 14:
                            Logger.error("PkManager---updatePKScore--绝杀开始", pkInfoBean.toString());
                            // Status 14 turns the kill gift on with an image URL looked up from
                            // the gift id; status 15 turns it off with a null URL.
                            center.updateKillGift(true, ResourceConfig.getGiftUrlById(pkInfoBean.getGiftId()));
                            break;
                        case 15:
                            Logger.error("PkManager---updatePKScore--绝杀结束", pkInfoBean.toString());
                            center.updateKillGift(false, (String) null);
                            break;
                        case 17:
                            // Status 17 ends the match: phase returns to 0, the center stops, and
                            // then RTC is stopped using the bean.
                            phase = 0;
                            Logger.error("PkManager---updatePKScore--表演结束", pkInfoBean.toString());
                            center.stopPk();
                            center.stopRtc(pkInfoBean);
                            break;
                        default:
                            break;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The userId here is the argument passed in, not the logged-in id stored in the field.
     */
    public void updateState(boolean ready, int userId) {
        if (center != null) {
            center.setBannerShown(ready, userId);
        }
    }

    /** 游戏状态的变化*/
    public void refresh(Object... params) {
        // While the room is closing, replies are dropped before any view is touched.
        if (activity.roomClosing) {
            Logger.info("AudioShowActivity", "refresh->mShouldExitActivity=true");
            return;
        }
        // params[0] is the service id (msg.what) and params[1] is the result map (msg.obj), as
        // passed by handler.
        int service = (int) params[0];
        HashMap<String, Object> resultMap = (HashMap<String, Object>) params[1];
        if (resultMap != null) {
            // The map must hold the status code key, because unboxing a missing value throws.
            int statusCode = (int) resultMap.get(ApiConfig.statusCodeKey);
            if ((service == 20201) && statusCode == 0) {
                PkInfoBean pkInfoBean = (PkInfoBean) resultMap.get("pk");
                if (pkInfoBean != null) {
                    // When show is 1, the center restores state from the info and phase is left as
                    // it was; any other value starts the match and sets phase 1.
                    if (pkInfoBean.getShow() == 1) {
                        Logger.error("PkManager---refresh---表演时刻进房", pkInfoBean.toString());
                        center.restoreFromInfo(pkInfoBean);
                    } else {
                        phase = 1;
                        Logger.error("PkManager---refresh---onPkPhaseStart", pkInfoBean.toString());
                        center.startPk(pkInfoBean);
                    }
                }
            }
        }
    }

    /**
     * Relays every message to refresh. A Handler built with no Looper argument uses the looper of
     * the thread that creates this manager.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // destroy sets the field to null, so a message that still reaches this handler
            // afterwards is dropped.
            if (handler != null) {
                refresh(msg.what, msg.obj);
            }
        }
    };

    public int getCenterState() {
        return center.getPkType();
    }

    public int getCenterValue() {
        return center.getPkId();
    }

    /**
     * Unlike stop, destroy calls refresh on the bottom view and sets handler to null, so refresh
     * no longer runs for messages that still arrive.
     */
    public void destroy() {
        if(center != null) {
            center.stopPk();
        }
        if(bottomView != null) {
            bottomView.refresh();
        }
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Keeps the handler object, so requestPkState can still deliver a reply after a stop.
     */
    public void stop() {
        if (center != null) {
            center.stopPk();
        }
        if (bottomView != null) {
            bottomView.resetLayout();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /** 处理pk子类型消息*/
    public void handleSubtype(JSONObject jsonObject) throws Exception {
        // dataJson is parsed without a check, so a missing or malformed value throws to the
        // caller.
        String nickName = "";
        int DXBId = 0;
        int dataType = jsonObject.optInt("subtype");
        String dataJson = jsonObject.optString("dataJson");
        JSONObject dataObject = new JSONObject(dataJson);

        // For subtypes 1 and 6, the code scans pkItems for an entry whose roomId differs from this
        // room. The last such entry wins and gives DXBId and nickName; if there is none, they stay
        // 0 and "".
        if (dataType == 1 || dataType == 6) {
            int roomId = activity.getRoomId();
            JSONArray pkItems = dataObject.optJSONArray("pkItems");
            if (pkItems != null) {
                for (int i = 0; i < pkItems.length(); i++) {
                    JSONObject object = pkItems.optJSONObject(i);
                    if (object != null) {
                        if (object.optInt("roomId") != roomId) {
                            DXBId = object.optInt("roomId");
                            nickName = object.optString("nickName");
                        }
                    }
                }
            }
        }
        switch (dataType) {
            case 1:
                // Subtypes 1 and 6 both set phase 2; 1 shows the other room and 6 resumes it.
                // Subtype 3 clears without a phase change, and unlisted subtypes such as 5 do
                // nothing.
                phase = 2;
                bottomView.showOtherRoom(DXBId, nickName);
                break;
            case 2:
                phase = 0;
                bottomView.disable();
                break;
            case 3:
                bottomView.clear();
                break;
            case 4:
                int id = dataObject.optInt("giftId");
                int sta = dataObject.optInt("show");
                // show 1 enables the button; any other value, including a missing field read as 0,
                // disables it. The button's url is taken from the giftName field.
                boolean status = (sta == 1) ?  true :  false;
                int worth = dataObject.optInt("price");
                String url = dataObject.optString("giftName");
                bottomView.updateGiftButton(id, status, worth, url);
                break;
            case 6:
                phase = 2;
                bottomView.resumeOtherRoom(DXBId, nickName);
                break;
        }
    }

}
