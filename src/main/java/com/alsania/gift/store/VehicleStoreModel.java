/*
 * Builds the vehicle store's categories and per-category vehicle lists from ResourceConfig,
 * applies a price ratio tied to the VIP level, marks vehicles already bought, and sends vehicle
 * purchases to the server. setBoughtVehicleIds must come before loadVehicles for the bought flags
 * to be set during loading; markBought sets the flag on one listed item afterwards. While
 * categories is still empty, getVehicles loads on demand using the last stored vipLevel. Purchase
 * replies are reported through PurchaseCallback.
 */
package com.alsania.gift.store;

import android.text.SpannableStringBuilder;

import com.jumei.ui.R;
import com.alsania.domain.event.KeyedValue;
import com.alsania.domain.resource.ResourceGiftCategoryInfo;
import com.alsania.domain.resource.VehicleInfo;
import com.alsania.domain.store.MoneyTask;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.net.ApiConfig;
import com.alsania.image.ResourceConfig;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.MessageSpanHelper;
import com.alsania.utils.Utils;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class VehicleStoreModel {
    /**
     * Stored by loadVehicles so that getVehicles can reload with the same level; it is 0 until the
     * first load.
     */
    private int vipLevel;
    private ArrayList<ResourceGiftCategoryInfo> categories = new ArrayList<>();
    private LinkedHashMap<String, ArrayList<VehicleInfo>> vehiclesByCategory = new LinkedHashMap<>();
    /**
     * Replaced by reference in setBoughtVehicleIds and read only during loadVehicles.
     */
    private ArrayList<Integer> boughtVehicleIds = new ArrayList<>();

    public SpannableStringBuilder buildBalanceText(long balance) {
        return MessageSpanHelper.appendColoredText(MessageSpanHelper.appendColoredText(MessageSpanHelper.appendColoredText(new SpannableStringBuilder(), ShowSelfApp.getAppString(R.string.left_money),
                R.color.color_light_black, 15), Utils.formatNumber(String.valueOf(balance)), R.color.room_dialog_select_text_color, 15),
                ShowSelfApp.getAppString(R.string.lebi), R.color.store_user_name_color, 12);
    }

    public ArrayList<String> getCategoryNames() {
        ArrayList<String> names = new ArrayList<>();
        for (ResourceGiftCategoryInfo info : categories) {
            names.add(info.getName());
        }
        return names;
    }

    public void loadVehicles(int vipLevel) {
        this.vipLevel = vipLevel;
        List categoryList = ResourceConfig.getResourceList(ResourceGiftCategoryInfo.class, "propCategories");
        // Sorting by display order before filtering keeps categories and the map keys in that
        // order.
        Collections.sort(categoryList, new CategoryOrderComparator());
        // keep only enabled categories of type 53
        for (ResourceGiftCategoryInfo info : (List<ResourceGiftCategoryInfo>) categoryList) {
            if (info.getStatus() != 0 && info.getCategory() == 53) {
                categories.add(info);
                vehiclesByCategory.put(info.getName(), new ArrayList<>());
            }
        }
        List vehicleList = ResourceConfig.getResourceList(VehicleInfo.class, "vehicles");
        // Sorted by levelId, so each category's list comes out in ascending level order.
        Collections.sort(vehicleList, new VehicleLevelComparator());
        // discount in percent, -1 means no discount
        int discount = ResourceConfig.getVehicleRatio(vipLevel);
        // For example, a ratio of 80 gives a rate of 0.8 and -1 gives 1.0; dividing by 100.0 keeps
        // the rate fractional instead of truncating it to 0.
        double rate = (discount == -1 ? 100 : discount) / 100.0;
        for (VehicleInfo info : (List<VehicleInfo>) vehicleList) {
            String categoryName = "";
            // The bought flag is set before the category check, so even vehicles skipped later get
            // marked.
            for (Integer id : boughtVehicleIds) {
                if (info.getVehicleId() == id.intValue()) {
                    info.setIfBought(true);
                }
            }
            for (ResourceGiftCategoryInfo category : categories) {
                // A vehicle's type is matched against categoryId; if several categories match, the
                // last one wins.
                if (category.getCategoryId() == info.getType()) {
                    categoryName = category.getName();
                }
            }
            if (StringUtils.isEmpty(categoryName)) {
                continue;
            }
            // Both prices are scaled on the info objects themselves and truncated by the long
            // cast; a price of 999 at rate 0.8 gives 799.2, which is stored as 799.
            info.setPrice((long) (info.getPrice() * rate));
            info.setRenewPrice((long) (info.getRenewPrice() * rate));
            vehiclesByCategory.get(categoryName).add(info);
        }
    }

    public void markBought(int position, int categoryIndex) {
        // categoryIndex picks the category by display position and position picks the vehicle
        // within that category's list, the same indices getVehicles exposes.
        String name = categories.get(categoryIndex).getName();
        vehiclesByCategory.get(name).get(position).setIfBought(true);
    }

    /**
     * adminPropId is sent as given; unlike the VIP purchase, a success updates no local state
     * here, and markBought is the separate way to flag an item.
     */
    public void buyVehicle(int adminPropId, PurchaseCallback callback) {
        String url = HttpRequest.transform(ApiConfig.carBuyUrl, 1);
        MoneyTask task = new MoneyTask();
        RequestParams params = new RequestParams();
        params.addParam("adminPropId", adminPropId);
        new HttpRequest(url, params, task, ShowSelfApp.getAppContext()).executeOnMain(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(HttpRequest request, Object result) {
                HashMap map = (HashMap) result;
                int status = (Integer) map.get(ApiConfig.statusCodeKey);
                boolean success;
                // Only status 0 reads money and success, and status -300 sets insufficientBalance.
                if (status == 0) {
                    long money = (Long) map.get("money");
                    success = (Boolean) map.get("success");
                    if (success) {
                        EventBus.getDefault().post(new KeyedValue("moneychange", money));
                    }
                } else {
                    success = false;
                }
                callback.onResult(success, status == -300, (String) map.get(ApiConfig.messageKey));
            }
        });
    }

    public void setBoughtVehicleIds(ArrayList<Integer> boughtVehicleIds) {
        this.boughtVehicleIds = boughtVehicleIds;
    }

    public ArrayList<VehicleInfo> getVehicles(int categoryIndex) {
        // With nothing loaded, loadVehicles runs once with the stored vipLevel; if that still
        // yields no categories, an empty list is returned instead of indexing.
        if (categories == null || categories.size() == 0) {
            loadVehicles(vipLevel);
            if (categories == null || categories.size() == 0) {
                return new ArrayList<>();
            }
        }
        String name = categories.get(categoryIndex).getName();
        // Returns the list held in the map itself, so markBought's changes show through it.
        return vehiclesByCategory.get(name);
    }

    public interface PurchaseCallback {
        void onResult(boolean success, boolean insufficientBalance, String message);
    }

    public class VehicleLevelComparator implements Comparator {
        public int compareByLevel(VehicleInfo first, VehicleInfo second) {
            // Subtraction ordering puts the lower levelId first.
            return first.getLevelId() - second.getLevelId();
        }

        @Override
        public int compare(Object first, Object second) {
            return compareByLevel((VehicleInfo) first, (VehicleInfo) second);
        }
    }

    public class CategoryOrderComparator implements Comparator {
        public int compareByOrder(ResourceGiftCategoryInfo first, ResourceGiftCategoryInfo second) {
            return first.getDisplayOrder() - second.getDisplayOrder();
        }

        @Override
        public int compare(Object first, Object second) {
            return compareByOrder((ResourceGiftCategoryInfo) first, (ResourceGiftCategoryInfo) second);
        }
    }
}
