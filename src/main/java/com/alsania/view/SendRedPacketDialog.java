/*
 * Drives the dialog for sending a red packet in a room. createView builds the content and the
 * amount-picker popup, then requests the packet info through the activity's task queue. The reply,
 * delivered to handler, fills the amount list, shows the first amount and starts a countdown that
 * closes the dialog when it runs out. The user may pick another amount from the popup, and send
 * posts the uid and the selected amount to the room's packet path; on success, the DialogHelper
 * closes the host. context must be a BaseActivity, because requestPacketInfo casts it.
 */
package com.alsania.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.adapter.RankListAdapter;
import com.alsania.domain.StatusResponse;
import com.alsania.domain.UserInfo;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceTask;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.Debouncer;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxHelper;

public class SendRedPacketDialog implements View.OnClickListener {
    /**
     * Closes the host dialog and reports whether it is showing; the timer, the close button and
     * the server replies all go through it.
     */
    private DialogHelper callback;
    private Context context;
    private int roomId; //从那个房间去的

    private View contentView;
    private AlertDialog alertDialog;
    private Button selectButton;
    //选择通宝
    private RelativeLayout jewelLayout;
    //关闭
    private ImageView closeButton;
    //发送红包
    private TextView sendButton;
    //红包金额
    private TextView jewelCountText;
    //发送时间
    private TextView sendTimeText;
    /**
     * Shared with amountAdapter, so amounts added after createView appear when the list is next
     * drawn.
     */
    private ArrayList<String> amountList = new ArrayList<>();
    private UserInfo userInfo;
    private PopupWindow popupWindow;
    private ListView amountListView;
    private RankListAdapter amountAdapter;
    private int selectedAmount; //当前选中了的红包金额
    private RedPacketCountDownTimer countDownTimer;
    private String[] packetAmounts;

    /**
     * Builds the controller for the send-packet dialog; the view itself is created later by
     * createView, which must run before any click or server reply arrives, because those paths use
     * the widgets it assigns.
     */
    public SendRedPacketDialog(Context context, DialogHelper callback, int roomId) {
        this.context = context;
        this.callback = callback;
        this.roomId = roomId;
        // Read once here; sendRedPacket always sends this user id.
        userInfo = PrefsUtils.loadLoginInfo(this.context);
    }

    //显示弹框
    private void showPopupWindow(View parent) {
        if (amountAdapter != null) {
            amountAdapter.getCount();
        }

        //设置listview位置
        final int[] location = new int[2];
        //获取控件在屏幕上的坐标
        selectButton.getLocationInWindow(location);

        int x = location[0];
        int y = location[1];
        // Puts the amount list 84dp left of and 20dp below the select button's top-left corner in
        // window coordinates.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x - DensityUtils.dp2px(Cocos2dxHelper.getActivity(), 84), y + DensityUtils.dp2px(Cocos2dxHelper.getActivity(), 20));
        // Setting the adapter again makes the ListView rebuild its rows from amountList, which
        // picks up amounts added after createView.
        refreshAmountList();
    }

    /**
     * 发送红包结果
     *
     * @param jsonTag
     */
    private void handleSendResult(HashMap<Object, Object> jsonTag) {
        // Dismissed first, whatever the reply holds, so the progress dialog from sendRedPacket is
        // always ended; a null reply does nothing more.
        Utils.dismissProgressDialog(context);
        if (jsonTag != null) {
            // The status code is unboxed straight from the map; a reply without it fails here
            // instead of being treated as an error.
            int statusCode = (int) jsonTag.get(ApiConfig.statusCodeKey);
            String message = (String) jsonTag.get(ApiConfig.messageKey);
            if (statusCode == 0) {
                Utils.showToast(context, message);
                // On success, the timer is stopped before the host dialog closes, so onFinish
                // cannot fire later against a dismissed dialog.
                countDownTimer.cancel();//销毁Timer
                callback.dismiss();
            } else {
                Utils.showToast(context, message);
            }
        }
    }

    /**
     * 请求红包信息之后，服务器返回的 回调结果
     *
     * @param params
     */
    private void handleRedPacketMessage(Object... params) {
        // params come from the handler as what, obj, arg1; only the first two are read, as the
        // task type and the result map.
        int messageType = (int) params[0];
        // An unchecked cast: obj must be the result map that the task posted.
        HashMap<Object, Object> jsonTag = (HashMap<Object, Object>) params[1];
        if (jsonTag != null) {
            int statusCode = (int) jsonTag.get(ApiConfig.statusCodeKey);
            String message = (String) jsonTag.get(ApiConfig.messageKey);
            switch (messageType) {
                case 200026: // 获取红包信息
                    if (statusCode == 0) {
                        String redPacket = (String) jsonTag.get("redPacket");
                        // Seconds until the window closes; a reply without this key fails on
                        // unboxing.
                        int redPacketSendTime = (int) jsonTag.get("redPacketSendTime");

                        // 用户可选择的红包金额的列表
                        packetAmounts = redPacket.split(" ");
                        // Entries are appended and the list is never cleared, so a second 200026
                        // reply would add its amounts after the first set.
                        for (int i = 0; i < packetAmounts.length; i++) {
                            amountList.add(packetAmounts[i]);
                        }
                        // The first amount in the server list is the default, so a send without
                        // opening the selector uses it. The entries must be integers; an empty
                        // entry (for example, two spaces in a row) makes Integer.valueOf throw.
                        selectedAmount = Integer.valueOf(packetAmounts[0]);
                        //默认选择第一个
                        jewelCountText.setText("" + selectedAmount);

                        //倒计时秒数由服务器返回
                        countDownTimer = new RedPacketCountDownTimer(redPacketSendTime * 1000, 1000);
                        countDownTimer.start();

                    } else {
                        // No timer is started on a non-zero status, and the host closes at once
                        // after showing the server's message.
                        Utils.showToast(context, message);
                        callback.dismiss();//关闭弹框
                    }
                    break;
            }
        }
    }

    /**
     * 更新红包数量列表
     */
    private void refreshAmountList() {
        amountListView.setAdapter(amountAdapter);
    }

    // 发送红包倒计时
    class RedPacketCountDownTimer extends CountDownTimer {
        public RedPacketCountDownTimer(long millisInFuture, long countDownInterval) {
            //millisInFuture 倒计时的总数（单位毫秒）
            //countDownInterval 表示间隔（单位毫秒）
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            //倒计时完毕时被调用
            // 红包倒计时时间结束，发送红包窗口自动消失
            if (null != alertDialog && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            if (null != callback && callback.isShowing()) {
                callback.dismiss();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //表示以 millisInFuture 为总数, 间隔 countDownInterval 毫秒调用一次该方法
            int time = Utils.parseInt(String.valueOf(millisUntilFinished)) / 1000;
            sendTimeText.setText("恭喜您获得一次发红包的资格，" + time + "秒后本窗口自动关闭");
        }
    }

    /**
     * 请求获得红包信息
     */
    private void requestPacketInfo() {
        HashMap<Object, Object> jsonTag = new HashMap<Object, Object>();
        // 200026 ties this request to the matching case in handleRedPacketMessage; the request
        // itself carries no parameters.
        ServiceTask getRedPacketInfoTask = new ServiceTask(200026, jsonTag);
        ((BaseActivity) context).addTask(getRedPacketInfoTask, context, handler);
    }

    /**
     * 发送红包
     */
    private void sendRedPacket() {
        Utils.showProgressDialog(context); //显示进度框
        RequestParams params = new RequestParams();
        params.addParam("uid", userInfo.getUserId());
        // Sends whatever selectedAmount holds now: the server default, or the last item picked
        // from the popup.
        params.addParam("coinAmount", selectedAmount);

        // The room id becomes a path segment, as in games/redpacket/rooms/1234/packetgames for
        // room 1234.
        String roomIdStr = String.format("games/redpacket/rooms/%s/packetgames", roomId + "");
        String urlString = HttpRequest.transform(roomIdStr, 1);
        StatusResponse response = new StatusResponse();
        HttpRequest httpRequest2 = new HttpRequest(urlString, params, response, context);
        // The listener runs on the main thread, which handleSendResult needs because it touches
        // the progress dialog, toasts and the host dialog.
        httpRequest2.executeOnMain(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(HttpRequest request, Object obj) {
                // A null result reaches handleSendResult, which then only hides the progress
                // dialog.
                HashMap<Object, Object> resultMap = (HashMap<Object, Object>) obj;
                handleSendResult(resultMap);
            }
        });
    }

    /**
     * A second call builds a new view and adapter and requests the info again; the reply then
     * appends its amounts to the same amountList.
     */
    public View createView() {

        //弹出框的listview显示
        View view = Cocos2dxHelper.getActivity().getLayoutInflater().inflate(R.layout.ranklist_popwindow_money, null);
        amountAdapter = new RankListAdapter(Cocos2dxHelper.getActivity(), amountList);

        amountListView = (ListView) view.findViewById(R.id.popuwindow_listview);
        amountListView.setAdapter(amountAdapter);
        amountListView.setFocusableInTouchMode(true);
        amountListView.setFocusable(true);

        // The popup is a fixed 141dp by 120dp, so long amount lists scroll inside the ListView.
        popupWindow = new PopupWindow(view, DensityUtils.dp2px(Cocos2dxHelper.getActivity(), 141), DensityUtils.dp2px(Cocos2dxHelper.getActivity(), 120));

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        // A background drawable is set so that outside touches and the back key can dismiss the
        // popup alongside setOutsideTouchable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        amountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The popup closes before the pick is read. position indexes amountList directly,
                // so the list and the adapter must stay in the same order.
                popupWindow.dismiss();
                //通宝的数目的字符串转int
                selectedAmount = Integer.valueOf(amountList.get(position));
                jewelCountText.setText(amountList.get(position));
                amountAdapter.notifyDataSetChanged();
            }
        });

        // The main dialog layout; the reply handlers and the timer update the views taken from it.
        contentView = View.inflate(context, R.layout.show_send_red_packet_dialog, null);
        closeButton = (ImageView) contentView.findViewById(R.id.show_send_red_packet_close);
        jewelCountText = (TextView) contentView.findViewById(R.id.tv_show_jewel1);
        sendButton = (TextView) contentView.findViewById(R.id.show_send_red_packet_send);
        sendTimeText = (TextView) contentView.findViewById(R.id.red_packet_send_time);
        selectButton = (Button) contentView.findViewById(R.id.bt_selecter);

        selectButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        jewelLayout = (RelativeLayout) contentView.findViewById(R.id.layout_jewel);
        closeButton.setOnClickListener(this);
        // The select button and the jewel layout both open the amount popup.
        jewelLayout.setOnClickListener(this);

        // The packet info is requested only after all views are bound, because the reply writes
        // into jewelCountText and starts a timer that updates sendTimeText.
        requestPacketInfo();
        return contentView;
    }

    /**
     * 事件监听
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Taps that come too fast after the previous one are dropped, so a double tap on send does
        // not post two packets.
        if (Debouncer.forKey(0).acquire()) {
            return;
        } else {
            int id = view.getId();
            if (id == R.id.bt_selecter) {//amount selecter
                // The popup is placed from selectButton's position whichever of the two views was
                // tapped; the tapped view serves only as the anchor.
                showPopupWindow(view);
            } else if (id == R.id.layout_jewel) {//amount selecter
                showPopupWindow(view);
            } else if (id == R.id.show_send_red_packet_close) {
                if (null != alertDialog && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                if (null != callback && callback.isShowing()) {
                    callback.dismiss();
                }
                // The timer may still be null if closing happens before the server reply arrives,
                // hence this check, which handleSendResult does not have.
                if (null != countDownTimer) {
                    countDownTimer.cancel();//销毁Timer
                }
            } else if (id == R.id.show_send_red_packet_send) {
                // Sends whatever selectedAmount holds; before the info reply arrives, that is
                // still 0.
                sendRedPacket();//发送红包
            }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so that
     * thread needs one; the task results arrive here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // handler is the field holding this very instance, so this check only guards the case
            // where that field has been set to null.
            if (handler == null) {
                return;
            }
            // Passes the task id (msg.what) on so that replies for other task types fall through
            // the switch untouched.
            handleRedPacketMessage(msg.what, msg.obj, msg.arg1);
        }
    };

}
