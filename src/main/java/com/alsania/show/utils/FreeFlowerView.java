/*
 * Shows a free-flower counter in a room that grows over time and lets the user give one flower to
 * the anchor. loadFlowerDetail fetches the limit, grow speed, icon and flower id over HTTP, then
 * showFlowerUi resets the count and starts an ArcView countdown that adds one flower each interval
 * up to a cap. A tap while the room is live sends task 200070, and the reply spends one flower and
 * restarts the countdown if it had stopped. createView must run before loadFlowerDetail, because
 * its callbacks touch the views, and requestFreeFlower uses the user that loadFlowerDetail loads.
 */
package com.alsania.show.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.domain.UserInfo;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.image.ImageLoaderHelper;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.view.ArcView;

import java.util.HashMap;

import org.json.JSONObject;

public class FreeFlowerView {

    private AudioShowActivity activity;

    private Context context;
    private UserInfo user;
    /**
     * Sent as gids with each give request and replaced by every successful reply.
     */
    public int freeFlowerId;
    public int flowerLimit;
    public String flowerUrl;
    /** 增长速度以秒为单位 */
    private int growSpeed;
    public String errorDesc;
    /**
     * Static, so all instances share it; showFlowerUi sets it and a tap with no flowers shows it.
     */
    static String tipText;


    private View rootView;
    private View backgroundView;
    private RelativeLayout flowerLayout;
    private TextView flowerCountText;
    private ArcView arcView;
    private ImageView flowerIcon;
    /** 增长一个鲜花的间隔 */
    private int growIntervalMs;

    /**
     * The cap the countdown grows toward: flowerLimit, but never more than 10.
     */
    private int maxCount;
    /**
     * True while an arc countdown is running; a give reply checks it so that it does not start a
     * second timer.
     */
    protected boolean isCountingDown;
    /**
     * Flowers available to give; it rises by one per finished countdown and falls by one per
     * successful give.
     */
    private int flowerCount;
    /**
     * Set when a give request goes out and cleared by its reply, so repeated taps send only one
     * request at a time.
     */
    private boolean isRequesting;

    /**
     * Receives task results and passes what, obj and arg1 to handleResponse.
     */
    private Handler responseHandler = new Handler() {
        public void handleMessage(final Message msg) {
            if (responseHandler == null) {
                return;
            }
            handleResponse(msg.what, msg.obj, msg.arg1);
        };
    };

    public FreeFlowerView(AudioShowActivity activity) {
        this.activity = activity;
        context = this.activity.getApplicationContext();
    }

    /**
     * Only task 200070 is handled; a null payload clears the request flag and returns.
     */
    private void handleResponse(Object... args) {
        ServiceHelper.onTaskFinished(activity);
        int code = (Integer) args[0];
        HashMap<?, ?> data = (HashMap<?, ?>) args[1];
        if (data == null) {
            if (code == 200070) {
                isRequesting = false;
            }
            return;
        }
        int statusCode = (Integer) data.get(ApiConfig.statusCodeKey);
        String message = (String) data.get(ApiConfig.messageKey);
        switch (code) {
        case 200070:
            // Cleared before the status checks, so a failure still allows the next tap. A null
            // payload clears it before returning early.
            isRequesting = false;
            if (statusCode == 0) {
                int result = (Integer) data.get("action_errcode");
                if (result == 0) {
                    int limit = (Integer) data.get("flower_limit_num");
                    int growSpeed = (Integer) data.get("flower_grow_speed");
                    // A speed of 0 falls back to 60000 ms; a speed of 30 gives 30000 ms.
                    if (growSpeed == 0) {
                        growIntervalMs = (60 * 1000);
                    } else {
                        growIntervalMs = growSpeed * 1000;// 以秒为单位
                    }
                    freeFlowerId = (Integer) data.get("free_flowerid");
                    String url = (String) data.get("flower_url");
                    // A null URL keeps the previous flowerUrl.
                    if (url != null) {
                        flowerUrl = url;
                    }
                    ImageLoaderHelper.loadImage(context, url, flowerIcon);
                    // One flower is spent, so a count of 3 becomes 2.
                    flowerCount--;

                    flowerLimit = limit;
                    // A limit of 25 caps at 10, while a limit of 4 gives 4.
                    if (flowerLimit > 10) {
                        maxCount = 10;
                    } else {
                        maxCount = flowerLimit;
                    }
                    flowerCountText.setText(String.valueOf(flowerCount));
                    // A countdown that stopped at the cap resumes here once a flower is spent, but
                    // only while live and not already counting.
                    if (isLive() && !isCountingDown) {
                        startCountdown(growIntervalMs);
                    }
                } else {
                    // A non-zero action_errcode shows ret_desc when it is not empty.
                    String desc = (String) data.get("ret_desc");
                    if (!TextUtils.isEmpty(desc)) {
                        Utils.showToast(desc);
                    }
                }
            } else {
                Utils.showToast(message);
            }
            break;
        }
    }

    private View findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * With attachToRoot true, inflate returns the parent, so rootView is the parent and findView
     * searches it.
     */
    public View createView(ViewGroup parent) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.room_free_flower_layout, parent, true);
        initViews();
        return rootView;
    }

    private void initViews() {
        backgroundView = findView(R.id.v_free_flower_background);
        flowerLayout = (RelativeLayout) findView(R.id.rl_flower);
        flowerCountText = (TextView) findView(R.id.tv_flower);
        flowerIcon = (ImageView) findView(R.id.iv_flower_icon);
        arcView = (ArcView) findView(R.id.arc);
        // The arc stays hidden until startCountdown shows it.
        arcView.setVisibility(View.GONE);

        flowerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When not live a fixed toast is shown; when live, a positive count sends a
                // request and a zero count shows tipText.
                boolean isLive = isLive();
                if (!isLive) {
                    Utils.showToast(context, "主播休息中，鲜花不能赠送呦！");
                } else {
                    if (flowerCount > 0) {
                        requestFreeFlower();
                    } else {
                        if (!TextUtils.isEmpty(tipText)) {
                            Utils.showToast(context, tipText);
                        }
                    }
                }

            }
        });
    }

    /**
     * Reloads the login user, then fetches the room's flower settings; a statuscode of 0 with a
     * data object shows the counter and anything else hides it, while a non-JSON result changes
     * nothing.
     */
    public void loadFlowerDetail() {
        user = PrefsUtils.loadLoginInfo(activity);
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        String url = String.format(HttpRequest.transform("v2/yrooms/%s/flowerDetail", 1), "" + activity.getRoomId());
        HttpRequest httpRequest = new HttpRequest(url, params, parser, activity);
        httpRequest.executeGet(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(HttpRequest httpRequest, Object object) {
                if (object instanceof JSONObject) {
                    JSONObject json = (JSONObject) object;
                    int statusCode = json.optInt("statuscode");
                    if (statusCode == 0 && json.optJSONObject("data") != null) {
                        JSONObject data = json.optJSONObject("data");
                        int getErrorCode = data.optInt("action_errcode");

                        // The -4055 description is kept so showFlowerUi uses it as the tip for
                        // taps with no flowers.
                        if (getErrorCode == -4055) {
                            errorDesc = data.optString("ret_desc");
                        }
                        flowerLimit = data.optInt("flower_limit_num");
                        growSpeed = data.optInt("flower_grow_speed");
                        flowerUrl = data.optString("flower_url");
                        freeFlowerId = data.optInt("free_flowerid");
                        showFlowerUi();
                    } else {

                        hideFlower();
                    }
                }
            }
        });
    }

    private void hideFlower() {
        flowerLayout.setVisibility(View.GONE);
    }

    private void requestFreeFlower() {
        // Skips the tap while a request is pending or while the anchor is not known, since fuid
        // comes from it.
        if (isRequesting || activity.anchorBean == null) {
            return;
        }
        isRequesting = true;
        HashMap<Object, Object> requestData = new HashMap<Object, Object>();
        requestData.put("roomid", activity.getRoomId());
        requestData.put("fuid", activity.anchorBean.getAnchor_uid());
        requestData.put("uid", user.getUserId());
        requestData.put("gids", freeFlowerId);
        ServiceTask task = new ServiceTask(200070, requestData);
        activity.addTask(task, context, responseHandler);
    }

    /**
     * Clears the counter when the room is not live and does nothing further when the count is
     * outside 0 to maxCount - 1; otherwise it runs one arc of countDownMs, and each finish adds a
     * flower and starts the next, so with maxCount 3 and 60000 ms the count goes from 0 to 3 over
     * three minutes and then stops.
     */
    private void startCountdown(final int countDownMs) {

        isCountingDown = false;
        if (!isLive()) {
            flowerCountText.setText("");
            arcView.setVisibility(View.GONE);
            flowerCountText.setVisibility(View.GONE);
            flowerCount = 0;
            return;
        }
        if (flowerCount < 0 || flowerCount >= maxCount) {
            flowerCountText.setVisibility(View.VISIBLE);
            return;
        }
        flowerCountText.setVisibility(View.VISIBLE);
        arcView.setVisibility(View.GONE);
        arcView.setVisibility(View.VISIBLE);
        isCountingDown = true;
        arcView.start(countDownMs, new ArcView.OnFinishListener() {
            @Override
            public void onFinish() {
                if (flowerCount < 0 || flowerCount >= maxCount) {
                    return;
                }
                flowerCount++;
                flowerCountText.setText("" + flowerCount);
                flowerCountText.setVisibility(View.VISIBLE);
                startCountdown(growIntervalMs);
            };
        });
    }

    /**
     * VISIBLE and GONE each pick a different arc colour, and any other value keeps the current
     * colour while still applying the visibility.
     */
    public void setBackgroundVisibility(int visible) {
        if (visible == View.VISIBLE) {
            arcView.setPaintColor(context.getResources().getColor(R.color.fourtyFivePercentWhite));
        } else if (visible == View.GONE) {
            arcView.setPaintColor(context.getResources().getColor(R.color.twentyFivePercentWhite));
        }
        backgroundView.setVisibility(visible);
    }

    private boolean isLive() {
        return activity.roomInfo != null && activity.roomInfo.getLive_status() == 1;
    }

    public void stopAnimation() {
        arcView.stop();
    }

    /**
     * Resets the count to 0 and recomputes the interval and cap from the fetched settings, then
     * starts counting only while the room is live.
     */
    public void showFlowerUi() {
        flowerLayout.setVisibility(View.VISIBLE);
        growIntervalMs = (growSpeed == 0) ? (60 * 1000) : (growSpeed * 1000);
        flowerCountText.setText("0");
        flowerCountText.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(errorDesc)) {
            tipText = "鲜花正在增长，请耐心等待！";
        } else {
            tipText = errorDesc;
        }

        flowerCount = 0;
        if (flowerLimit > 10) {
            maxCount = 10;
        } else {
            maxCount = flowerLimit;
        }
        ImageLoader.getInstance(context).displayImage(flowerUrl, flowerIcon);
        flowerCountText.setText("" + flowerCount);
        arcView.reset();
        if (isLive()) {
            startCountdown(growIntervalMs);
        } else {
            flowerCountText.setText("");
            arcView.setVisibility(View.GONE);
            flowerCountText.setVisibility(View.GONE);
            flowerCount = 0;
        }
    }
}
