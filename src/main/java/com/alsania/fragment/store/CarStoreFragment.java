/*
 * Shows a vehicle store. The arguments bundle supplies the owned vehicle ids, the wealth level,
 * the balance and the user name, and these seed a VehicleStoreModel that gives the tab titles and
 * the vehicles of each category. A tab click swaps the adapter's list for that category's
 * vehicles. A buy click opens a price confirmation, then calls the model's buyVehicle, whose
 * callback marks the row bought, offers a recharge or shows the returned message. Balance updates
 * arrive as "moneychange" events over EventBus, which is registered in createView and unregistered
 * in onDestroy.
 */
package com.alsania.fragment.store;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.ui.adapter.VehicleAdapter;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.domain.event.KeyedValue;
import com.alsania.domain.resource.VehicleInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.image.DialogHelper;
import com.alsania.gift.store.VehicleStoreModel;
import com.alsania.utils.Utils;
import com.alsania.utils.pay.RechargeLauncher;
import com.alsania.view.AlterDialog;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.tab.TextTabLayout;
import com.alsania.utils.Debouncer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CarStoreFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {
    private PullToRefreshView refreshView;
    private ListView listView;
    private TextTabLayout tabLayout;
    private VehicleAdapter vehicleAdapter;
    private VehicleStoreModel storeManager;
    /**
     * Cleared while a purchase request is running and set again in its callback, so a second buy
     * click cannot start a parallel purchase.
     */
    private boolean canBuy = true;

    @Override
    public void refreshData() {
    }

    @SuppressLint("InflateParams")
    @Override
    protected View createView() {
        // Paired with the unregister in onDestroy, so "moneychange" events can reach getMessage
        // for as long as the balance label exists.
        EventBus.getDefault().register(this);
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_car_store, null, false);
    }

    @Override
    protected void initViews() {
        tabLayout = findViewById(R.id.tb_store);
        refreshView = findViewById(R.id.store_refresh_view);
        listView = findViewById(R.id.lv_store);
        // initData must run before initListeners, because the listeners attach to vehicleAdapter
        // and that adapter is created in initData.
        initData();
        initListeners();
    }

    /**
     * Expects getArguments() to hold "Vehicles", "wealthLevel", "Money" and "userName". A null
     * bundle would fail on the first read.
     */
    private void initData() {
        storeManager = new VehicleStoreModel();
        Bundle args = getArguments();
        storeManager.setBoughtVehicleIds(args.getIntegerArrayList("Vehicles"));
        vehicleAdapter = new VehicleAdapter(getContext());
        listView.setAdapter(vehicleAdapter);
        storeManager.loadVehicles(args.getInt("wealthLevel"));
        ((TextView) findViewById(R.id.tv_left_money)).setText(storeManager.buildBalanceText(args.getLong("Money")));
        ((TextView) findViewById(R.id.tv_user_name)).setText(args.getString("userName"));
        tabLayout.setConfig(new TextTabLayout.TabConfig()
                .setTitles(storeManager.getCategoryNames())
                .setBackgroundRes(R.drawable.selector_store_text_bg)
                .setCompactLayout(true)
                .setItemHeight(30)
                .setTextSize(14)
                .setNormalColor(R.color.store_user_name_color)
                .setSelectedColor(R.color.room_dialog_select_text_color));
        // Tab 0 is selected and its vehicles are pushed to the adapter directly, because the tab
        // callback is only attached later in initListeners.
        tabLayout.selectTab(0);
        vehicleAdapter.setVehicles(storeManager.getVehicles(0));
    }

    private void initListeners() {
        refreshView.setOnHeaderRefreshListener(this);
        tabLayout.setCallBack(new CarTabSelectListener());
        findViewById(R.id.tv_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecharge();
            }
        });
        vehicleAdapter.setBuyListener(new VehicleAdapter.VehicleClickListener() {
            @Override
            public void onBuyClick(final VehicleInfo info, final int position) {
                // The buy flow goes ahead only when the debouncer's acquire returns false, the
                // same result that lets openRecharge proceed, and no purchase is pending.
                if (!Debouncer.forKey(0).acquire() && canBuy) {
                    // An owned vehicle is priced at its renew price and any other at its buy
                    // price. The number is formatted before it goes into the confirmation text.
                    String price = Utils.formatNumber(String.valueOf(info.isIfBought() ? info.getRenewPrice() : info.getPrice()));
                    String content = String.format(getResources().getString(R.string.bug_pretty_message_tex), price);
                    DialogHelper.showBuyCardDialog(getContext(), info.isIfBought(), info.getName(), content, new AlterDialog.OnDialogButtonListener() {
                        @Override
                        public void onClick() {
                            Utils.showProgressDialog(getContext());
                            Tracker.getInstance().track(EventBuilder.create().withCategory("Mall").withPage("MallHomePage").withAction("BuyProperty").withType(EventType.Click)
                                    .withParam("type", "vehicle").withParam("propertyId", info.getVehicleId()).build());
                            // Set only after the user confirms, so dismissing the dialog leaves
                            // buying enabled.
                            canBuy = false;
                            storeManager.buyVehicle(info.getVehicleId(), new VehicleStoreModel.PurchaseCallback() {
                                @Override
                                public void onResult(boolean success, boolean recharge, String message) {
                                    // The fragment may have been detached while the request ran.
                                    // Without a context the dialogs and toasts below cannot be
                                    // shown, so the result is dropped.
                                    if (getContext() == null) {
                                        return;
                                    }
                                    Utils.dismissProgressDialog(getContext());
                                    canBuy = true;
                                    if (success) {
                                        // The model gets the row position together with the
                                        // selected tab, because positions count within one
                                        // category. The adapter updates the row on screen.
                                        storeManager.markBought(position, tabLayout.getSelectedPosition());
                                        vehicleAdapter.markBought(position);
                                        Utils.showToast(R.string.buy_success);
                                    } else if (recharge) {
                                        DialogHelper.showCustomAffirmDialog(getBaseActivity(),
                                                getResources().getString(R.string.sweet_hint), message,
                                                getResources().getString(R.string.get_money_free), new AlterDialog.OnDialogButtonListener() {
                                                    @Override
                                                    public void onClick() {
                                                        openRecharge();
                                                    }
                                                });
                                    } else {
                                        Utils.showToast(message);
                                    }
                                }
                            });
                        }
                    });

                }
            }
        });
    }

    private void openRecharge() {
        // Uses the same debouncer key 0 as the buy click, so the two taps are throttled together.
        if (Debouncer.forKey(0).acquire()) {
            return;
        }
        RechargeLauncher.openRecharge(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(KeyedValue keyedValue) {
        String key = keyedValue.getName();
        switch (key) {
            case "moneychange":
                // The cast to long matches the Long that PrettyNumFragment posts after a purchase.
                // A value of any other boxed type would throw here.
                long money = (long) keyedValue.getValue();
                ((TextView) findViewById(R.id.tv_left_money)).setText(storeManager.buildBalanceText(money));
                break;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pull-to-refresh reloads nothing here; it only closes the header.
        refreshView.onHeaderRefreshComplete();
    }

    class CarTabSelectListener implements TextTabLayout.OnTabClickListener {
        @Override
        public void onTabClick(int position, View view) {
            // Positions follow the order of getCategoryNames, which built the tab titles.
            vehicleAdapter.setVehicles(storeManager.getVehicles(position));
        }
    }

}
