/*
 * Shows a coupon store in a LoadRefreshRecyclerView. A CouponStoreModel supplies the category
 * names for the tabs, the coupons of each category and the formatted balance text. Changing a
 * coupon's count in the adapter opens a confirmation with the total price. Confirming calls
 * buyCoupon, whose callback shows success, a recharge offer or the server message. Balance changes
 * arrive as "moneychange" events over EventBus, which is registered in createView and unregistered
 * in onDestroy.
 */
package com.alsania.fragment.store;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jumei.ui.R;
import com.alsania.ui.adapter.CouponAdapter;
import com.alsania.domain.event.KeyedValue;
import com.alsania.domain.resource.CouponDefInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.image.DialogHelper;
import com.alsania.gift.store.CouponStoreModel;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.utils.pay.RechargeLauncher;
import com.alsania.view.AlterDialog;
import com.alsania.view.loadRefreshRecyclerView.LoadRefreshRecyclerView;
import com.alsania.view.loadRefreshRecyclerView.RefreshRecyclerView;
import com.alsania.view.loadRefreshRecyclerView.indicator.LoadFooterIndicator;
import com.alsania.view.loadRefreshRecyclerView.indicator.RefreshHeaderIndicator;
import com.alsania.view.tab.TextTabLayout;
import com.alsania.utils.Debouncer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PropStoreFragment extends BaseFragment {
    private LoadRefreshRecyclerView recyclerView;
    private LoadFooterIndicator footerAdapter;
    private TextTabLayout tabLayout;
    private TextView leftMoneyView;
    private CouponAdapter couponAdapter;
    private CouponStoreModel storeManager;
    /**
     * Cleared while a coupon purchase runs and set again in its callback, so further count changes
     * are ignored until the reply arrives.
     */
    private boolean canBuy = true;

    @Override
    public void refreshData() {
    }

    @SuppressLint("InflateParams")
    @Override
    protected View createView() {
        // Paired with the unregister in onDestroy, so the balance label can follow "moneychange"
        // events while the fragment lives.
        EventBus.getDefault().register(this);
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_prop_store, null, false);
    }

    @Override
    protected void initViews() {
        tabLayout = findViewById(R.id.tb_store);
        recyclerView = findViewById(R.id.lv_store);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        footerAdapter = new LoadFooterIndicator();
        recyclerView.setHeaderIndicator(new RefreshHeaderIndicator());
        // The footer indicator is kept in a field because initData hides its label right after the
        // first load.
        recyclerView.setFooterIndicator(footerAdapter);
        leftMoneyView = findViewById(R.id.tv_left_money);
        // initData creates couponAdapter, and initListeners attaches to it, so initData must run
        // first.
        initData();
        initListeners();
    }

    private void initData() {
        storeManager = new CouponStoreModel();
        couponAdapter = new CouponAdapter(getContext());
        recyclerView.setAdapter(couponAdapter);
        leftMoneyView.setText(storeManager.buildBalanceText(getArguments().getLong("Money")));
        ((TextView) findViewById(R.id.tv_user_name)).setText(getArguments().getString("userName"));
        // Category names and tab 0's coupons are read straight after this call, so they must be
        // ready when it returns.
        storeManager.loadCoupons();
        tabLayout.setConfig(new TextTabLayout.TabConfig()
                .setTitles(storeManager.getCategoryNames())
                .setBackgroundRes(R.drawable.selector_store_text_bg)
                .setCompactLayout(true)
                .setItemHeight(30)
                .setTextSize(14)
                .setNormalColor(R.color.store_user_name_color)
                .setSelectedColor(R.color.room_dialog_select_text_color));
        tabLayout.selectTab(0);
        couponAdapter.setCoupons(storeManager.getCoupons(0));
        // The footer label is hidden and load-more is finished at once. The onLoadMore listener
        // below also fetches nothing new.
        footerAdapter.setHideLabel(true);
        recyclerView.finishLoadMore();
    }

    private void initListeners() {
        recyclerView.setOnRefreshListener(new RefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh and load-more only close their indicators and redraw; no new data is
                // requested.
                recyclerView.finishRefresh();
                couponAdapter.notifyDataSetChanged();
            }
        });
        recyclerView.setOnLoadMoreListener(new LoadRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerView.finishLoadMore();
                couponAdapter.notifyDataSetChanged();
            }
        });
        tabLayout.setCallBack(new PropTabSelectListener());
        findViewById(R.id.tv_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecharge();
            }
        });
        couponAdapter.setCountListener(new CouponAdapter.CouponClickListener() {
            @Override
            public void onCountChanged(final CouponDefInfo info, final int count, int position) {
                // A debounced change, or one made while a purchase is pending, is dropped without
                // showing a dialog.
                if (Debouncer.forKey(0).acquire()) {
                    return;
                }
                if (!canBuy) {
                    return;
                }
                DialogHelper.showAffirmDialog(getContext(),
                        ShowSelfApp.getAppString(R.string.confirm_to_buy) + info.getName() + "" + count + ""
                        , String.format(getResources().getString(R.string.bug_pretty_message_tex2), info.getPrice() * count),
                        new AlterDialog.OnDialogButtonListener() {
                            @Override
                            public void onClick() {
                                // Set only after confirming, so cancelling the dialog leaves
                                // buying enabled.
                                canBuy = false;
                                Utils.showProgressDialog(getContext());
                                storeManager.buyCoupon(info.getId(), count, new CouponStoreModel.PurchaseCallback() {
                                    @Override
                                    public void onResult(boolean success, boolean recharge, String message) {
                                        Utils.dismissProgressDialog(getContext());
                                        // Re-enabled before the outcome is handled, so a failure
                                        // still lets the user try again.
                                        canBuy = true;
                                        if (success) {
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
        });
    }

    private void openRecharge() {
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
                // The cast to long matches the Long posted by PrettyNumFragment. Any other boxed
                // type would throw here.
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

    class PropTabSelectListener implements TextTabLayout.OnTabClickListener {
        @Override
        public void onTabClick(int position, View view) {
            // Position indexes the same category order that getCategoryNames gave the tabs.
            couponAdapter.setCoupons(storeManager.getCoupons(position));
        }
    }
}
