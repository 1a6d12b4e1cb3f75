/*
 * Shows a pull-to-refresh list of gifts, VIP items and owned props that can be sent to the user
 * given by the "fuid" extra. A header refresh happens in onCreate and onRestart, on a pull, and
 * after a successful send when fromSource is 1. Each refresh calls requestGiftList, whose task
 * 10053 reply reaches refresh. refresh swaps in new lists and the balance, then posts message 10
 * so uiHandler updates the label and rebinds the current tab's adapter. Tapping an item opens a
 * dialog whose buy button calls sendGift (task 10057). currentTab decides which list, adapter,
 * dialog text and send type apply.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.adapter.GiftGridAdapter;
import com.alsania.adapter.GiftListAdapter;
import com.alsania.domain.AdminGift;
import com.alsania.domain.ShopItem;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.alsania.view.EnCustomTabView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftActivity extends BaseActivity implements
        PullToRefreshView.OnHeaderRefreshListener {

    private PullToRefreshView refreshView;
    private ListView giftListView;
    /**
     * One grid adapter serves both tab 0 and tab 1; setDisplayMode tells it which of the two it is
     * rendering.
     */
    private GiftGridAdapter giftAdapter;
    /**
     * Adapter used only for tab 2, backed by propList.
     */
    private GiftListAdapter packSackAdapter;
    /**
     * giftList and vipList start empty so the grid has data before the first reply; refresh
     * replaces these references, so the adapter must be handed the new lists again.
     */
    private List<AdminGift> giftList = new ArrayList<AdminGift>();
    private List<AdminGift> vipList = new ArrayList<AdminGift>();
    /**
     * Stays null until the first 10053 reply, so the props adapter is built with null.
     */
    private List<ShopItem> propList;
    /**
     * Paging arguments for requestGiftList; nothing here changes them, so every refresh asks for
     * records from index 0, 20 at a time.
     */
    private int startIndex = 0;
    private int recordNum = 20;
    /**
     * Receiver uid from the "fuid" extra; Bundle.getInt yields 0 when the key is absent.
     */
    private int targetUid = 0;
    ImageLoader imageLoader;
    private TextView moneyView;
    /**
     * 0 = gifts, 1 = VIP, 2 = props; assigned only in switchTab.
     */
    private int currentTab = 0;
    private int money = 0;
    /**
     * When 1, a successful send reloads the list instead of finishing the activity.
     */
    private int fromSource;
    /**
     * From the "gift" extra; when it is 1 (and fromSource is not 1) the chosen gift is returned to
     * the caller.
     */
    private int requestedGiftId;
    /**
     * Filled when a buy button is pressed and read in refresh after the 10057 reply to build the
     * result intent.
     */
    private int selectedGiftId;
    private String selectedGiftName;
    private String selectedGiftImage;
    private Map<String, String> requestParams = new HashMap<String, String>();
    private NavBackListener navBackListener;
    float amount = 0;
    /**
     * One-based tab index; the tab view is given it minus one, and its callback adds one back.
     */
    int tabIndex = 1;
    /**
     * Created on the main thread as a field initializer, so handleMessage runs there and can touch
     * views.
     */
    public Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    // Message 10 is posted by refresh after a successful 10053 reply.
                    moneyView.setText(getString(R.string.my_money) + money);
                    if (money <= 999) {
                        requestParams.put("", "");
                    } else if (money <= 9999) {
                        requestParams.put("", "");
                    } else if (money <= 49999) {
                        requestParams.put("", "");
                    } else if (money <= 99999) {
                        requestParams.put("", "");
                    } else if (money <= 499999) {
                        requestParams.put("", "");
                    } else if (money <= 999999) {
                        requestParams.put("", "");
                    } else if (1000000 <= money) {
                        requestParams.put("", "");
                    }

                    // Rebinding is needed because refresh replaced the list objects the adapters
                    // were holding.
                    if (currentTab == 0) {
                        giftAdapter.setDisplayMode(currentTab);
                        giftAdapter.setGifts(giftList);
                    } else if (currentTab == 1) {
                        giftAdapter.setDisplayMode(currentTab);
                        giftAdapter.setGifts(vipList);
                    } else {
                        packSackAdapter.setGifts(propList);
                    }

                    break;
            }
        }
    };

    /**
     * 初始化
     */
    @Override
    public void init() {
        // 设置标题栏
        TextView tvTitle = (TextView) findViewById(R.id.tv_nav_title);
        tvTitle.setText(R.string.card_user_sucess_gift);
        Button btnBack = (Button) findViewById(R.id.btn_nav_left);
        navBackListener = new NavBackListener();
        btnBack.setOnClickListener(navBackListener);

        giftListView = (ListView) findViewById(R.id.lv_gift_photo);
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_gift);
        refreshView.setOnHeaderRefreshListener(this);
        moneyView = (TextView) findViewById(R.id.tv_gift_money);

        // 礼物列表适配器
        giftAdapter = new GiftGridAdapter(giftList, this);
        // The grid is attached first, so the list shows tab 0 content before any tab callback
        // runs.
        giftListView.setAdapter(giftAdapter);
        giftAdapter.notifyDataSetChanged();

        // 背包列表适配器
        packSackAdapter = new GiftListAdapter(this, propList);
        requestParams.put("", 0 + "");
        String[] tagNames = {"", "", ""};
        EnCustomTabView enCustView = (EnCustomTabView) findViewById(R.id.custom_tab_view_friend);
        // Converts the one-based tabIndex to the tab view's zero-based position.
        enCustView.setTabs(tagNames, tabIndex - 1);
        enCustView
                .setTabListener(new EnCustomTabView.TabListener() {
                    @Override
                    public void onTabSelected(EnCustomTabView tabView, int index) {
                        // Adds one so requestTab receives the same one-based index used by
                        // tabIndex.
                        requestTab(index + 1);
                    }
                });
        // 根据当前tab标记切换列表
        requestTab(tabIndex);
    }


    /**
     * Maps a one-based index 1–3 to a tag and passes it to switchTab; any other index leaves
     * content null and nothing changes.
     */
    private void requestTab(int index) {
        String content = null;
        String giftTitle;

        if (index == 1) {
            giftTitle = "";
            content = giftTitle;
        } else if (index == 2) {
            giftTitle = "";
            content = giftTitle;
        } else if (index == 3) {
            giftTitle = "";
            content = giftTitle;
        }
        if (content != null) {
            switchTab(content);
        }

    }

    /**
     * Queues ServiceTask 10053 with paging arguments; the reply returns through refresh with
     * action 10053.
     */
    private void requestGiftList(int startindex, int recordnum) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("startindex", startindex);
        map.put("recordnum", recordnum);
        addTask(new ServiceTask(10053, map),
                getApplicationContext());

    }

    /**
     * 发送礼物或贵人
     *
     * @param fuid  给谁发送该礼物或贵人
     * @param gids  礼物或贵人id
     * @param type  区分是 礼物或贵人
     * @param title 留言内容
     */
    private void sendGift(int fuid, String gids, int type, String title) {
        // Queues ServiceTask 10057; callers pass type 0 from the gift tab, 101 from the VIP tab
        // and 102 from the props tab, with a single id as gids.
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("fuid", fuid);
        map.put("type", type);
        map.put("gids", gids);
        map.put("note", title);
        addTask(new ServiceTask(10057, map),
                getApplicationContext());
    }

    /**
     * Picks the tab by the tag's suffix ("gift", "vip" or "packsack") and points the shared
     * ListView at the matching adapter and list; any other tag leaves the current tab as is.
     */
    private void switchTab(String tag) {
        if (tag.endsWith("gift")) {
            currentTab = 0;
            // setAdapter is repeated on each switch because tab 2 swaps in a different adapter.
            giftListView.setAdapter(giftAdapter);
            giftAdapter.setDisplayMode(currentTab);
            giftAdapter.setGifts(giftList);
        } else if (tag.endsWith("vip")) {
            currentTab = 1;
            giftListView.setAdapter(giftAdapter);
            giftAdapter.setDisplayMode(currentTab);
            giftAdapter.setGifts(vipList);
        } else if (tag.endsWith("packsack")) {
            currentTab = 2;
            giftListView.setAdapter(packSackAdapter);
            packSackAdapter.setGifts(propList);
        }
    }

    /**
     * 点击礼物
     */
    public void onGiftClick(int position, AdminGift gift) {
        // A gift with id 9999 opens AuctionActivity with the receiver uid instead of the purchase
        // dialog.
        if (gift.getGiftId() == 9999) {

            Intent intent = new Intent(getApplicationContext(),
                    AuctionActivity.class);
            intent.putExtra("fuid", targetUid);
            intent.putExtra("", 9999);
            // The image is read from giftList by position, not from gift, so position must index
            // giftList.
            intent.putExtra("gift_image", giftList.get(position).getImage());
            startActivity(intent);


        } else {

            showGiftDialog(gift);
        }
    }

    /**
     * 点击道具
     */
    public void onPropClick(int position, ShopItem prop) {
        showPropDialog(prop);
    }

    /**
     * Builds the show_prop_dialog layout for a gift, hides the gold and renewals fields, and sets
     * the description by tab: money, consumer count and beauty value on tab 0, money and added
     * service time on tab 1, nothing otherwise.
     */
    public void showGiftDialog(final AdminGift gift) {
        final DialogHelper dialog = new DialogHelper();
        View rechargeView = View.inflate(GiftActivity.this, R.layout.show_prop_dialog, null);
        ImageView rechargeImage = (ImageView) rechargeView.findViewById(R.id.iv_show_prop_pic);
        // imageLoader is assigned at the end of onCreate, so dialogs opened by taps find it set.
        imageLoader.displayImage(gift.getImage(), rechargeImage);
        TextView contentV = (TextView) rechargeView.findViewById(R.id.tv_content);
        contentV.setText(gift.getName());
        TextView tvGold = (TextView) rechargeView.findViewById(R.id.tv_show_prop_gold);
        TextView tvRenewals = (TextView) rechargeView.findViewById(R.id.tv_show_prop_renewals);
        tvGold.setVisibility(View.GONE);
        tvRenewals.setVisibility(View.GONE);
        TextView tvDescr = (TextView) rechargeView.findViewById(R.id.show_prop_descr);
        if (currentTab == 0) {
            tvDescr.setText("" + gift.getMoney() + "" + gift.getConsumerNum() + 
                    "" + gift.getBeautyValue());
        } else if (currentTab == 1) {
            tvDescr.setText("" + gift.getMoney() + "\n" + getString(R.string.service_time_add) + gift.getDescription());
        }
        tvDescr.setGravity(Gravity.CENTER);
        Button buyBtn = (Button) rechargeView.findViewById(R.id.bt_buy);
        buyBtn.setText("");
        buyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The selection is stored before sending so refresh can put it in the result
                // intent; the dialog closes even when no branch sends.
                if (currentTab == 0) {
                    selectedGiftId = gift.getGiftId();
                    selectedGiftName = gift.getName();
                    selectedGiftImage = gift.getImage();
                    sendGift(targetUid, selectedGiftId + "",
                            0, "");
                } else if (currentTab == 1) {
                    selectedGiftId = gift.getGiftId();
                    selectedGiftName = gift.getName();
                    selectedGiftImage = gift.getImage();
                    sendGift(targetUid, selectedGiftId + "",
                            101, "");
                }
                dialog.cancel();
            }
        });
        rechargeView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.showDialog(GiftActivity.this, rechargeView, 1, Gravity.CENTER, R.style.anim_sclae_inout_style);

    }

    /**
     * Same dialog for a prop, with price and validity plus unit as description; buy sends the
     * prop's admin pid with type 102 only while tab 2 is current.
     */
    public void showPropDialog(final ShopItem prop) {
        final DialogHelper dialog = new DialogHelper();
        View rechargeView = View.inflate(GiftActivity.this, R.layout.show_prop_dialog, null);
        ImageView rechargeImage = (ImageView) rechargeView.findViewById(R.id.iv_show_prop_pic);
        imageLoader.displayImage(prop.getImage(), rechargeImage);
        TextView contentV = (TextView) rechargeView.findViewById(R.id.tv_content);
        contentV.setText(prop.getName());
        TextView tvGold = (TextView) rechargeView.findViewById(R.id.tv_show_prop_gold);
        TextView tvRenewals = (TextView) rechargeView.findViewById(R.id.tv_show_prop_renewals);
        tvGold.setVisibility(View.GONE);
        tvRenewals.setVisibility(View.GONE);
        TextView tvDescr = (TextView) rechargeView.findViewById(R.id.show_prop_descr);
        tvDescr.setText("" + prop.getMoney() + "\n" + getString(R.string.service_time_add) + prop.getValid() + prop.getUnit());
        tvDescr.setGravity(Gravity.CENTER);
        Button buyBtn = (Button) rechargeView.findViewById(R.id.bt_buy);
        buyBtn.setText("");
        buyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentTab == 2) {
                    selectedGiftId = prop.getAdminPid();
                    selectedGiftName = prop.getName();
                    selectedGiftImage = prop.getImage();
                    sendGift(targetUid, selectedGiftId + "",
                            102, "");

                }
                dialog.cancel();
            }
        });
        rechargeView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.showDialog(GiftActivity.this, rechargeView, 1, Gravity.CENTER, R.style.anim_sclae_inout_style);
    }

    /**
     * params[0] is the action code and params[1] the reply map; the task is marked finished and
     * the pull animation ended first, so both happen even when the map is null or the action
     * unknown.
     */
    @Override
    public void refresh(Object... params) {
        ServiceHelper.onTaskFinished(this);
        refreshView.onHeaderRefreshComplete();
        int action = (Integer) params[0];
        HashMap<String, Object> map = (HashMap<String, Object>) params[1];
        if (map != null) {
            int statusCode = (Integer) map.get(ApiConfig.statusCodeKey);
            String message = (String) map.get(ApiConfig.messageKey);
            switch (action) {
                case 10053:
                    if (statusCode == 0) { // normal
                        // Only the references change here; adapters see the new lists once
                        // uiHandler handles message 10.
                        giftList = (List<AdminGift>) map
                                .get("gifts");
                        vipList = (List<AdminGift>) map
                                .get("vip");
                        propList = (List<ShopItem>) map
                                .get("props");
                        // The balance is updated only when a non-empty value is present; otherwise
                        // the previous amount stays.
                        if (map.get("money") != null
                                && !TextUtils.isEmpty(map.get("money")
                                .toString())) {
                            money = Utils.parseInt((String) map
                                    .get("money"));
                        }

                        // Rebinding is deferred to the main thread through uiHandler.
                        Message msg = new Message();
                        msg.what = 10;
                        uiHandler.sendMessage(msg);
                    } else {
                        Utils.showToast(message);
                    }
                    break;

                case 10057:
                    if (statusCode == 0) // 成功
                    {
                        Utils.showToast(this, message);
                        // With fromSource 1 the list reloads; otherwise the activity finishes,
                        // first returning RESULT_OK with giftid, giftName and giftImage when
                        // requestedGiftId is 1.
                        if (fromSource != 1) {
                            if (requestedGiftId == 1) {
                                Intent intent = getIntent();
                                intent.putExtra("giftid",
                                        selectedGiftId);
                                intent.putExtra("giftName",
                                        selectedGiftName);
                                intent.putExtra("giftImage",
                                        selectedGiftImage);
                                setResult(RESULT_OK, intent);

                            }
                            finish();
                        } else {
                            refreshView.startHeaderRefresh();
                        }

                    } else if (statusCode == -300 || statusCode == -310)
                    {
                        // Status -300 or -310 shows the server message in a hint dialog instead of
                        // a toast.
                        com.alsania.image.DialogHelper.showHintDialog(GiftActivity.this, message);
                    } else {
                        Utils.showToast(message);
                    }
                    break;
            }
        }

    }

    /**
     * init must run before startHeaderRefresh because it wires refreshView and its listener;
     * reading the extras afterwards does not affect the 10053 request, which uses none of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift);
        init();
        refreshView.startHeaderRefresh();

        Bundle bundle = getIntent().getExtras();
        targetUid = bundle.getInt("fuid");
        if (bundle.containsKey("from")) {
            fromSource = bundle.getInt("from");
        }
        if (bundle.containsKey("gift")) {
            requestedGiftId = bundle.getInt("gift");
        }
        imageLoader = ImageLoader.getInstance(GiftActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Always reloads from startIndex with recordNum records.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        requestGiftList(startIndex, recordNum);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Reloads on return to the activity so the balance and lists are current.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        refreshView.startHeaderRefresh();
    }

    /**
     * Clears and drops giftList and vipList; propList is left as is.
     */
    @Override
    protected void onDestroy() {
        if (giftList != null) {
            giftList.clear();
            giftList = null;
        }
        if (vipList != null) {
            vipList.clear();
            vipList = null;
        }
        super.onDestroy();
    }

    /**
     * Finishes the activity only when the clicked view is btn_nav_left.
     */
    private class NavBackListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_nav_left) {
                finish();
            }
        }
    }
}
