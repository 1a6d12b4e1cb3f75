/*
 * Drives a panel of six VIP seat avatars and a three-place gift rank inside an AudioShowActivity.
 * createView inflates the layout and binds every view, so it must run before any other public
 * method touches them. updateFromJson parses the room's users and giftRank arrays, redraws seats
 * and rank slots, and compares the new lists with the last ones to post handler messages on
 * change. Each seat and rank slot carries its data as a view tag. Refresh code uses the tag to
 * tell filled slots from empty ones, and the shared click listener reads it to post a
 * ShowDialogEvent.
 */
package com.alsania.show.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jumei.ui.R;
import com.alsania.domain.CompositeKey;
import com.alsania.image.ResourceConfig;
import com.alsania.show.bean.UserBean;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.PictureDownloader;
import com.alsania.utils.ScaledImageListener;
import com.alsania.utils.Utils;
import com.alsania.show.event.ShowDialogEvent;
import com.alsania.utils.Debouncer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Manages the VIP seats panel and gift rank display
 */
public class VipSeatsPanel {
    private AudioShowActivity activity;
    private Context context;
    /**
     * May be null; updates are then still applied, but no change messages are sent.
     */
    private Handler handler;
    
    private View rootView;
    private ConstraintLayout panelLayout;
    
    // Gift rank views
    private ImageView championAvatar;
    private TextView championGiftName;
    private TextView championGiftNum;
    private RelativeLayout championLayout;
    
    private ImageView secondAvatar;
    private TextView secondGiftName;
    private TextView secondGiftNum;
    private RelativeLayout secondLayout;
    
    private ImageView thirdAvatar;
    private TextView thirdGiftName;
    private TextView thirdGiftNum;
    private RelativeLayout thirdLayout;
    
    // VIP seat views
    private int[] vipSeatIds;
    /**
     * Parallel to vipSeatIds: index i in both arrays refers to the same seat.
     */
    private int[] vipForegroundIds;
    /**
     * Filled in bindViews in the order of vipSeatIds, so the avatar and the foreground at the same
     * index belong to one seat.
     */
    private ArrayList<ImageView> seatAvatars = new ArrayList<>();
    private ArrayList<ImageView> seatForegrounds = new ArrayList<>();
    
    /**
     * The last parsed seats and ranks, kept only to detect changes on the next update.
     */
    private List<UserBean> seatUsers = new ArrayList<>();
    private List<CompositeKey> giftRanks = new ArrayList<>();
    
    private SeatClickListener clickListener;

    public VipSeatsPanel(AudioShowActivity activity, Handler handler) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.handler = handler;
        this.clickListener = new SeatClickListener();
    }

    private View findSeatView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Loads url with Glide on the application context and sets the result as the view's
     * background. If the loaded drawable is null, defaultDrawable is used instead.
     */
    private void loadSaluteBackground(String url, final View seatView, final int defaultDrawable, String localPath) {
        SimpleTarget<Drawable> target = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                if (drawable != null) {
                    seatView.setBackgroundDrawable(drawable);
                } else {
                    seatView.setBackgroundResource(defaultDrawable);
                }
            }
        };
        Glide.with(ShowSelfApp.getAppContext()).load(url).into(target);
    }

    /**
     * Fills seats in list order, so each user's seat is its list index, and users past the sixth
     * are not shown. For example, two users fill seats 0 and 1 with an avatar and a foreground,
     * while seats 2 to 5 get the empty-seat background.
     */
    private void refreshSeats(List<UserBean> users) {
        // Reset seat views
        for (int i = 0; i < seatAvatars.size(); i++) {
            seatAvatars.get(i).setTag(null);
            seatForegrounds.get(i).setVisibility(View.GONE);
        }
        if (users != null) {
            for (int i = 0; i < users.size(); i++) {
                if (i < seatAvatars.size()) {
                    ImageLoader imageLoader = ImageLoader.getInstance(context);
                    imageLoader.displayImage(users.get(i).getAvatar(), seatAvatars.get(i), new ScaledImageListener(seatAvatars.get(i)));
                    seatAvatars.get(i).setTag(users.get(i));
                }
            }
        }
        // A null tag here means no user was assigned in this call. The image is cleared, the
        // empty-seat background is set and the foreground is hidden.
        for (int i = 0; i < seatAvatars.size(); i++) {
            if (seatAvatars.get(i).getTag() == null) {
                ImageLoader imageLoader = ImageLoader.getInstance(context);
                imageLoader.displayImage(null, seatAvatars.get(i));
                seatAvatars.get(i).setImageBitmap(null);
                seatAvatars.get(i).setTag(null);
                seatAvatars.get(i).setBackgroundResource(R.drawable.salute_list_seat);
                seatForegrounds.get(i).setVisibility(View.GONE);
            } else {
                seatForegrounds.get(i).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * An empty new list counts as unchanged. Otherwise an empty old list or a length mismatch
     * counts as changed, and lists of equal length are compared pairwise with equals. For example,
     * old [A,B] and new [A,C] differ at index 1, so the result is false.
     */
    private boolean isSameSeats(List<UserBean> oldSeats, List<UserBean> newSeats) {
        if(newSeats.size() == 0){
            return true;
        }
        if(!(oldSeats.size() != 0 && oldSeats.size() == newSeats.size())){
            return false;
        }
        for(int i = 0; i < oldSeats.size(); ++i) {
            if (!oldSeats.get(i).equals(newSeats.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Entry 0 goes to the champion slot, entry 1 to second place and entry 2 to third; later
     * entries are ignored. Each slot shows the entry's tag as an image, its label as the name and
     * its code as the count.
     */
    @SuppressLint("NewApi")
    private void refreshGiftRank(List<CompositeKey> giftRanks2) {
        championLayout.setTag(null);
        secondLayout.setTag(null);
        thirdLayout.setTag(null);
        if (giftRanks2 != null) {
            int num = giftRanks2.size();
            for (int i = 0; i < num; i++) {
                switch (i) {
                    case 0:
                        ImageLoader.getInstance(context).displayImage(giftRanks2.get(i).getTag(), championAvatar);
                        championLayout.setTag(giftRanks2.get(i));
                        championGiftName.setText(giftRanks2.get(i).getLabel());
                        championGiftNum.setVisibility(View.VISIBLE);
                        championGiftNum.setText(giftRanks2.get(i).getCode() + "");
                        break;
                    case 1:
                        ImageLoader.getInstance(context).displayImage(giftRanks2.get(i).getTag(), secondAvatar);
                        secondLayout.setTag(giftRanks2.get(i));
                        secondGiftName.setText(giftRanks2.get(i).getLabel());
                        secondGiftNum.setVisibility(View.VISIBLE);
                        secondGiftNum.setText(giftRanks2.get(i).getCode() + "");
                        break;
                    case 2:
                        ImageLoader.getInstance(context).displayImage(giftRanks2.get(i).getTag(), thirdAvatar);
                        thirdLayout.setTag(giftRanks2.get(i));
                        thirdGiftName.setText(giftRanks2.get(i).getLabel());
                        thirdGiftNum.setVisibility(View.VISIBLE);
                        thirdGiftNum.setText(giftRanks2.get(i).getCode() + "");
                        break;
                }
            }
        }
        // Any slot left without a tag shows the big_gift_rank text with its count hidden. For
        // example, when only one entry arrives, second and third place are reset this way.
        if (championLayout.getTag() == null) {
            ImageLoader.getInstance(context).displayImage(null, championAvatar);
            championAvatar.setImageBitmap(null);
            championLayout.setTag(null);
            championGiftName.setText(R.string.big_gift_rank);
            championGiftNum.setVisibility(View.GONE);
        }
        if (secondLayout.getTag() == null) {
            ImageLoader.getInstance(context).displayImage(null, secondAvatar);
            secondAvatar.setImageBitmap(null);
            secondLayout.setTag(null);
            secondGiftName.setText(R.string.big_gift_rank);
            secondGiftNum.setVisibility(View.GONE);
        }
        if (thirdLayout.getTag() == null) {
            ImageLoader.getInstance(context).displayImage(null, thirdAvatar);
            thirdAvatar.setImageBitmap(null);
            thirdLayout.setTag(null);
            thirdGiftName.setText(R.string.big_gift_rank);
            thirdGiftNum.setVisibility(View.GONE);
        }
    }

    /**
     * An empty old list always counts as changed, as does a new list shorter than the old one.
     * Otherwise items are compared by isSame() only up to the old list's length.
     */
    private boolean isSameGiftRank(List<CompositeKey> oldItems, List<CompositeKey> newItems) {
        if(oldItems.size() == 0 || newItems.size() < oldItems.size()){
            return false;
        }
        // New items past the old length are not compared, so old [A,B] and new [A,B,C] count as
        // the same.
        for(int i = 0; i < oldItems.size(); ++i) {
            CompositeKey current = oldItems.get(i);
            if(!current.isSameKey(newItems.get(i))){
                return false;
            }
        }
        return true;
    }

    /**
     * Only valid after createView has inflated rootView. The panel starts hidden, and every seat
     * foreground stays hidden until refreshSeats fills that seat.
     */
    private void bindViews() {
        panelLayout = (ConstraintLayout) rootView;
        panelLayout.setVisibility(View.GONE);
        
        // Bind gift rank views
        championLayout = (RelativeLayout) findSeatView(R.id.rl_champion);
        secondLayout = (RelativeLayout) findSeatView(R.id.rl_secondplace);
        thirdLayout = (RelativeLayout) findSeatView(R.id.rl_thirdplace);
        championLayout.setOnClickListener(clickListener);
        secondLayout.setOnClickListener(clickListener);
        thirdLayout.setOnClickListener(clickListener);
        
        championAvatar = (ImageView) findSeatView(R.id.iv_loaderchampion);
        secondAvatar = (ImageView) findSeatView(R.id.iv_loadersecondplace);
        thirdAvatar = (ImageView) findSeatView(R.id.iv_loaderthirdplace);
        championGiftNum = (TextView) findSeatView(R.id.tv_champion_giftnum);
        secondGiftNum = (TextView) findSeatView(R.id.tv_secondplace_giftnum);
        thirdGiftNum = (TextView) findSeatView(R.id.tv_thirdplace_giftnum);
        championGiftName = (TextView) findSeatView(R.id.tv_champion_giftname);
        secondGiftName = (TextView) findSeatView(R.id.tv_secondplace_giftname);
        thirdGiftName = (TextView) findSeatView(R.id.tv_thirdplace_giftname);
        
        // Bind VIP seat views
        vipSeatIds = new int[]{R.id.iv_vip1, R.id.iv_vip2, R.id.iv_vip3, R.id.iv_vip4, R.id.iv_vip5, R.id.iv_vip6};
        vipForegroundIds = new int[]{
            R.id.iv_vip_foreground_1, R.id.iv_vip_foreground_2, R.id.iv_vip_foreground_3, 
            R.id.iv_vip_foreground_4, R.id.iv_vip_foreground_5, R.id.iv_vip_foreground_6
        };
        
        // Both id arrays hold six ids, so each pass adds one matching avatar and foreground to the
        // two lists.
        for(int i = 0; i < vipSeatIds.length; ++i) {
            seatAvatars.add((ImageView) findSeatView(vipSeatIds[i]));
            seatAvatars.get(i).setOnClickListener(clickListener);
            seatForegrounds.add((ImageView) findSeatView(vipForegroundIds[i]));
            seatForegrounds.get(i).setVisibility(View.GONE);
        }
    }

    public void reset() {
    }

    /**
     * Each of the three rank slots gets its own theme background URL derived from saluteBg. An
     * empty URL falls back to that slot's default drawable.
     */
    public void showSalute(String saluteBg) {
        String bgUrl1 = ResourceConfig.getRoomThemeNoble1Bg(saluteBg);
        String bgUrl2 = ResourceConfig.getRoomThemeNoble2Bg(saluteBg);
        String bgUrl3 = ResourceConfig.getRoomThemeNoble3Bg(saluteBg);
        
        loadBackground(bgUrl1, championLayout, R.drawable.salute_list_1);
        loadBackground(bgUrl2, secondLayout, R.drawable.salute_list_2);
        loadBackground(bgUrl3, thirdLayout, R.drawable.salute_list_3);
    }

    /**
     * A null or empty url sets the default at once. Otherwise the image is downloaded first and
     * only then loaded as the background, so this method does not change the current background in
     * that case.
     */
    public void loadBackground(String url, final View seatView, final int defaultDrawable) {
        if (!TextUtils.isEmpty(url)) {
            PictureDownloader downloader = new PictureDownloader(url, localPath -> loadSaluteBackground(url, seatView, defaultDrawable, localPath));
            downloader.start();
        } else {
            seatView.setBackgroundResource(defaultDrawable);
        }
    }

    /**
     * Seats are redrawn only when users is a non-empty array, and rank slots only when giftRank
     * is. A missing or empty array leaves that part of the display as it was.
     */
    public void updateFromJson(JSONObject roomInfo) {
        try {
            JSONArray usersArray = roomInfo.optJSONArray("users");
            List<UserBean> newSeats = new ArrayList<>();
            if (usersArray != null && usersArray.length() > 0) {
                int num = usersArray.length();

                for(int i = 0; i < num; ++i) {
                    UserBean user = new UserBean();
                    // optJSONObject returns null for an element that is not an object. The calls
                    // below then throw, and the outer catch abandons the rest of the update,
                    // including storing the new lists.
                    JSONObject object = usersArray.optJSONObject(i);
                    user.setAvatar(object.optString("avatar"));
                    user.setUid(object.optInt("uid"));
                    user.setNickname(object.optString("nickname"));

                    user.setRole(object.optInt("role"));
                    try {
                        newSeats.add(user);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                refreshSeats(newSeats);
            }

            JSONArray giftRanksArray = roomInfo.optJSONArray("giftRank");
            List<CompositeKey> newGiftRanks = new ArrayList<>();
            if (giftRanksArray != null && giftRanksArray.length() > 0) {
                int num = giftRanksArray.length();
                for (int i = 0; i < num; i++) {
                    CompositeKey gr = new CompositeKey();
                    // Unlike the users loop, a failing rank entry is skipped here and the
                    // remaining entries are still read.
                    try {
                        JSONObject ranksObject = giftRanksArray.optJSONObject(i);
                        gr.setTag(ranksObject.optString("giftUrl"));
                        gr.setId(ranksObject.optInt("uid"));
                        gr.setLabel(ranksObject.optString("nickname"));
                        gr.setCode(ranksObject.optInt("giftNum"));
                        newGiftRanks.add(gr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                refreshGiftRank(newGiftRanks);
            }
            
            // A change in either list sends message 2 at once and message 1 after 5000 ms. For
            // example, an update with no users stores an empty seat list, so the next update that
            // has users counts as changed.
            if(!isSameSeats(seatUsers, newSeats) || !isSameGiftRank(giftRanks, newGiftRanks)){
                if (handler != null) {
                    handler.sendEmptyMessage(2);
                    handler.sendEmptyMessageDelayed(1, 5000L);
                }
            }
            // Stored even when an array was missing, so an empty list can replace a non-empty one
            // while the seats still show the older users.
            seatUsers = newSeats;
            giftRanks = newGiftRanks;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs createView first, because panelLayout is only set in bindViews.
     */
    public void setLightTheme(boolean lightTheme) {
        if (lightTheme) {
            panelLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.salute_list_bg_white));
        } else {
            panelLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.salute_list_bg));
        }
    }

    public View createView() {
        rootView = View.inflate(activity, R.layout.room_vip_seats_layout, null);
        bindViews();
        return rootView;
    }

    /**
     * Showing sets VISIBLE first, then runs the enter animation only when isShown() still returns
     * false, as when an ancestor is hidden. Hiding a shown panel plays the exit animation and sets
     * GONE only when it ends; a panel that is not shown is set GONE directly.
     */
    public void setPanelShown(boolean isShown) {
        if (isShown) {
            panelLayout.setVisibility(View.VISIBLE);
            if ( panelLayout.isShown()) {
                return;
            }
            Animation inAnimation = AnimationUtils.loadAnimation(context, R.anim.bottom_enter);
            panelLayout.setAnimation(inAnimation);
            inAnimation.start();
        } else if (panelLayout.isShown()) {
            Animation outAnimation = AnimationUtils.loadAnimation(context, R.anim.bottom_exit);
            outAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    panelLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationStart(Animation animation) {}
            });
            panelLayout.startAnimation(outAnimation);
        } else {
            panelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the same default drawables that showSalute uses when a URL is empty.
     */
    public void resetBackgrounds() {
        championLayout.setBackgroundResource(R.drawable.salute_list_1);
        secondLayout.setBackgroundResource(R.drawable.salute_list_2);
        thirdLayout.setBackgroundResource(R.drawable.salute_list_3);
    }

    /**
     * One instance serves all three rank slots and all six seats, and it reads the data stored in
     * the clicked view's tag.
     */
    class SeatClickListener implements View.OnClickListener {
        public SeatClickListener() {
        }

        @Override
        public void onClick(View v) {
            // The click is handled only when acquire() on key 0 returns false.
            if(!Debouncer.forKey(0).acquire()) {
                switch (v.getId()) {
                    case R.id.rl_champion:
                    case R.id.rl_secondplace:
                    case R.id.rl_thirdplace:
                        CompositeKey key = (CompositeKey) v.getTag();
                        // Empty slots have a null tag, and ids of zero or less are ignored, so no
                        // event is posted for either.
                        if (key != null && key.getId() > 0) {
                            EventBus.getDefault().post(new ShowDialogEvent(ShowDialogEvent.ShowDialogAction.SHOW_DIALOG, new ShowDialogEvent.ShowDialogData(key.getId())));
                        }
                        break;
                    case R.id.iv_vip1:
                    case R.id.iv_vip2:
                    case R.id.iv_vip3:
                    case R.id.iv_vip4:
                    case R.id.iv_vip5:
                    case R.id.iv_vip6:
                        UserBean user = (UserBean) v.getTag();
                        if (user != null && user.getUid() > 0) {
                            EventBus.getDefault().post(new ShowDialogEvent(ShowDialogEvent.ShowDialogAction.SHOW_DIALOG, new ShowDialogEvent.ShowDialogData(user.getUid())));
                        }
                        break;
                }
            }
        }
    }
}
