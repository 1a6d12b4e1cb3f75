/*
 * Builds the coupon store's category list and per-category coupon lists from resource lists
 * returned by ResourceConfig, formats the balance line, and sends coupon purchases to the server.
 * loadCoupons must run before getCoupons or getCategoryNames, since both read categories, which
 * starts empty; loadCoupons appends without clearing. Category order follows the displayOrder
 * sort, which the LinkedHashMap keeps, while coupons within a category follow CouponComparator.
 * Purchase replies go through PurchaseCallback, and a successful one posts the new balance on
 * EventBus.
 */
package com.alsania.gift.store;

import android.text.SpannableStringBuilder;

import com.jumei.ui.R;
import com.alsania.domain.event.KeyedValue;
import com.alsania.domain.resource.CouponDefInfo;
import com.alsania.domain.resource.ResourceGiftCategoryInfo;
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

public class CouponStoreModel {
    /**
     * Keyed by category name in insertion order; each kept category has an entry even if no coupon
     * lands in it.
     */
    private LinkedHashMap<String, ArrayList<CouponDefInfo>> couponsByCategory = new LinkedHashMap<>();
    private ArrayList<ResourceGiftCategoryInfo> categories = new ArrayList<>();

    public SpannableStringBuilder buildBalanceText(long balance) {
        // Appends three segments in turn, each with its own color: the left_money string, the
        // balance after Utils.formatNumber, and the lebi string. The final argument is 15 for the
        // first two segments and 12 for the last.
        return MessageSpanHelper.appendColoredText(MessageSpanHelper.appendColoredText(MessageSpanHelper.appendColoredText(new SpannableStringBuilder(), ShowSelfApp.getAppString(R.string.left_money),
                R.color.color_light_black, 15), Utils.formatNumber(String.valueOf(balance)), R.color.room_dialog_select_text_color, 15),
                ShowSelfApp.getAppString(R.string.lebi), R.color.store_user_name_color, 12);
    }

    public ArrayList<CouponDefInfo> getCoupons(int categoryIndex) {
        // categoryIndex is a position in categories, which is in display order; the category's
        // name then selects the map entry.
        String name = categories.get(categoryIndex).getName();
        return couponsByCategory.get(name);
    }

    public void loadCoupons() {
        List categoryList = ResourceConfig.getResourceList(ResourceGiftCategoryInfo.class, "propCategories");
        // Sorting before the filter makes categories, and so the map's key order, follow ascending
        // display order.
        Collections.sort(categoryList, new CategoryOrderComparator());
        // keep only enabled categories of type 7
        for (ResourceGiftCategoryInfo info : (List<ResourceGiftCategoryInfo>) categoryList) {
            if (info.getStatus() != 0 && info.getCategory() == 7) {
                categories.add(info);
                couponsByCategory.put(info.getName(), new ArrayList<>());
            }
        }
        List couponList = ResourceConfig.getResourceList(CouponDefInfo.class, "couponDef");
        Collections.sort(couponList, new CouponComparator());
        for (CouponDefInfo info : (List<CouponDefInfo>) couponList) {
            String categoryName = "";
            // Matches the coupon's category field against categoryId; if several kept categories
            // match, the last one's name wins.
            for (ResourceGiftCategoryInfo category : categories) {
                if (category.getCategoryId() == info.getCategory()) {
                    categoryName = category.getName();
                }
            }
            // Coupons whose category is not among the kept ones are dropped.
            if (StringUtils.isEmpty(categoryName)) {
                continue;
            }
            // Because couponList was sorted first, each category's list ends up ordered by
            // subcategory and then price.
            couponsByCategory.get(categoryName).add(info);
        }
    }

    public void buyCoupon(int couponId, int amount, PurchaseCallback callback) {
        String url = HttpRequest.transform(ApiConfig.couponBuyUrl, 1);
        MoneyTask task = new MoneyTask();
        RequestParams params = new RequestParams();
        params.addParam("couponId", couponId);
        params.addParam("amount", amount);
        params.addParam("source", 0);
        new HttpRequest(url, params, task, ShowSelfApp.getAppContext()).executeOnMain(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(HttpRequest request, Object result) {
                HashMap map = (HashMap) result;
                int status = (Integer) map.get(ApiConfig.statusCodeKey);
                boolean success;
                // Only status 0 reads money and success, and status -300 sets insufficientBalance;
                // nothing stored on this model changes after a purchase.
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

    public ArrayList<String> getCategoryNames() {
        ArrayList<String> names = new ArrayList<>();
        for (ResourceGiftCategoryInfo info : categories) {
            names.add(info.getName());
        }
        return names;
    }

    // Orders by category, then subcategory, then price
    public class CouponComparator implements Comparator {
        /**
         * Returns a difference, so a negative result puts first ahead of second; for example,
         * categories 7 and 9 give -2, and ties fall through to subcategory and then price.
         */
        public int compareCoupons(CouponDefInfo first, CouponDefInfo second) {
            int category = first.getCategory();
            int otherCategory = second.getCategory();
            if (category != otherCategory) {
                return category - otherCategory;
            }
            int subcategory = first.getSubcategory();
            int otherSubcategory = second.getSubcategory();
            if (subcategory != otherSubcategory) {
                return subcategory - otherSubcategory;
            }
            long price = first.getPrice();
            long otherPrice = second.getPrice();
            if (price != otherPrice) {
                return (int) (price - otherPrice);
            }
            return 0;
        }

        @Override
        public int compare(Object first, Object second) {
            return compareCoupons((CouponDefInfo) first, (CouponDefInfo) second);
        }
    }

    public class CategoryOrderComparator implements Comparator {
        public int compareByOrder(ResourceGiftCategoryInfo first, ResourceGiftCategoryInfo second) {
            // A lower displayOrder sorts first.
            return first.getDisplayOrder() - second.getDisplayOrder();
        }

        @Override
        public int compare(Object first, Object second) {
            return compareByOrder((ResourceGiftCategoryInfo) first, (ResourceGiftCategoryInfo) second);
        }
    }

    public interface PurchaseCallback {
        void onResult(boolean success, boolean insufficientBalance, String message);
    }
}
