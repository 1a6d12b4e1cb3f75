/*
 * Shows the user's coin and jewel balances with a list of purchasable products, and opens the
 * matching payment or exchange screen when one is tapped. onResume starts the pull-to-refresh
 * header after 200 ms. A header refresh resets the page start and sends request 1008 through the
 * host activity's task queue, and the reply returns through the handler to handleResponse.
 * handleResponse updates the balances, the convert data, the tip text and the adapter. One click
 * listener serves both the navigation buttons and the product rows. onCreate fills activity,
 * context and roomId before calling super, and createView, initViews and requestProducts read
 * those fields.
 */
package com.alsania.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.adapter.GetGoldAdapter;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.domain.AppMessageManager;
import com.alsania.domain.ProductInfo;
import com.alsania.domain.event.KeyedValue;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceTask;
import com.alsania.ui.AliRechargeActivity;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ConvertActivity;
import com.alsania.ui.WXPayActivity;
import com.alsania.ui.YBDepositPayActivity;
import com.alsania.utils.AppConfig;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * 充值金币界面
 */
public class GetGoldFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Static, so it holds the WeChat API object from the most recent tap on product 131 for the
     * whole process; each such tap replaces it.
     */
    public static IWXAPI wxApi;
    private TextView navTitleView;
    private TextView notificationView;
    private TextView myMoneyView;
    private TextView myJewelView;
    private PullToRefreshView refreshView;
    /**
     * Products from the last successful reply; null until the first reply and again after
     * onDestroy.
     */
    private List<ProductInfo> products;
    /**
     * Sent as startindex and recordnum; startIndex is only ever reset to 0 here and never
     * advanced, so each request asks for the first 20 records.
     */
    private int startIndex = 0;
    private int pageSize = 20;
    /**
     * Balances from the last successful reply; they are shown in the header and passed to
     * ConvertActivity as money and jewel.
     */
    private int money = 0;
    private int diamond = 0;
    /**
     * Keeps only one product request in flight; handleResponse clears it first, whatever the
     * reply.
     */
    private boolean loading = false;
    private Context context;
    private GetGoldAdapter productAdapter;
    private ListView productListView;
    private TextView rightMoreView;

    /**
     * Exchange options from the reply's "convert" field; while it is null, the exchange button
     * does nothing.
     */
    private JSONArray convertArray;

    private BaseActivity activity;
    /**
     * Taken from the "roomid" argument, 0 when absent; forwarded only to the 116, 121 and 122
     * recharge screens.
     */
    private int roomId;
    private int spareCount = 0;

    private TextView jewelTipView;


    /**
     * Stores roomId under "roomid", the key onCreate reads back.
     */
    public static GetGoldFragment newInstance(int roomId) {
        GetGoldFragment fragment = new GetGoldFragment();
        Bundle args = new Bundle();
        args.putInt("roomid", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds an IAP page request for android and queues it as task 1008, passing the handler so
     * the result comes back through handleMessage; a call while loading is dropped rather than
     * queued.
     */
    private void requestProducts() {
        if (!loading) {
            loading = true;
            HashMap<Object, Object> requestParams = new HashMap<Object, Object>();
            requestParams.put("type", "IAP");
            requestParams.put("startindex", startIndex);
            requestParams.put("recordnum", pageSize);
            requestParams.put("subcategory", "android");
            ServiceTask task = new ServiceTask(1008, requestParams);
            activity.addTask(task, context, handler);
        }
    }


    @Override
    public void refreshData() {
        // A null unread text hides the badge; any other value shows it as given.
        String notifyText = AppMessageManager.getInstance().getUnreadCountText();
        if (notifyText == null) {
            notificationView.setVisibility(View.GONE);
        } else {
            notificationView.setVisibility(View.VISIBLE);
            notificationView.setText(notifyText);
        }
    }

    /**
     * Handle request response.
     */
    public void handleResponse(Object... result) {
        // These steps run before the id or the map is checked, so even a null reply ends loading
        // and stops the spinner, letting the next refresh send again.
        Utils.dismissProgressDialog(null);
        loading = false;
        refreshView.onHeaderRefreshComplete();
        // result[0] is the request id and result[1] the response map, in the order the handler
        // passes them.
        int request_id = (Integer) result[0];
        HashMap<Object, Object> responseHashMap = (HashMap<Object, Object>) result[1];
        if (responseHashMap != null) {
            if (request_id == 1008) {
                int status = (Integer) responseHashMap.get(ApiConfig.statusCodeKey);
                String msgString = (String) responseHashMap.get(ApiConfig.messageKey);
                // Only a status equal to ApiConfig.channelFlag counts as success; any other status
                // shows the server's message as a toast and leaves the screen unchanged.
                if (ApiConfig.channelFlag==status) {
                    money = (Integer) responseHashMap.get("money");
                    diamond = (Integer) responseHashMap.get("diamond");
                    Object convertArrObj = responseHashMap.get("convert");
                    String qq = (String) responseHashMap.get("official_qq");
                    // The tip is rewritten only when official_qq has text; otherwise the layout's
                    // text stays.
                    if(!TextUtils.isEmpty(qq)){
                        jewelTipView.setText(getString(R.string.pay_note)+qq);
                    }
                    // A reply without "convert" keeps the earlier array instead of clearing it.
                    if (convertArrObj != null) {
                        convertArray = (JSONArray) convertArrObj;
                    }
                    myMoneyView.setText(getString(R.string.my_money) + ":" + money);
                    myJewelView.setText(getString(R.string.my_jewel) + ":"+ diamond);
                    // The coin balance is widened to long and posted as a "moneychange"
                    // KeyedValue, so EventBus subscribers learn the new balance.
                    long f = money;
                    EventBus.getDefault().post(new KeyedValue("moneychange", f));
                    // The adapter gets the whole new list each time; nothing is appended.
                    products = (List<ProductInfo>) responseHashMap.get("products");
                    productAdapter.setItems(products);
                } else {
                    Utils.showToast(context, msgString);
                }
            }
        }
    }

    /**
     * Shared by the back button, the exchange text and the adapter's rows.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;
            int type;
            int id = 0;
            // A tagged view is switched on its Integer tag, which the numeric product cases need;
            // an untagged view is switched on its resource id, which the navigation cases need.
            if (v.getTag() != null) {
                id = (Integer) v.getTag();
            }else {
              id=  v.getId();
            }
            switch (id) {
                case R.id.btn_nav_left:
                    activity.finish();
                    break;
                case R.id.tv_nav_right_more:
                    // Exchange is ignored until some reply has supplied convert data.
                    if(convertArray==null||TextUtils.isEmpty(convertArray.toString())){
                        return;
                    }
                    Tracker.getInstance().track(
                            EventBuilder.create().withCategory("Bank").withPage("ChargeHome").withAction("Exchange").withType(EventType.Click).build()
                    );
                    Intent intent2 = new Intent(getActivity(), ConvertActivity.class);
                    intent2.putExtra("money", money);
                    intent2.putExtra("jewel", diamond);
                    // The convert array travels as its JSON text, alongside both balances.
                    intent2.putExtra("jsonArray", convertArray.toString());
                    getActivity().startActivity(intent2);
                    break;
                // Each charge case logs a Bank/ChargeHome Charge click with its product id, then
                // opens its payment screen with title, type, room id and category 1.
                case 116:
                    Tracker.getInstance().track(
                            EventBuilder.create().withCategory("Bank").withPage("ChargeHome").withAction("Charge").withType(EventType.Click).withParam("productId", 116).build()
                    );
                    intent = new Intent(context, AliRechargeActivity.class);
                    type = 116;
                    intent.putExtra("title", getString(R.string.alipay));
                    intent.putExtra("type", type);
                    intent.putExtra("roomid", roomId);
                    intent.putExtra("category", 1);
                    startActivity(intent);
                    break;
                case 121:
                    Tracker.getInstance().track(
                            EventBuilder.create().withCategory("Bank").withPage("ChargeHome").withAction("Charge").withType(EventType.Click).withParam("productId", 121).build()
                    );
                    // 121 and 122 both open YBDepositPayActivity and differ only in title and
                    // type.
                    intent = new Intent(context, YBDepositPayActivity.class);
                    type = 121;
                    intent.putExtra("title", getString(R.string.ybdepositpay));
                    intent.putExtra("type", type);
                    intent.putExtra("roomid", roomId);
                    intent.putExtra("category", 1);
                    startActivity(intent);
                    break;
                case 122:
                    Tracker.getInstance().track(
                            EventBuilder.create().withCategory("Bank").withPage("ChargeHome").withAction("Charge").withType(EventType.Click).withParam("productId", 122).build()
                    );
                    intent = new Intent(context, YBDepositPayActivity.class);
                    type = 122;
                    intent.putExtra("title", getString(R.string.ybcreditpay));
                    intent.putExtra("type", type);
                    intent.putExtra("roomid", roomId);
                    intent.putExtra("category", 1);
                    startActivity(intent);
                    break;
                case 131:
                    Tracker.getInstance().track(
                            EventBuilder.create().withCategory("Bank").withPage("ChargeHome").withAction("Charge").withType(EventType.Click).withParam("productId", 131).build()
                    );
                    // The SDK is created and registered with the app id on every tap; if the app
                    // is not installed, a toast is shown and nothing opens.
                    wxApi = WXAPIFactory.createWXAPI(context, AppConfig.wechatAppId, true);
                    wxApi.registerApp(AppConfig.wechatAppId);
                    if (!wxApi.isWXAppInstalled()) {
                        Utils.showToast(context, context.getResources().getString(R.string.no_install_wx_tip));
                        return;
                    }
                    int wxSdkVersion = wxApi.getWXAppSupportAPI();
                    // WXPayActivity opens only when the supported API level is above this fixed
                    // value; otherwise a toast is shown. This intent carries no roomid.
                    if (wxSdkVersion > 553779201) {//微信版本够用
                        intent = new Intent(context, WXPayActivity.class);
                        intent.putExtra("title", getString(R.string.weixin_pay));
                        intent.putExtra("type", 131);
                        intent.putExtra("category", 1);
                        startActivity(intent);
                    } else {
                        Utils.showToast(context, context.getResources().getString(R.string.wx_verson_low_tip));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View createView() {
        // Inflated without a parent view.
        return LayoutInflater.from(context).inflate(R.layout.procuct_content, null);
    }

    @Override
    public void initViews() {
        Button backBtnLeft = (Button) findViewById(R.id.btn_nav_left);
        navTitleView = (TextView) findViewById(R.id.tv_nav_title);
        notificationView = (TextView) findViewById(R.id.tv_notification_num);
        rightMoreView = (TextView) findViewById(R.id.tv_nav_right_more);
        // The right navigation view is turned into a plain text button labelled convert_money.
        rightMoreView.setBackgroundDrawable(null);
        rightMoreView.setVisibility(View.VISIBLE);
        rightMoreView.setText(R.string.convert_money);
        rightMoreView.setOnClickListener(clickListener);

        myMoneyView = (TextView) findViewById(R.id.tv_product_my_money);
        myJewelView = (TextView) findViewById(R.id.tv_product_my_jewel);
        productListView = (ListView) findViewById(R.id.lv_system_product);
        jewelTipView = (TextView) findViewById(R.id.tv_product_my_jewel_tip);
        backBtnLeft.setOnClickListener(clickListener);
        navTitleView.setText(R.string.get_money);
        // A label with no amount until the first reply fills in the balance.
        myMoneyView.setText(getResources().getString(R.string.my_money) + " ");

        refreshView = (PullToRefreshView) findViewById(R.id.refresh_product);
        refreshView.setOnHeaderRefreshListener(this);
        // products is still null here on first creation; the adapter gets real items later through
        // setItems.
        productAdapter = new GetGoldAdapter(context, products, clickListener);
        productListView.setAdapter(productAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getArguments() is read directly because newInstance always sets it; a missing "roomid"
        // key gives 0.
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        Bundle data = getArguments();
        roomId = data.getInt("roomid", 0);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // handleMessage checks this field first, so replies that arrive after destruction are
        // dropped; the product list is then cleared and released.
        handler = null;
        if (products != null) {
            products.clear();
        }
        products = null;
        super.onDestroy();
    }

    /**
     * Every message goes to handleResponse, with what as the request id and obj as the response
     * map; arg1 is passed too but not read there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            switch (msg.what) {
                default:
                    handleResponse(msg.what, msg.obj, msg.arg1);
                    break;
            }
        }
    };

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Refresh always goes back to the first page; if a request is still pending,
        // requestProducts sends nothing new.
        startIndex = 0;
        requestProducts();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the header refresh 200 ms after each resume, so the screen reloads every time it
        // becomes visible again.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshView.startHeaderRefresh();
            }
        }, 200);
    }
}
