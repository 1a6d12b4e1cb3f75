/*
 * Shows a VIP store: a swipeable carousel of VIP product cards, a grid of the selected product's
 * rights, a description and a buy button, all filled from one VipStoreManager. initViews creates
 * the manager and empty adapters, then loadVipProducts passes the owned VIPs from the parent
 * fragment to the manager and asks it to load the store. The load callback inflates one page per
 * product, sets up the dot indicator and shows product 0. From then on the pager position is used
 * as the product index for every manager lookup. Buying confirms through a dialog, and a
 * successful purchase rewrites the remaining-days label on each page.
 */
package com.alsania.fragment.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jumei.ui.R;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.ui.adapter.StoreGridAdapter;
import com.alsania.ui.adapter.ViewPagerAdapter;
import com.alsania.domain.store.VipInfo;
import com.alsania.domain.store.VipProduct;
import com.alsania.fragment.BaseFragment;
import com.alsania.fragment.StoreShowFragment;
import com.alsania.gift.VipStoreManager;
import com.alsania.image.DialogHelper;
import com.alsania.image.ImageLoaderHelper;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.AlterDialog;
import com.alsania.view.MyGridVeiw;
import com.alsania.view.scrollviewpager.ScaleTransformer;
import com.alsania.view.store.BottomDotLayout;
import com.alsania.view.store.ChildViewPager;
import com.alsania.utils.Debouncer;

import java.util.ArrayList;
import java.util.List;

public class VIPStoreFragment extends BaseFragment {
    /**
     * Created in initViews and queried by pager position, so page i must always describe product i
     * of its store list.
     */
    private VipStoreManager vipData;
    private TextView descriptionView;
    private TextView openButton;
    private BottomDotLayout dotLayout;
    private StoreGridAdapter gridAdapter;
    ChildViewPager viewPager;
    /**
     * Starts with an empty view list; pages are supplied only when the store callback runs.
     */
    ViewPagerAdapter pagerAdapter;

    @SuppressLint("InflateParams")
    @Override
    protected View createView() {
        // With a null root, the layout_* attributes on the inflated root are ignored, and the view
        // is not attached here.
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_vip_store,null,false);
    }

    @Override
    public void refreshData() {

    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int index) {
            // Runs on every page change; the rights, button text and description are all read with
            // the same index, so they stay in step with the visible card.
            gridAdapter.setItems(vipData.getStoreRights(index));
            descriptionView.setVisibility(View.VISIBLE);
            openButton.setText(vipData.getBuyButtonText(index));
            showDescription(index);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
   public void showDescription(int index){
        descriptionView.setText(vipData.getDescription(index));
        // Empty description text hides the view with GONE so it takes no space; any other text
        // shows it.
        descriptionView.setVisibility(descriptionView.getText().equals("") ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initViews() {
        vipData = new VipStoreManager();
        dotLayout = findViewById(R.id.bdl_vip);
        descriptionView = findViewById(R.id.tv_description);
        viewPager = findViewById(R.id.vp_vip_store);
        openButton = findViewById(R.id.tv_open);
        openButton.setOnClickListener(new BuyClickListener());
        viewPager.setPageMargin(DensityUtils.dp2px(9.0F));
        pagerAdapter = new ViewPagerAdapter(new ArrayList<View>());
        viewPager.setAdapter(pagerAdapter);
        // false keeps the normal drawing order of pages; the transformer gets each page's scroll
        // position.
        viewPager.setPageTransformer(false, new ScaleTransformer());
        viewPager.addOnPageChangeListener(new PageChangeListener());

        gridAdapter = new StoreGridAdapter(getContext(), new ArrayList<>());
        MyGridVeiw gv_bottom_item = findViewById(R.id.gv_bottom_item);
        gv_bottom_item.setAdapter(gridAdapter);
        // Any exception from loading is dropped. The fragment then keeps an empty pager, and the
        // buy button does nothing because of the child-count check.
        try {
            loadVipProducts();
        } catch (Exception e) {
        }
    }

    public void loadVipProducts() {
        // Requires the parent to be a StoreShowFragment whose store info is already available;
        // otherwise the cast or the dereference throws into the catch above.
        StoreShowFragment fragment = (StoreShowFragment) getParentFragment();
        // Owned VIPs are set before loading so that refreshLimitDays and isOwned can match them
        // against the product list.
        vipData.setOwnedItems(fragment.getStoreInfo().getVips());
        vipData.loadStore(new VipStoreManager.StoreCallback() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onStoreLoaded(List<VipProduct> items) {
                // An empty store leaves the UI untouched.
                if (items.size() == 0) {
                    return;
                } else {
                    Context context = getContext();
                    // The fragment may have been detached before the callback arrived; without a
                    // context nothing can be inflated.
                    if(context==null){
                        return;
                    }
                    List<View> viewList = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        View view = LayoutInflater.from(context).inflate(R.layout.item_store_vip_header, null, false);
                        VipProduct vip = items.get(i);
                        ImageView iv_bg = view.findViewById(R.id.iv_bg);
                        ImageLoaderHelper.loadImageNoPlaceholder(context,vip.getImage(),iv_bg);
                        TextView tv_title = view.findViewById(R.id.tv_title);
                        tv_title.setText(vip.getName());
                        // Color.parseColor throws IllegalArgumentException for a font value it
                        // cannot parse.
                        tv_title.setTextColor(Color.parseColor(vip.getFont()));
                        // Title and price are indented by 11/36 of the screen width, e.g. 1080 px
                        // wide gives 330 px.
                        double offset=(Utils.getScreenWidth()*11d)/36;
                        ((RelativeLayout.LayoutParams) tv_title.getLayoutParams()).leftMargin = (int)offset;
                        TextView tv_price = view.findViewById(R.id.tv_price);
                        String price = Utils.formatNumber(String.valueOf(vip.getPrice()));
                        // The price gets a formatted suffix built from the product's duration.
                        price += String.format(ShowSelfApp.getAppString(R.string.lebi_pre_day), vip.getDuration());
                        tv_price.setText(price);
                        tv_price.setTextColor(Color.parseColor(vip.getFont()));
                        ((RelativeLayout.LayoutParams) tv_price.getLayoutParams()).leftMargin = (int)offset;
                        TextView tv_limit = view.findViewById(R.id.tv_limit);
                        tv_limit.setTextColor(Color.parseColor(vip.getFont()));
                        viewList.add(view);
                    }
                    // Views are added in product order, so page index equals product index.
                    pagerAdapter.setViews(viewList);
                    dotLayout.applyConfig(new BottomDotLayout.DotLayoutBuilder()
                            .setDotCount(viewList.size())
                            .setDotWidth(6)
                            .setDotHeight(3)
                            .setDotMargin(8)
                            .setSelectedColor(R.color.custom_dialog_negative_btn_gray)
                            .setUnselectedColor(R.color.store_vip_un_selected_view_color));
                    dotLayout.setUpWithViewPager(viewPager);

                    // refreshLimitDays reaches page i by child index, so every page must stay
                    // attached. The default offscreen limit of 1 already covers two pages; with
                    // more, size - 1 keeps all of them.
                    if (viewList.size()>2) {
                        viewPager.setOffscreenPageLimit(viewList.size() - 1);
                    }
                    // The first page is filled by hand because selecting the initial page through
                    // setAdapter does not call onPageSelected.
                    gridAdapter.setItems(items.get(0).getRights());
                    showDescription(0);
                    openButton.setText(vipData.getBuyButtonText(0));
                    refreshLimitDays();
                    ((ScrollView) findViewById(R.id.sv_vip_store)).smoothScrollTo(0, 0);
                }
            }
        });
    }

    private class BuyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // No pages means the store never loaded, so no position is valid.
            if(viewPager.getChildCount()==0){
                return;
            }
            // Position and ownership are captured at click time, so the dialog and the purchase
            // callback still use this product if the user swipes in the meantime.
            final int position = viewPager.getCurrentItem();
            final boolean owned = vipData.isOwned(position);

            String message = String.format(getResources().getString(R.string.bug_pretty_message_tex),vipData.getPrice(position));
            DialogHelper.showContinueCardDialog(getContext(), owned, vipData.getProductName(position), message, new AlterDialog.OnDialogButtonListener() {
                @Override
                public void onClick() {
                    // The purchase goes ahead only when acquire on debounce key 0 returns false.
                    if (Debouncer.forKey(0).acquire()) {
                        return;
                    }
                    Tracker.getInstance().track(EventBuilder.create()
                            .withCategory("Mall")
                            .withPage("MallHomePage")
                            .withAction("BuyProperty")
                            .withType(EventType.Click)
                            .withParam("type", "vip")
                            .withParam("propertyId", vipData.getStoreList().get(position).getProductId())
                            .build());
                    // The callback has three outcomes: success, a detailed hint shown in a dialog,
                    // or a plain message shown as a toast.
                    vipData.buyVipProp(position, new VipStoreManager.PurchaseCallback() {
                        @Override
                        public void onResult(boolean isSuccess,boolean isViewDetail,String message) {
                            if (isSuccess) {
                                refreshLimitDays();
                                // owned was read before the purchase, so it chooses between the
                                // renew and the first-buy message.
                                Utils.showToast(owned? R.string.renew_success : R.string.buy_success);
                                // Re-read because the purchase may change what the button should
                                // offer for this product.
                                openButton.setText(vipData.getBuyButtonText(position));
                            }else if (isViewDetail) {
                               DialogHelper.showHintDialog(getBaseActivity(),message);
                            }else {
                                Utils.showToast(message);
                            }

                        }
                    });
                }
            });
        }
    }


    /**
     * 更新剩余天数
     */
    public void refreshLimitDays() {
        // For each product, looks for an owned entry with the same vip value and writes its
        // remaining days on that product's page. Products with no match keep their label
        // unchanged, and a duplicate match is overwritten by the later entry.
        ArrayList<VipInfo> own = vipData.getOwnedItems();
        List<VipProduct> vips = vipData.getStoreList();
        for (int i = 0; i < vips.size(); i++) {
            for (VipInfo item : own) {
                if (item.getVip() == vips.get(i).getVip()) {
                    String valueKey = String.format(ShowSelfApp.getAppString(R.string.left_day_to_end), item.getRemain());
                    // Assumes child i of the pager is page i and is attached, which the offscreen
                    // limit set in loadVipProducts provides.
                    TextView limitTextView = viewPager.getChildAt(i).findViewById(R.id.tv_limit);
                    limitTextView.setText(valueKey);
                }
            }
        }
    }
}
