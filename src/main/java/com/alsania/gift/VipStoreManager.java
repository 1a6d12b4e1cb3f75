/*
 * Keeps the VIP store's product list and the user's owned VIP entries, and turns them into
 * purchase requests, rights lookups and display text. loadStore fills storeList from the server,
 * and the getters, buyVipProp and getBuyButtonText all read that list by position, so they need a
 * successful load first. ownedItems comes in through setOwnedItems. isOwned and getBuyButtonText
 * read it, and grantMonth updates it in place after a successful purchase. Server replies arrive
 * as HashMap results in OnRequestFinishListener callbacks, and their outcomes go to the caller
 * through the nested callback interfaces.
 */
package com.alsania.gift;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.jumei.ui.R;
import com.alsania.domain.event.KeyedValue;
import com.alsania.domain.store.MoneyTask;
import com.alsania.domain.store.VipInfo;
import com.alsania.domain.store.VipProduct;
import com.alsania.domain.store.VipStoreTask;
import com.alsania.domain.store.WandRight;
import com.alsania.domain.wand.WandTask;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.net.ApiConfig;
import com.alsania.image.ResourceConfig;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.MessageSpanHelper;
import com.alsania.utils.Utils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VipStoreManager {
    /**
     * Null until loadStore gets a zero status, then replaced as a whole by each successful load
     * rather than merged.
     */
    private List<VipProduct> storeList;
    /**
     * Holds the very list passed to setOwnedItems, so grantMonth's changes appear in the caller's
     * list too; it must be set before any method that loops over it.
     */
    private ArrayList<VipInfo> ownedItems;

    public interface PurchaseCallback {
        /**
         * insufficientBalance is true only when the reply status is -300; message is read from the
         * reply map under ApiConfig.messageKey for either outcome.
         */
        void onResult(boolean success, boolean insufficientBalance, String message);
    }

    public interface RightsCallback {
        void onRightsLoaded(List<WandRight> rights, String image);
    }

    public interface StoreCallback {
        void onStoreLoaded(List<VipProduct> products);
    }

    // Adds 30 days to the owned entry of this level, or creates one
    private void grantMonth(int level) {
        boolean addedToExisting = false;
        // The loop does not stop at the first match, so every entry with this level gets 30 more
        // days; for example, remain 12 becomes 42.
        for (VipInfo info : ownedItems) {
            if (info.getVip() == level) {
                info.setRemain(info.getRemain() + 30);
                addedToExisting = true;
            }
        }
        if (!addedToExisting) {
            VipInfo newInfo = new VipInfo();
            newInfo.setRemain(30);
            newInfo.setVip(level);
            ownedItems.add(newInfo);
        }
    }

    public List<VipProduct> getStoreList() {
        return storeList;
    }

    /**
     * index is a position in storeList; an out-of-range index throws from List.get.
     */
    public List<WandRight> getStoreRights(int index) {
        return storeList.get(index).getRights();
    }

    public void buyVipProp(int position, PurchaseCallback callback) {
        String url = HttpRequest.transform(ApiConfig.vipBuyUrl, 1);
        MoneyTask task = new MoneyTask();
        RequestParams params = new RequestParams();
        // position picks the product from the current storeList, and that product's productId is
        // sent as adminPropId.
        params.addParam("adminPropId", this.storeList.get(position).getProductId());
        new HttpRequest(url, params, task, ShowSelfApp.getAppContext()).executeOnMain(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(HttpRequest request, Object result) {
                HashMap map = (HashMap) result;
                // The status is unboxed directly, so the reply map must contain it; money and
                // success are read only when it is zero.
                int status = (Integer) map.get(ApiConfig.statusCodeKey);
                boolean success;
                if (status == 0) {
                    long money = (Long) map.get("money");
                    success = (Boolean) map.get("success");
                    // Only a true success flag grants the month locally and posts the new balance
                    // as a moneychange KeyedValue on the default EventBus.
                    if (success) {
                        grantMonth(storeList.get(position).getVip());
                        EventBus.getDefault().post(new KeyedValue("moneychange", money));
                    }
                } else {
                    // Any non-zero status counts as failure without reading money or success.
                    success = false;
                }
                // status -300 is reported to the caller as a separate flag
                callback.onResult(success, status == -300, (String) map.get(ApiConfig.messageKey));
            }
        });
    }

    public void loadRights(RightsCallback callback) {
        String url = ResourceConfig.getMallWandListUrl();
        WandTask task = new WandTask();
        RequestParams params = new RequestParams();
        new HttpRequest(url, params, task, ShowSelfApp.getAppContext()).executeGet(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(HttpRequest request, Object result) {
                // These defaults let the callback still run with an empty list and an empty image
                // string when the map is null, lacks a status or reports a non-zero one.
                List rights = new ArrayList<>();
                String image = "";
                HashMap map = (HashMap) result;
                if (map != null && map.containsKey(ApiConfig.statusCodeKey)
                        && ((Integer) map.get(ApiConfig.statusCodeKey)).intValue() == 0) {
                    // With a zero status both values come straight from the map, so either can be
                    // null if its key is absent.
                    rights = (List) map.get("rights");
                    image = (String) map.get("image");
                }
                callback.onRightsLoaded(rights, image);
            }
        });
    }

    public void loadStore(StoreCallback callback) {
        String url = ResourceConfig.getMallVipListUrl();
        VipStoreTask task = new VipStoreTask();
        RequestParams params = new RequestParams();
        new HttpRequest(url, params, task, ShowSelfApp.getAppContext()).executeGet(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(HttpRequest request, Object result) {
                HashMap map = (HashMap) result;
                if (((Integer) map.get(ApiConfig.statusCodeKey)).intValue() == 0) {
                    storeList = (List) map.get("VIPStoreInfos");
                    // A missing VIPStoreInfos key becomes an empty list, so later index lookups
                    // see size zero rather than null.
                    if (storeList == null) {
                        storeList = new ArrayList<>();
                    }
                } else {
                    // On failure storeList keeps its previous value; before any success the
                    // callback gets an empty list.
                    Utils.showToast((String) map.get(ApiConfig.messageKey));
                }
                callback.onStoreLoaded(storeList != null ? storeList : new ArrayList<>());
            }
        });
    }

    public void setOwnedItems(ArrayList<VipInfo> items) {
        ownedItems = items;
    }

    public ArrayList<VipInfo> getOwnedItems() {
        return ownedItems;
    }

    /**
     * The prefix is the renew string when any owned entry has this product's level, otherwise the
     * open string; the product name follows with no separator.
     */
    public String getBuyButtonText(int index) {
        VipProduct product = storeList.get(index);
        boolean owned = false;
        for (VipInfo info : ownedItems) {
            if (info.getVip() == product.getVip()) {
                owned = true;
            }
        }
        int textRes = owned ? R.string.text_renew : R.string.open;
        return ShowSelfApp.getAppString(textRes) + storeList.get(index).getName();
    }

    public String getProductName(int index) {
        return storeList.get(index).getName();
    }

    public long getPrice(int index) {
        return storeList.get(index).getPrice();
    }

    /**
     * Matches by VIP level, not by product id, so two products with the same level both count as
     * owned.
     */
    public boolean isOwned(int index) {
        int level = storeList.get(index).getVip();
        for (VipInfo info : ownedItems) {
            if (info.getVip() == level) {
                return true;
            }
        }
        return false;
    }

    public String getDescription(int index) {
        return storeList.get(index).getNote();
    }

    /**
     * Appends in order: text, a transparent drawable, the chest-box image, another transparent
     * drawable, more text, then a transparent drawable and the open image. Each appendDrawable
     * result is assigned back, so appending continues on what the helper returns.
     */
    public SpannableStringBuilder buildGuardLabel(Context context) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(ShowSelfApp.getAppString(R.string.store_guard_str1));
        ssb = MessageSpanHelper.appendDrawable(ssb, context.getResources().getDrawable(R.drawable.transparent), 4, 28);
        ssb = MessageSpanHelper.appendDrawable(ssb, context.getResources().getDrawable(R.drawable.store_guard_chestbox), 32, 28);
        ssb = MessageSpanHelper.appendDrawable(ssb, context.getResources().getDrawable(R.drawable.transparent), 4, 28);
        ssb.append(ShowSelfApp.getAppString(R.string.store_guard_str2));
        return MessageSpanHelper.appendDrawable(MessageSpanHelper.appendDrawable(ssb, context.getResources().getDrawable(R.drawable.transparent), 4, 34), context.getResources().getDrawable(R.drawable.store_guard_open), 34, 34);
    }
}
