/*
 * Runs a pretty-number store. A pull-to-refresh, started once in initViews, fetches tab titles and
 * per-tab ShowProp lists over HTTP and shows the list of the selected tab. Buying an item needs a
 * confirmation dialog, then sends ServiceTask 20111 through the activity. Its reply comes back on
 * the Handler, which passes the request id and response map to handleResponse. On success
 * handleResponse updates the balance, posts a "moneychange" event for the other stores and sets
 * matching items to status 2, which blocks buying them again.
 */
package com.alsania.fragment.store;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.ui.adapter.PropAdapter;
import com.alsania.domain.ItemClickListener;
import com.alsania.domain.TabPropListBean;
import com.alsania.domain.event.KeyedValue;
import com.alsania.fragment.BaseFragment;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.image.DialogHelper;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceTask;
import com.alsania.show.bean.ShowProp;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.MessageSpanHelper;
import com.alsania.utils.Utils;
import com.alsania.utils.pay.RechargeLauncher;
import com.alsania.view.AlterDialog;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.tab.TextTabLayout;
import com.alsania.utils.Debouncer;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PrettyNumFragment extends BaseFragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {
    private PullToRefreshView refreshView;
    private ListView listView;
    private TextTabLayout tabLayout;
    /**
     * tabNames and propGroups run in parallel: propGroups index i holds the items of tab i. Both
     * are replaced together after a successful load.
     */
    private ArrayList<String> tabNames = new ArrayList<>();
    private ArrayList<ArrayList<ShowProp>> propGroups = new ArrayList<>();
    private PropAdapter propAdapter;
    private ItemClickListener<ShowProp> propClickListener;
    /**
     * Stops loadData from overlapping requests. It is reset when any response arrives, whether it
     * succeeded or not.
     */
    private boolean requesting = false;
    private TextView leftMoneyView;
    /**
     * Holds the item of the last purchase request so handleResponse knows which items to mark
     * sold. A newer request overwrites it.
     */
    private int selectedPropId;
    private TextView rechargeView;
    /**
     * Index of the tab on screen. It is kept across reloads so setupTabs can reselect it.
     */
    private int selectedTab = 0;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onDestroy clears the queue and sets handler to null, so a message that still arrives
            // is ignored instead of touching destroyed views.
            if (handler == null) {
                return;
            }
            // msg.what is passed as the request id and msg.obj as the response map, the order in
            // which handleResponse reads them.
            handleResponse(msg.what, msg.obj, msg.arg1);
        }
    };

    @Override
    public void refreshData() {

    }

    @Override
    protected View createView() {
        EventBus.getDefault().register(this);
        // Reuses the car store layout, so every id looked up below must exist in that layout.
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_car_store, null, false);
    }

    @Override
    protected void initViews() {
        tabLayout = findViewById(R.id.tb_store);
        tabLayout.setCallBack(new PrettyTabSelectListener());
        ((TextView) findViewById(R.id.tv_user_name)).setText(getArguments().getString("userName"));
        refreshView = findViewById(R.id.store_refresh_view);
        listView = findViewById(R.id.lv_store);
        View footer = new LoadingMoreView(getActivity()).createView();
        propAdapter = new PropAdapter(getContext(), new ArrayList<>());
        // The footer is added before setAdapter, an order that older ListView versions require.
        listView.addFooterView(footer);
        listView.setAdapter(propAdapter);
        propClickListener = new ItemClickListener<ShowProp>() {
            @Override
            public void onItemClick(ShowProp item) {
                if (Debouncer.forKey(0).acquire()) {
                    return;
                }
                // Status 2 marks an item as already sold. handleResponse sets it after a
                // successful purchase.
                if (item.getStatus() == 2) {
                    Utils.showToast(R.string.bug_pretty_no_tex);
                    return;
                }
                confirmBuy(item);
            }
        };
        propAdapter.setBuyListener(propClickListener);
        refreshView.setOnHeaderRefreshListener(this);
        // The listener is registered just above so this refresh can reach onHeaderRefresh. Nothing
        // else in initViews loads the lists.
        refreshView.startHeaderRefresh();
        leftMoneyView = findViewById(R.id.tv_left_money);
        showMoney(getArguments().getLong("Money") + "");
        rechargeView = findViewById(R.id.tv_recharge);
        rechargeView.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(KeyedValue keyedValue) {
        String key = keyedValue.getName();
        switch (key) {
            case "moneychange":
                // Converts the value by string concatenation rather than a cast, so any value type
                // the event carries can be shown.
                showMoney(keyedValue.getValue() + "");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_recharge) {
            openRecharge();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadData();
    }

    private void confirmBuy(final ShowProp item) {
        // The title is the localized prefix, the item name and a question mark.
        String title = getResources().getString(R.string.bug_pretty_title_tex) + item.name + "?";
        String content = String.format(getResources().getString(R.string.bug_pretty_message_tex), item.price);
        DialogHelper.showCustomAffirmDialog(getBaseActivity(), title, content, getResources().getString(R.string.affirm), new AlterDialog.OnDialogButtonListener() {
            @Override
            public void onClick() {
                // The confirm button is debounced as well, on the shared key 0.
                if (Debouncer.forKey(0).acquire()) {
                    return;
                }
                requestBuy(item);
            }
        });
    }

    private void loadData() {
        if (requesting) {
            return;
        }
        requesting = true;
        RequestParams params = new RequestParams();
        String url = HttpRequest.transform(ApiConfig.prettyNoUrl, 1);
        final TabPropListBean tabPropList = new TabPropListBean();
        HttpRequest request = new HttpRequest(url, params, tabPropList, ShowSelfApp.getInstance().getApplicationContext());
        request.executeGet(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(HttpRequest httpRequest2, Object result) {
                // The header closes and the request guard clears before the result is checked, so
                // a failed or malformed reply still lets the user pull again.
                refreshView.onHeaderRefreshComplete();
                requesting = false;
                if (result instanceof HashMap<?, ?>) {
                    HashMap<?, ?> resultMap = (HashMap<?, ?>) result;
                    if (resultMap != null && resultMap.containsKey(ApiConfig.statusCodeKey)) {
                        int statusCode = (int) resultMap.get(ApiConfig.statusCodeKey);
                        // Only status 0 replaces the data. Any other status keeps the tabs and
                        // lists from the previous load.
                        if (statusCode == 0) {
                            if (tabNames.size() > 0) {
                                tabNames.clear();
                            }
                            tabNames.addAll(tabPropList.getTabs());
                            if (propGroups.size() > 0) {
                                propGroups.clear();
                            }
                            propGroups.addAll(tabPropList.getPropLists());
                            // Tabs are rebuilt first so the remembered index is reapplied, then
                            // the list for that index is shown.
                            setupTabs();
                            showSelectedGroup();
                        }
                    }
                }
            }
        });
    }

    private void setupTabs() {
        tabLayout.setConfig(new TextTabLayout.TabConfig()
                .setTitles(tabNames)
                .setBackgroundRes(R.drawable.selector_store_text_bg)
                .setCompactLayout(true)
                .setItemHeight(30)
                .setTextSize(14)
                .setNormalColor(R.color.store_user_name_color)
                .setSelectedColor(R.color.room_dialog_select_text_color));
        // Reselects the remembered tab rather than tab 0, so a reload keeps the user's place.
        tabLayout.selectTab(selectedTab);
    }

    private void openRecharge() {
        if (Debouncer.forKey(0).acquire()) {
            return;
        }
        RechargeLauncher.openRecharge(getActivity());
    }

    private void requestBuy(ShowProp item) {
        HashMap<Object, Object> args = new HashMap<>();
        selectedPropId = item.admin_pid;
        args.put("adminPropId", selectedPropId);
        // 20111 identifies this request; handleResponse checks the same number to recognise the
        // reply.
        final ServiceTask task = new ServiceTask(20111, args);
        getBaseActivity().addTask(task, getBaseActivity(), handler);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void handleResponse(final Object... result) {
        // result[0] is the request id and result[1] is the response map. If the map is null,
        // nothing happens.
        int stat = (int) result[0];
        HashMap<?, ?> res = (HashMap<?, ?>) result[1];
        if (res != null) {
            int status = (int) res.get(ApiConfig.statusCodeKey);
            String message = (String) res.get(ApiConfig.messageKey);
            // 20111: purchase request sent by requestBuy
            if (stat == 20111) {
                // Status 0 is success. Status -300 gets a hint dialog, and any other status gets a
                // toast with the server message.
                if (status == 0) {
                    Utils.showToast(getBaseActivity(), message);
                    if (res.containsKey("data")) {
                        JSONObject json = (JSONObject) res.get("data");
                        if (json != null) {
                            // The new balance read from "data" is posted as a long, so
                            // CarStoreFragment and PropStoreFragment can cast it in their
                            // handlers.
                            long money = json.optInt("money");
                            showMoney(money + "");
                            EventBus.getDefault().post(new KeyedValue("moneychange", money));
                        }
                        // Runs only when the reply has a "data" entry. It marks every item in
                        // every tab that has the bought admin_pid; for example, if pid 7 appears
                        // in two tabs, both entries become sold.
                        for (ArrayList<ShowProp> props : propGroups) {
                            for (ShowProp p : props) {
                                if (p.admin_pid == selectedPropId) {
                                    p.setStatus(2);
                                    propAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                } else if (status == -300) {
                    DialogHelper.showHintDialog(getBaseActivity(), message);
                } else {
                    Utils.showToast(getBaseActivity(), message);
                }
            }
        }
    }

    private void showMoney(String money) {
        // Builds one label from three coloured spans: the balance caption and the formatted amount
        // at size 15, then the currency word at size 12.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder = MessageSpanHelper.appendColoredText(builder, ShowSelfApp.getAppString(R.string.left_money), R.color.color_light_black, 15);
        builder = MessageSpanHelper.appendColoredText(builder, Utils.formatNumber(money), R.color.room_dialog_select_text_color, 15);
        builder = MessageSpanHelper.appendColoredText(builder, ShowSelfApp.getAppString(R.string.lebi), R.color.store_user_name_color, 12);
        leftMoneyView.setText(builder);
    }

    private void showSelectedGroup() {
        // Leaves the list unchanged when the selected index has no group. For example, with
        // selectedTab 2 after a load that returned 2 groups (indexes 0 and 1), the list is not
        // updated.
        if (propGroups.size() > selectedTab) {
            ArrayList<ShowProp> selectedProps = propGroups.get(selectedTab);
            propAdapter.setProps(selectedProps);
        }
    }

    class PrettyTabSelectListener implements TextTabLayout.OnTabClickListener {
        @Override
        public void onTabClick(int position, View view) {
            // A click on the tab already shown does nothing, so the list is not reset.
            if (selectedTab != position) {
                selectedTab = position;
                showSelectedGroup();
            }
        }
    }
}
