/*
 * Builds and runs a dialog for picking a stamp gift for a target user and sending it with a POST.
 * createView inflates the layout and makes one tab for each giftMap category. Each tab swaps the
 * ViewPager adapter and rebuilds the page dots, and a gift tap records selectedGiftId and flashes
 * the gift's note. The send button posts that id through sendStamp, and onStampResult clears the
 * in-flight flag and stores the returned balance on the activity. createView must run before any
 * listener fires, because it assigns the view fields they use.
 */
package com.alsania.show.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.jumei.ui.R;

import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.net.ApiConfig;
import com.alsania.show.adapter.StampGiftPagerAdapter;
import com.alsania.show.bean.GiftBean;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.DialogUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.pay.RechargeLauncher;
import com.alsania.view.DialogHelper;
import com.alsania.utils.Debouncer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 盖章礼物dialog
 */
public class StampGiftDialog implements View.OnClickListener {
    /**
     * Every view field below is null until createView runs.
     */
    private TextView sendButton;
    private LinearLayout moneyLayout;
    private TextView moneyView;
    private TextView luckTabView;
    private RadioGroup pageIndicator;
    private ViewPager giftPager;
    private GiftClickListener giftClickListener;
    /**
     * Number of eight-gift pages in the current tab; the page dots and PageListener depend on it.
     */
    private int pageCount;

    private AudioShowActivity activity;
    private AudioShowDialogController listener;
    private HashMap<String, ArrayList<GiftBean>> giftMap;
    /**
     * Set while a stamp request is in flight, so repeated taps don't send duplicates;
     * onStampResult clears it.
     */
    private boolean sending;
    private DialogHelper dialog;
    private int money;
    private LinearLayout tabContainer;
    private int targetUid;
    /**
     * 0 means no gift has been picked yet; onClick uses this to refuse to send.
     */
    private int selectedGiftId;
    private String toName;
    private TextView toNameView;


    public StampGiftDialog(Activity activity, AudioShowDialogController listener, HashMap<String, ArrayList<GiftBean>> giftMap, int targetUid, String toName, DialogHelper dialog) {
        // The cast throws if the caller is not an AudioShowActivity; roomBaseInfo, currentUser and
        // getRoomId are read from it.
        this.activity = (AudioShowActivity) activity;
        this.listener = listener;
        this.giftMap = giftMap;
        this.targetUid = targetUid;
        this.selectedGiftId = 0;
        this.toName = toName;
        // The balance is read once here; later changes to roomBaseInfo do not update moneyView.
        this.money = this.activity.roomBaseInfo.getMoney();
        this.sending = false;
        this.dialog = dialog;
        this.giftClickListener = new GiftClickListener();
    }

    /**
     * Adds one 6dp dot for each page and checks the first. A single page gets no dots. Callers
     * clear pageIndicator first so the dots don't pile up.
     */
    private void addPageIndicators(int pageCount) {
        if (pageCount > 1) {
            for (int i = 0; i < pageCount; i++) {
                RadioButton button = new RadioButton(activity);
                button.setButtonDrawable(new BitmapDrawable());
                button.setBackgroundResource(R.drawable.show_gift_radio);
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(DensityUtils.dp2px(activity, 6.0f),
                        DensityUtils.dp2px(activity, 6.0f));
                layoutParams.leftMargin = DensityUtils.dp2px(10.0f);
                button.setLayoutParams(layoutParams);
                pageIndicator.addView(button);
            }
            RadioButton button = (RadioButton) pageIndicator.getChildAt(0);
            button.setChecked(true);
        }
    }

    private void showLuckTip(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (luckTabView.getVisibility() != View.VISIBLE) {
            luckTabView.setVisibility(View.VISIBLE);
        }

        luckTabView.setText(message);

        // Fades the tip from fully opaque to transparent over 3000 ms. Because of fillAfter it
        // stays invisible afterwards, even though its visibility remains VISIBLE, until the next
        // tip restarts the animation.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0f);
        animation.setDuration(3000);
        animation.setFillAfter(true);
        luckTabView.startAnimation(animation);
    }

    /**
     * Posts the selected gift id, the current user as uid and the target as fuid to the stamp URL
     * for this room. Nothing is sent while an earlier request is still pending.
     */
    private void sendStamp() {
        if (!sending) {
            sending = true;
            RequestParams params = new RequestParams();
            params.addParam("giftId", selectedGiftId);
            params.addParam("uid", activity.currentUser.getUserId());
            params.addParam("fuid", targetUid);
            String url = String.format(HttpRequest.transform(ApiConfig.stampUrl, 1), activity.getRoomId());
            ResponseParser parser = new ResponseParser(1);
            HttpRequest request = new HttpRequest(url, params, parser, activity);
            request.executeOnMain(new OnRequestFinishListener() {
                @Override
                public void onRequestFinish(HttpRequest request, Object result) {
                    JSONObject resultJson = (JSONObject) result;
                    onStampResult(resultJson);
                }
            });

        }
    }


    public View createView() {
        View view = View.inflate(activity, R.layout.show_stamp_dialog, null);
        tabContainer = (LinearLayout) view.findViewById(R.id.ll_show_addtab);
        toNameView = (TextView) view.findViewById(R.id.tv_show_stamp_to_name);
        toNameView.setText(activity.getString(R.string.stamp_to_name) + toName);
        moneyView = (TextView) view.findViewById(R.id.tv_show_gift_money);
        moneyView.setText(String.valueOf(money));
        giftPager = (ViewPager) view.findViewById(R.id.vp_show_gift_scroll);
        luckTabView = (TextView) view.findViewById(R.id.tv_show_lucktab);
        // The alpha value 100 is out of 255, so the tip background is partly see-through.
        luckTabView.getBackground().setAlpha(100);
        sendButton = (TextView) view.findViewById(R.id.bt_show_stamp_bt);
        moneyLayout = (LinearLayout) view.findViewById(R.id.ll_show_money);
        pageIndicator = (RadioGroup) view.findViewById(R.id.radioGroup);
        pageIndicator.removeAllViews();

        moneyLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        TabClickListener tabClickListener = new TabClickListener();
        //tab选项卡布局的默认参数
        DialogUtils.initScreenWidth(activity);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mParams.gravity = Gravity.CENTER_VERTICAL;
        mParams.width = (DialogUtils.screenWidth) / 5;
        // The gift pager is fixed at 200dp tall, whatever the layout says.
        giftPager.getLayoutParams().height = DensityUtils.dp2px(activity, 200f);
        int i = 0;
        int j = 0;
        String str = "";
        //当选项卡小于6时，则让他们平均分布
        if (giftMap != null) {
            // This first pass joins the names of at most six categories into str and counts
            // entries in j. Because j goes up before the break check, j ends at 7 once there are
            // more than six categories, and this is what the width formula below tests.
            Iterator iterator = giftMap.entrySet().iterator();
            while (iterator.hasNext()) {
                j++;
                if (i > 5) {
                    break;
                }

                Map.Entry<String, ArrayList<GiftBean>> entry = (Map.Entry<String, ArrayList<GiftBean>>) iterator.next();
                str = str + entry.getKey();
                i++;
            }
            Iterator<Map.Entry<String, ArrayList<GiftBean>>> iterator2 = giftMap.entrySet().iterator();
            while (iterator2.hasNext()) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER_VERTICAL;
                Map.Entry<String, ArrayList<GiftBean>> entry = iterator2.next();
                String name = entry.getKey();
                Button tab = new Button(activity);

                tab.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
                tab.setTextColor(activity.getResources().getColor(R.color.stamp_name_selected_color));
                tab.setTextSize(14);
                tab.setText(name);
                tab.setPadding(0, 1, 0, 0);
                tab.setSingleLine();
                tab.setTag(entry);
                tab.setOnClickListener(tabClickListener);
                if (Build.VERSION.SDK_INT >= 21){
                    tab.setStateListAnimator(null);
                }
                // Each tab's width is proportional to the length of its name. For example, with a
                // screen width of 1080 and two tabs "AB" and "CDE", str has 5 characters: the
                // first tab gets 1080/5*2-60=372 and the second 588. Adding the 30px margins on
                // each side brings the two to exactly 1080. With more than six tabs, the divisor
                // gets one extra, so the row can be wider than the screen.
                lp.width = j > 6 ? (DialogUtils.screenWidth / (str.length() + 1)) * name.length() - 60 : (DialogUtils.screenWidth / (str.length())) * name.length() - 60;
                lp.setMargins(30, 0, 30, 0);
                tabContainer.addView(tab, lp);
            }
        }

        // The first tab starts out selected; its name is the key used to load its gift list from
        // giftMap.
        Button defaultTab = (Button) tabContainer.getChildAt(0);
        if (defaultTab != null) {
            defaultTab.setBackgroundResource(R.drawable.icon_gift_tab_background);
            defaultTab.setTextColor(activity.getResources().getColor(R.color.room_dialog_select_text_color));
            String name = defaultTab.getText().toString();
            ArrayList<GiftBean> gift = giftMap.get(name);
            // Rounds up to whole pages of 8 gifts; for example, 17 gifts make 3 pages.
            pageCount = gift.size() % 8 == 0 ? gift.size() / 8 : gift.size() / 8 + 1;
            addPageIndicators(pageCount);
            giftPager.setOnPageChangeListener(new PageListener());
            giftPager.setAdapter(new StampGiftPagerAdapter(activity, gift, giftClickListener));
        }

        return view;
    }

    /**
     * Runs on every reply, so sending is cleared even when the send fails. On success the new
     * balance is stored on the activity; status -300 opens the free-money dialog with the server
     * message, and any other failure shows that message as a toast.
     */
    protected void onStampResult(JSONObject resultJson) {
        sending = false;
        int status = resultJson.optInt(ApiConfig.statusCodeKey);
        String message = resultJson.optString(ApiConfig.messageKey);
        if (status == 0) {
            JSONObject data = resultJson.optJSONObject("data");
            if (data != null) {
                int money = data.optInt("money");
                activity.roomBaseInfo.setMoney(money);
            }
        } else {
            if (status == -300) {
                com.alsania.image.DialogHelper.showFreeMoneyDialog(activity, message, activity.getRoomId());
            } else {
                Utils.showToast(activity, message);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The dialog is dismissed before the selection check, so a tap with no gift chosen closes
        // the dialog and also shows the toast.
        if (id == R.id.bt_show_stamp_bt) {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (selectedGiftId == 0){
                Toast.makeText(activity, "请选择盖章！", Toast.LENGTH_SHORT).show();
            }else {
                sendStamp();
            }
        } else if (id == R.id.ll_show_money) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // The money area closes this dialog and opens the recharge screen.
            RechargeLauncher.openRecharge(activity);
        }
    }

    /**
     * Keeps the page dots in step with the pager; the only method that does anything is
     * onPageSelected.
     */
    class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            ((RadioButton) pageIndicator.getChildAt(position % pageCount)).setChecked(true);
        }
    }

    /**
     * Switches categories: it resets every tab to the unselected look, highlights the tapped one,
     * and rebuilds the dots and the pager from the gift list stored in the tab's tag.
     * selectedGiftId is not reset, so a gift chosen on another tab stays the one that will be
     * sent.
     */
    class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // When the debouncer returns true, the tap is ignored; tab taps and gift taps use the
            // same key, 0.
            if (Debouncer.forKey(0).acquire()) return;
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                tabContainer.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                ((Button) tabContainer.getChildAt(i)).setTextColor(activity.getResources().getColor(R.color.stamp_name_selected_color));
            }
            pageIndicator.removeAllViews();
            v.setBackgroundResource(R.drawable.icon_gift_tab_background);
            Button b = (Button) v;
            b.setTextColor(activity.getResources().getColor(R.color.room_dialog_select_text_color));
            Map.Entry<String, ArrayList<GiftBean>> entry = (Map.Entry<String, ArrayList<GiftBean>>) v.getTag();
            ArrayList<GiftBean> gift = entry.getValue();
            pageCount = gift.size() % 8 == 0 ? gift.size() / 8 : gift.size() / 8 + 1;
            addPageIndicators(pageCount);
            giftPager.setAdapter(new StampGiftPagerAdapter(activity, gift, giftClickListener));
        }

    }

    /**
     * Handles taps on a single gift cell, whose tag holds the GiftBean.
     */
    public class GiftClickListener implements View.OnClickListener {
        /**
         * Kept only to read the stamp id and the note for the tap being handled.
         */
        private GiftBean selectedGift;

        @Override
        public void onClick(View v) {
            if (Debouncer.forKey(0).acquire()) return;
            this.selectedGift = (GiftBean) v.getTag();
            // The tapped view's grandparent is taken to be the page's GridView. The selection is
            // cleared on every visible cell before the tapped one is marked.
            GridView gridView = (GridView) v.getParent().getParent();
            for (int i = 0; i < gridView.getChildCount(); i++) {
                View view = gridView.getChildAt(i);
                View find = view.findViewById(R.id.ll_show_gift);
                find.setSelected(false);
            }
            v.setSelected(true);
            // The stamp id is kept as an int; a non-numeric id throws NumberFormatException here.
            selectedGiftId = Integer.parseInt(selectedGift.getStampId());
            StampGiftDialog.this.showLuckTip(String.format(activity.getString(R.string.gift_dialog_tab_note), selectedGift.getNote()));
        }
    }
}
