/*
 * Fills the achievement section of a user card from server data and opens detail screens when its
 * rows are tapped. The constructor finds every view under rootView. The caller then sets show
 * flags through the setShow... methods, where only the string "1" turns a flag on, and after that
 * calls bindClickListeners, bindUserInfo, bindAchievement and bindMedalAndCar; the flags are read
 * during those binds, so they must be set first. Guard and vehicle images come from either
 * bindAchievement or bindMedalAndCar/bindManagerGuardLuck, depending on ResourceConfig flags.
 * onClick reads the lists and the UserPageInfo stored by the bind methods, and it does nothing
 * until bindUserInfo has stored a non-null UserPageInfo.
 */
package com.alsania.image;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jumei.ui.R;
import com.alsania.domain.Banner;
import com.alsania.domain.UserCardAchievementInfo;
import com.alsania.domain.UserInfo;
import com.alsania.domain.UserPageInfo;
import com.alsania.domain.WardPropsBean;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.net.ServerApi;
import com.alsania.show.bean.MedalListBean;
import com.alsania.show.bean.PropShallBean;
import com.alsania.show.event.CardEvent;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.JoinTeamGroupActivity;
import com.alsania.ui.LuckNumMoreActivity;
import com.alsania.ui.ManageMoreActivity;
import com.alsania.ui.TeamPersonActivity;
import com.alsania.ui.WardMoreActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Utils;
import com.alsania.view.ArmyBadgeView;
import com.alsania.view.UserCardAchievementSubItem;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click handler for the manager, guard, VIP, luck-number and army rows. The other
 * clickable rows get the listener that the caller passes to bindClickListeners.
 */
public class UserCardAchievementHolder implements View.OnClickListener {

    /**
     * Slot i shows entry i of the matching list, and lists are cut to three entries, so later
     * entries are never drawn.
     */
    private ImageView[] managerIcons;
    private ImageView[] guardIcons;
    private View rootView;
    private RelativeLayout moneyLayout;
    private RelativeLayout vipLayout;
    private RelativeLayout managerLayout;
    private RelativeLayout guardLayout;
    private RelativeLayout clothLayout;
    private RelativeLayout medalLayout;
    private RelativeLayout carLayout;
    private RelativeLayout luckNumberLayout;
    private RelativeLayout armyLayout;
    private ImageView clothImage;
    private ImageView vipImage;
    private ImageView medalImage;
    private ImageView luckNumberImage;
    private ImageView carImage;
    private ImageView armyImage;
    /**
     * Compared with userId in onClick to tell the user's own card from someone else's; it must be
     * non-null before any row is tapped.
     */
    private UserInfo userBean;

    /**
     * Stays null until bindUserInfo runs, and onClick returns early while it is null.
     */
    private UserPageInfo userInfo;
    private ArmyBadgeView armyBadge;

    /**
     * Only "1" enables the army row, so null or any other string hides it. bindClickListeners
     * reads the value, so call this first.
     */
    public void setShowArmy(String showArmy) {
        this.showArmy = "1".equals(showArmy);
    }

    private boolean showArmy;

    private View coverPhotoLayout;
    private View anchorAuthLayout;
    private TextView anchorAuthText;
    private View showTimeLayout;
    private View identificationLayout;
    private TextView moneyText;
    private TextView vipText;
    /**
     * Id of the user whose card is shown. onClick compares it with userBean's id, and
     * loadAuthStatus uses it in the request path.
     */
    private int userId;
    private boolean isSelf;
    private LinearLayout levelListLayout;
    private View guardLine;
    private LinearLayout managerListLayout;
    private View privilegeLine;
    private LinearLayout privilegeListLayout;
    private UserCardAchievementSubItem wealthItem;
    private UserCardAchievementSubItem starItem;
    private UserCardAchievementSubItem flowerItem;
    private UserCardAchievementSubItem flowerRoomItem;
    private BaseActivity activity;
    /**
     * These flags start false and are read when binding, not when set, so changing one later has
     * no effect until the matching bind method runs again.
     */
    private boolean showWealth;
    private boolean showStar;
    private boolean showFlower;
    private ImageView managerIcon1;
    private ImageView managerIcon2;
    private ImageView managerIcon3;
    private ImageView guardIcon1;
    private ImageView guardIcon2;
    private ImageView guardIcon3;
    private ImageView[] guardTypeIcons;
    private ImageView guardTypeIcon1;
    private ImageView guardTypeIcon2;
    private ImageView guardTypeIcon3;
    /**
     * Kept only so onClick can pass them to the detail screens as the "list" extra; each may be
     * null if the caller passed null.
     */
    private ArrayList<PropShallBean> managerList;
    private ArrayList<WardPropsBean> guardList;
    private ArrayList<PropShallBean> luckNumberList;
    private boolean showMedal;
    private boolean showMoney;
    private boolean showCar;
    private boolean showCloth;
    private boolean showGuard;
    private boolean showVip;
    private boolean showManager;
    /**
     * Looks up all views at once, so rootView must already hold the inflated card layout when the
     * holder is built.
     */
    public UserCardAchievementHolder(BaseActivity activity, View rootView, boolean isSelf, UserInfo user, int userId) {
        this.activity = activity;
        this.rootView = rootView;
        this.isSelf = isSelf;
        this.userBean = user;
        this.userId = userId;
        initViews();
    }

    /**
     * Every lookup depends on the ids being present in rootView; a missing id leaves its field
     * null and fails later when that view is used.
     */
    private void initViews() {
        levelListLayout = rootView.findViewById(R.id.ll_level_list);
        guardLine = rootView.findViewById(R.id.view_achievement_manager_guard_line);
        managerListLayout = rootView.findViewById(R.id.ll_manager_list);
        privilegeLine = rootView.findViewById(R.id.view_achievement_privilege_line);
        privilegeListLayout = rootView.findViewById(R.id.ll_privilege_list);
        wealthItem = rootView.findViewById(R.id.rl_user_card_achievement_wealth);
        starItem = rootView.findViewById(R.id.rl_user_card_achievement_star);
        flowerItem = rootView.findViewById(R.id.rl_user_card_achievement_flower);
        flowerRoomItem = rootView.findViewById(R.id.rl_user_card_achievement_flower_room);

        moneyLayout = rootView.findViewById(R.id.rl_achievement_money);
        moneyText = rootView.findViewById(R.id.tv_achieve_money);
        managerIcon1 = rootView.findViewById(R.id.iv_achievement_manager1);
        managerIcon2 = rootView.findViewById(R.id.iv_achievement_manager2);
        managerIcon3 = rootView.findViewById(R.id.iv_achievement_manager3);
        guardIcon1 = rootView.findViewById(R.id.iv_achievement_guard1);
        guardIcon2 = rootView.findViewById(R.id.iv_achievement_guard2);
        guardIcon3 = rootView.findViewById(R.id.iv_achievement_guard3);
        guardTypeIcon1 = rootView.findViewById(R.id.iv_achievement_guard1_type);
        guardTypeIcon2 = rootView.findViewById(R.id. iv_achievement_guard2_type);
        guardTypeIcon3 = rootView.findViewById(R.id.iv_achievement_guard3_type);
        managerLayout = rootView.findViewById(R.id.rl_achievement_manager);
        guardLayout = rootView.findViewById(R.id.rl_achievement_guard);
        vipLayout = rootView.findViewById(R.id.rl_achievement_vip);
        clothLayout = rootView.findViewById(R.id.rl_achievement_cloth);
        medalLayout = rootView.findViewById(R.id.rl_achievement_medal);
        carLayout = rootView.findViewById(R.id.rl_achievement_car);
        luckNumberLayout = rootView.findViewById(R.id.rl_achievement_luck_number);
        armyLayout = rootView.findViewById(R.id.rl_achievement_army);
        armyBadge = rootView.findViewById(R.id.abv_army);
        armyImage = rootView.findViewById(R.id.iv_army);


        medalImage = (ImageView) rootView.findViewById(R.id.iv_achieve_medal);
        carImage = (ImageView) rootView.findViewById(R.id.iv_achieve_car);
        luckNumberImage = (ImageView) rootView.findViewById(R.id.iv_luck_number);
        clothImage = (ImageView) rootView.findViewById(R.id.iv_achieve_cloth);
        vipImage = (ImageView) rootView.findViewById(R.id.iv_vip);
        vipText = (TextView) rootView.findViewById(R.id.tv_vip);
        // Built after the single-icon lookups so each array holds the found views, in slot order
        // 1, 2, 3.
        managerIcons = new ImageView[]{managerIcon1, managerIcon2, managerIcon3};
        guardIcons = new ImageView[]{guardIcon1, guardIcon2, guardIcon3};
        guardTypeIcons = new ImageView[]{guardTypeIcon1, guardTypeIcon2, guardTypeIcon3};
        identificationLayout = rootView.findViewById(R.id.ll_identification_list);
        coverPhotoLayout = rootView.findViewById(R.id.rl_achievement_cover_photo);
        showTimeLayout = rootView.findViewById(R.id.rl_achievement_show_time);
        anchorAuthLayout = rootView.findViewById(R.id.rl_achievement_anchor_authentication);
        anchorAuthText = rootView.findViewById(R.id.tv_anchor_authentication);

    }

    /**
     * Requests the anchor verification status for userId and shows its text and colour in
     * anchorAuthText. A CardEvent with the check step is posted on every reply, with step 0 when
     * the reply is not a JSON object, has a non-zero statuscode or has no data object.
     */
    private void loadAuthStatus(int userId) {
        RequestParams params = new RequestParams();
        // The user id is put into the path with %d, so the path holds the plain decimal number.
        String url = ServerApi.getInstance().buildSessionUrl(String.format("v2/users/checkinfo/%d", userId));
        ResponseParser parser = new ResponseParser(1);
        HttpRequest request = new HttpRequest(url, params, parser, activity);
        request.executeGet(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(HttpRequest request, Object result) {
                // Starts at 0 so the event still carries a value when parsing fails.
                int checkStep = 0;
                if (result instanceof JSONObject) {
                    JSONObject object = (JSONObject) result;
                    int statuscode = object.optInt("statuscode");
                    if (object != null && statuscode == 0) {
                        JSONObject data = object.optJSONObject("data");
                        if (data != null) {
                            checkStep = data.optInt("checkStep");
                            String checkStepText = data.optString("checkStepText");
                            String textColor = data.optString("textColor");
                            // Color.parseColor throws on a string that is not a valid colour, for
                            // example an empty textColor giving just "#". The catch swallows that,
                            // and because setText runs first, the text still shows in its old
                            // colour.
                            try {
                                anchorAuthText.setText(checkStepText);
                                anchorAuthText.setTextColor(Color.parseColor("#" + textColor));
                            } catch (Exception e) {
                            }

                        }
                    }
                }
                // Posted outside every check, so subscribers hear back even when the request
                // fails.
                EventBus.getDefault().post(new CardEvent(CardEvent.CardAction.ANCHOR_AUTHENTICATION_STATUS, checkStep));
            }
        });
    }

    /**
     * Copies the card fields from the server JSON into userInfo. Each field is written only when
     * present and non-empty, so a missing key keeps whatever the object held before. Nested info
     * objects are stored as JSON strings that bindUserInfo parses again.
     */
    private void parseUserInfo(UserPageInfo userInfo, JSONObject json) {
        // A null or missing key skips the medal list. An empty array sets an empty list, and
        // entries that are not objects or that Banner.parse rejects are dropped.
        if (!json.isNull("rcv_medals")) {
            JSONArray receivedMedals = json.optJSONArray("rcv_medals");
            if (receivedMedals != null) {
                List<Banner> banners = new ArrayList<>();
                for (int i = 0; i < receivedMedals.length(); i++) {
                    JSONObject medal = receivedMedals.optJSONObject(i);
                    if (medal != null) {
                        Banner b = Banner.parse(medal.toString());
                        if (b != null) {
                            banners.add(b);
                        }
                    }
                }
                userInfo.setMedals(banners);
            }
        }
        // Stored as the raw array text; nothing in this class reads it back.
        JSONArray gifts = json.optJSONArray("gifts");
        if (gifts != null) {
            userInfo.setGifts(gifts.toString());
        }
        JSONObject jobBeauty = json.optJSONObject("beauty_info");
        if (jobBeauty != null) {
            userInfo.setBeautyInfo(jobBeauty.toString());
        }
        JSONObject jobAffinity = json.optJSONObject("affinity_info");
        if (jobAffinity != null) {
            userInfo.setAffinityInfo(jobAffinity.toString());
        }
        JSONObject jobWealth = json.optJSONObject("wealth_info");
        if (jobWealth != null) {
            userInfo.setWealthInfo(jobWealth.toString());
        }
        JSONObject jobFlower = json.optJSONObject("flower_info");
        if (jobFlower != null) {
            userInfo.setFlowerInfo(jobFlower.toString());
        }
        // The anchor_info object feeds the star level item in bindUserInfo.
        JSONObject jobFlowerRoom = json.optJSONObject("anchor_info");
        if (jobFlowerRoom != null) {
            userInfo.setAnchorInfo(jobFlowerRoom.toString());
        }
        JSONObject jobGarden = json.optJSONObject("garden_info");
        if (jobGarden != null) {
            userInfo.setGardenInfo(jobGarden.toString());
        }
        //军团信息
        if (!TextUtils.isEmpty(json.optString("army_name"))) {
            userInfo.setArmyName(json.optString("army_name"));
        }
        // optString turns numbers into text, so both 3 and "3" reach Utils.parseInt here.
        if (!TextUtils.isEmpty(json.optString("army_level"))) {
            userInfo.setArmyLevel(Utils.parseInt(json.optString("army_level")));
        }
        if (!TextUtils.isEmpty(json.optString("army_role"))) {
            userInfo.setArmyRole(Utils.parseInt(json.optString("army_role")));
        }
        if (!TextUtils.isEmpty(json.optString("army_id"))) {
            userInfo.setArmyId(Utils.parseInt(json.optString("army_id")));
        }
        if (!TextUtils.isEmpty(json.optString("badge_url"))) {
            userInfo.setBadgeUrl(json.optString("badge_url"));
        }
    }

    /**
     * Lays out the card for the owner or for a visitor and wires the clicks. Owner: side margins
     * from a dimension resource, a money row, and cloth, medal and car hidden. Visitor: zero
     * margins, list backgrounds removed, divider lines shown, and cloth, medal and car shown when
     * their flags allow.
     */
    public void bindClickListeners(View.OnClickListener listener) {
        LinearLayout.LayoutParams levelLayoutParams = (LinearLayout.LayoutParams) levelListLayout.getLayoutParams();
        LinearLayout.LayoutParams managerLayoutParams = (LinearLayout.LayoutParams) managerListLayout.getLayoutParams();
        LinearLayout.LayoutParams privilegeLayoutParams = (LinearLayout.LayoutParams) privilegeListLayout.getLayoutParams();
        // With a dimension of, say, 24px, all three lists get 24px left and right margins on the
        // owner's card and 0 on a visitor's.
        if (isSelf) {
            int leftRightMargin = activity.getResources().getDimensionPixelSize(R.dimen.user_card_left_right_margin);
            levelLayoutParams.leftMargin = leftRightMargin;
            levelLayoutParams.rightMargin = leftRightMargin;

            managerLayoutParams.leftMargin = leftRightMargin;
            managerLayoutParams.rightMargin = leftRightMargin;

            privilegeLayoutParams.leftMargin = leftRightMargin;
            privilegeLayoutParams.rightMargin = leftRightMargin;

            // Only turns the row on. With showMoney false the row keeps its visibility from the
            // layout.
            if(showMoney){
                moneyLayout.setVisibility(View.VISIBLE);
            }
            clothLayout.setVisibility(View.GONE);
            medalLayout.setVisibility(View.GONE);
            carLayout.setVisibility(View.GONE);

            moneyLayout.setOnClickListener(listener);
            coverPhotoLayout.setOnClickListener(listener);
            showTimeLayout.setOnClickListener(listener);
            anchorAuthLayout.setOnClickListener(listener);
        } else {
            levelLayoutParams.leftMargin = 0;
            levelLayoutParams.rightMargin = 0;

            managerLayoutParams.leftMargin = 0;
            managerLayoutParams.rightMargin = 0;

            privilegeLayoutParams.leftMargin = 0;
            privilegeLayoutParams.rightMargin = 0;

            moneyLayout.setVisibility(View.GONE);
            // These three rows are likewise only switched on. A false flag leaves the layout's
            // visibility as it was.
            if(showCloth){
                clothLayout.setVisibility(View.VISIBLE);
            }
            if(showMedal){
                medalLayout.setVisibility(View.VISIBLE);
            }
            if(showCar){
                carLayout.setVisibility(View.VISIBLE);
            }
            // Resource id 0 clears each list's background.
            levelListLayout.setBackgroundResource(0);
            managerListLayout.setBackgroundResource(0);
            privilegeListLayout.setBackgroundResource(0);
            guardLine.setVisibility(View.VISIBLE);
            privilegeLine.setVisibility(View.VISIBLE);
            clothLayout.setOnClickListener(listener);
            medalLayout.setOnClickListener(listener);
            carLayout.setOnClickListener(listener);
        }
        // Unlike the rows above, these four are set both ways on every call, on both card types.
        armyLayout.setVisibility(showArmy ? View.VISIBLE : View.GONE);
        guardLayout.setVisibility(showGuard?View.VISIBLE:View.GONE);
        managerLayout.setVisibility(showManager?View.VISIBLE:View.GONE);
        // The VIP row needs both the server-side VIP H5 switch and showVip.
        vipLayout.setVisibility(ResourceConfig.isUserProfileVipH5() && showVip ? View.VISIBLE : View.GONE);
        // The params objects were changed in place; setting them back makes the views lay out
        // again with the new margins.
        levelListLayout.setLayoutParams(levelLayoutParams);
        managerListLayout.setLayoutParams(managerLayoutParams);
        privilegeListLayout.setLayoutParams(privilegeLayoutParams);
        // These five rows always go to this class's onClick, whatever listener the caller passed.
        managerLayout.setOnClickListener(this);
        guardLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        luckNumberLayout.setOnClickListener(this);
        armyLayout.setOnClickListener(this);

    }

    /**
     * Changes only who onClick treats as the owner and the subject; no views are rebound.
     */
    public void setUser(UserInfo user, int userId) {
        this.userBean = user;
        this.userId = userId;
    }

    /**
     * Fills guard (in H5 mode), VIP, cloth and car images from the achievement info. A null info
     * returns without changing anything.
     */
    public void bindAchievement(UserCardAchievementInfo info) {
        if (info == null) return;
        if(ResourceConfig.isUserProfileGuardH5()){
            // All three slots are reset first so images from an earlier bind do not linger. With
            // two guard entries, slots 1 and 2 load avatars and slot 3 keeps the default image.
            for (int i = 0; i < guardIcons.length; i++) {
                guardIcons[i].setImageResource(R.drawable.achievement_default_guard);
                guardTypeIcons[i].setVisibility(View.GONE);
            }
            if( info.getGuardIcons()!= null && info.getGuardIcons().size()> 0)
            {
                int length = info.getGuardIcons().size()<3?info.getGuardIcons().size(): 3;
                for (int i = 0; i < length; i++) {
                    // The default guard drawable is passed as both of the loader's drawable
                    // arguments.
                    ImageLoaderHelper.loadImageRoundedSized(activity, info.getGuardIcons().get(i).getAvatarUrl(), R.drawable.achievement_default_guard, R.drawable.achievement_default_guard, guardIcons[i]);
                    guardTypeIcons[i].setVisibility(View.VISIBLE);
                    ImageLoaderHelper.loadImageNoCache(activity, info.getGuardIcons().get(i).getTypeIconUrl(), guardTypeIcons[i]);
                }
            }
        }
        // Only the first VIP URL is shown. With no URL, the owner sees the text label and a
        // visitor sees the default VIP image.
        if (info.getVipUrls() != null && info.getVipUrls().size() > 0) {
            vipText.setVisibility(View.GONE);
            vipImage.setVisibility(View.VISIBLE);
            Glide.with(activity)
                    .load(info.getVipUrls().get(0))
                    .into(vipImage);
        } else if (isSelf) {
            vipText.setVisibility(View.VISIBLE);
            vipImage.setVisibility(View.GONE);
        } else {
            vipText.setVisibility(View.GONE);
            vipImage.setVisibility(View.VISIBLE);
            vipImage.setImageResource(R.drawable.default_vip);
        }

        // Cloth and car images appear only on a visitor's card. Here the car is handled only in
        // vehicle H5 mode; otherwise bindMedalAndCar sets it.
        if (!isSelf) {
            if (info.getClothUrls() != null && info.getClothUrls().size() > 0) {
                ImageLoaderHelper.loadImage(activity, info.getClothUrls().get(0), clothImage);
            } else {
                clothImage.setImageResource(R.drawable.default_cloth);
            }
            if(ResourceConfig.isUserProfileVehicleH5()){
                if (info.getCarUrls() != null && info.getCarUrls().size() > 0) {
                    String url = info.getCarUrls().get(0);
                    ImageLoaderHelper.loadImageNoCache(activity, url, carImage);
                } else {
                    carImage.setImageResource(R.drawable.default_car);
                }
            }
        }
    }

    /**
     * Parses the JSON into userInfo, stores it for onClick, then fills the level items, money,
     * army badge, anchor rows and verification row. A null argument returns before anything is
     * stored, so clicks stay disabled.
     */
    public void bindUserInfo(UserPageInfo userInfo, JSONObject jsonObject, int userId) {
        if (userInfo == null || jsonObject == null) return;
        parseUserInfo(userInfo, jsonObject);
        // Stored after parsing so that onClick sees the army fields taken from this JSON.
        this.userInfo = userInfo;
        try {
            // Each level item parses its info as a JSON object, so a non-JSON string jumps to the
            // catch and skips the items after it.
            if (!TextUtils.isEmpty(userInfo.getWealthInfo()) && showWealth) {
                wealthItem.setVisibility(View.VISIBLE);
                wealthItem.bind(activity.getString(R.string.user_achieve_title_wealth),
                        R.drawable.achievement_wealth,
                        new JSONObject(userInfo.getWealthInfo()),
                        2, isSelf);
            }else{
                wealthItem.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(userInfo.getAnchorInfo()) && showStar) {
                starItem.setVisibility(View.VISIBLE);
                starItem.bind(activity.getString(R.string.user_achieve_title_star),
                        R.drawable.achievement_star_level,
                        new JSONObject(userInfo.getAnchorInfo()),
                        1, isSelf);
            }else{
                starItem.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(userInfo.getFlowerInfo())&&showFlower) {
                flowerItem.setVisibility(View.VISIBLE);
                flowerItem.bind(activity.getString(R.string.user_achieve_title_flower),
                        R.drawable.achievement_flower_level,
                        new JSONObject(userInfo.getFlowerInfo()),
                        4, isSelf);
            }else{
                flowerItem.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(userInfo.getGardenInfo())&&showFlower) {
                flowerRoomItem.setVisibility(View.VISIBLE);
                flowerRoomItem.bind(activity.getString(R.string.user_achieve_title_garden),
                        R.drawable.achievement_flower_room_level,
                        new JSONObject(userInfo.getGardenInfo()),
                        3, isSelf);
            }else{
                flowerRoomItem.setVisibility(View.GONE);
            }

            // hide the divider under the last visible level item
            if (!isSelf) {
                // Decided from the info strings alone, so the line is hidden even if showFlower
                // has hidden that item.
                if (!TextUtils.isEmpty(userInfo.getGardenInfo())) {
                    flowerRoomItem.setLineVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(userInfo.getFlowerInfo())) {
                    flowerItem.setLineVisibility(View.GONE);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The empty-string concatenation turns the numeric money value into text.
        if (isSelf)
            moneyText.setText(userInfo.getMoney() + "");

        // A non-zero army id means the user is in an army: the badge replaces the plain army
        // image. onClick also passes the army id as the "jid" extra.
        if (userInfo.getArmyId() != 0) {
            armyImage.setVisibility(View.GONE);
            armyBadge.setVisibility(View.VISIBLE);
            armyBadge.setBgParams(DensityUtils.dp2px(18f));
            armyBadge.setBadge(userInfo.getArmyLevel(), userInfo.getArmyName(), userInfo.getBadgeUrl());
        } else {
            armyImage.setVisibility(View.VISIBLE);
            armyBadge.setVisibility(View.GONE);
        }

        // Cover photo and show time rows appear only on the owner's card when anchorStatus is 1.
        if (isSelf && userInfo.getAnchorStatus() == 1) {
            coverPhotoLayout.setVisibility(View.VISIBLE);
            showTimeLayout.setVisibility(View.VISIBLE);
        } else {
            coverPhotoLayout.setVisibility(View.GONE);
            showTimeLayout.setVisibility(View.GONE);
        }
        // With the server constant realNameId.enabled equal to 1, the owner sees the verification
        // rows and a status request goes out on each bind. Otherwise the identification list is
        // hidden only for non-anchors, and anchors keep its current visibility.
        if (isSelf) {
            if (ResourceConfig.getConstantInt("realNameId.enabled") == 1) {
                identificationLayout.setVisibility(View.VISIBLE);
                anchorAuthLayout.setVisibility(View.VISIBLE);
                loadAuthStatus(userId);
            } else {
                anchorAuthLayout.setVisibility(View.GONE);
                if (userInfo.getAnchorStatus() != 1) {
                    identificationLayout.setVisibility(View.GONE);
                }
            }
        } else {
            identificationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the three lists for onClick, then draws up to three manager avatars, the guards when
     * not in guard H5 mode, and the luck number. A null list leaves its icons at their defaults.
     */
    public void bindManagerGuardLuck(ArrayList<PropShallBean> managerList, ArrayList<WardPropsBean> wardLists, ArrayList<PropShallBean> luckNumberInfo) {
        this.managerList = managerList;
        this.guardList = wardLists;
        this.luckNumberList = luckNumberInfo;
        for (int i = 0; i < managerIcons.length; i++) {
            managerIcons[i].setImageResource(R.drawable.achievement_default_manager);
        }
        if (managerList != null) {
            // A list of five managers fills slots 1 to 3; a list of one fills slot 1 and leaves
            // the other two on the default icon.
            int length = managerList.size() < 3 ? managerList.size() : 3;
            for (int i = 0; i < length; i++) {
                ImageLoaderHelper.loadImageCircle(activity, managerList.get(i).getAvatar(), managerIcons[i]);
            }
        }

        // The exact opposite of the check in bindAchievement, so each mode draws the guard slots
        // in one place only.
        if(!ResourceConfig.isUserProfileGuardH5()){
            for (int i = 0; i < guardIcons.length; i++) {
                guardIcons[i].setImageResource(R.drawable.achievement_default_guard);
                guardTypeIcons[i].setVisibility(View.GONE);
            }
            if (wardLists != null) {
                int length = wardLists.size() < 3 ? wardLists.size() : 3;
                for (int i = 0; i < length; i++) {
                    ImageLoaderHelper.loadImageRoundedSized(activity, wardLists.get(i).getAnchorAvatar(), R.drawable.achievement_default_guard, R.drawable.achievement_default_guard, guardIcons[i]);
                    ArrayList<PropShallBean> props = wardLists.get(i).getProps();
                    String url = null;
                    // The type badge uses the first prop with status 1. For statuses [0, 1, 1] the
                    // second prop's picture is used; with none at status 1 the badge stays hidden.
                    if (props != null && props.size() > 0) {
                        for (int j = 0; j < props.size(); j++) {
                            PropShallBean info = props.get(j);
                            if (info.getStatus() == 1) {
                                url = info.getPic_url();
                                break;
                            }
                        }
                    }
                    if (url != null) {
                        guardTypeIcons[i].setVisibility(View.VISIBLE);
                        ImageLoaderHelper.loadImage(activity, url, guardTypeIcons[i]);
                    }
                }
            }
        }


        // Shows the first luck number with status 1, or else the first entry, drawn as a text
        // bitmap at size 15 in a fixed colour. For statuses [0, 0] entry 0 is drawn; an empty or
        // null list shows the default drawable.
        if (luckNumberInfo != null && luckNumberInfo.size() > 0) {
            boolean set = false;
            for (int i = 0; i < luckNumberInfo.size(); i++) {
                if (luckNumberInfo.get(i).getStatus() == 1) {
                    luckNumberImage.setImageBitmap(Utils.createTextBitmap(luckNumberInfo.get(i).getLuck_number(), 15, "#ff4433"));
                    set = true;
                    break;
                }
            }
            if (!set) {
                luckNumberImage.setImageBitmap(Utils.createTextBitmap(luckNumberInfo.get(0).getLuck_number(), 15, "#ff4433"));
            }
        } else {
            luckNumberImage.setImageResource(R.drawable.default_lucky_number);
        }
    }

    /**
     * Binds the medal and car, then hands the other three lists to bindManagerGuardLuck, so one
     * call fills all of those rows. For the medal, only index 0 of each list is checked.
     */
    public void bindMedalAndCar(ArrayList<PropShallBean> managerList, ArrayList<WardPropsBean> wardLists, ArrayList<PropShallBean> luckNumberInfo, ArrayList<MedalListBean> medals, ArrayList<MedalListBean> pk_medals, ArrayList<PropShallBean> car) {
        MedalListBean medalListBean = null;

        // For medals whose first entry has status 0, the first pk medal is used if its status is
        // 1. If neither first entry has status 1, the default medal shows, even when later entries
        // have status 1.
        if (medals != null && medals.size() > 0 && medals.get(0).getStatus() == 1) {
            medalListBean = medals.get(0);
        } else {
            if (pk_medals != null && pk_medals.size() > 0 && pk_medals.get(0).getStatus() == 1) {
                medalListBean = pk_medals.get(0);
            }
        }
        if (medalListBean != null) {
            ImageLoaderHelper.loadImage(activity, medalListBean.getMedal_url(), medalImage);
        } else {
            medalImage.setImageResource(R.drawable.default_medal);
        }
        // The car is drawn here only when vehicle H5 mode is off. The choice follows the
        // luck-number rule: first entry with status 1, else entry 0.
        if(!ResourceConfig.isUserProfileVehicleH5()){
            if (car != null && car.size() > 0) {
                boolean set = false;
                for (int i = 0; i < car.size(); i++) {
                    if (car.get(i).getStatus() == 1) {
                        ImageLoaderHelper.loadImage(activity, car.get(i).getPic_url(), carImage);
                        set = true;
                        break;
                    }
                }
                if (!set) {
                    ImageLoaderHelper.loadImage(activity, car.get(0).getPic_url(), carImage);
                }
            } else {
                carImage.setImageResource(R.drawable.default_car);
            }
        }

        bindManagerGuardLuck(managerList, wardLists, luckNumberInfo);
    }

    /**
     * Like every setter below, only "1" gives true, and the flag takes effect at the next bind
     * that reads it.
     */
    public void setShowStar(String value) {
        showStar = "1".equals(value);
    }

    public void setShowWealth(String value) {
        showWealth = "1".equals(value);
    }
    public void setShowMedal(String value) {
        showMedal = "1".equals(value);
    }
    public void setShowCar(String value) {
        showCar = "1".equals(value);
    }
    public void setShowGuard(String value) {
        showGuard = "1".equals(value);
    }
    public void setShowCloth(String value) {
        showCloth = "1".equals(value);
    }
    public void setShowVip(String value) {
        showVip = "1".equals(value);
    }
    public void setShowManager(String value) {
        showManager= "1".equals(value);
    }
    public void setShowMoney(String value) {
        showMoney= "1".equals(value);
    }

    /**
     * Controls both the flower and the garden level items in bindUserInfo.
     */
    public void setShowFlower(String showFlower) {
        this.showFlower = "1".equals(showFlower);
    }

    /**
     * The owner case is userId equal to userBean's id. In that case the guard, VIP, manager and
     * luck-number screens start for result with request code 777; for other users they start
     * plainly. Ids not listed in the switch fall through and do nothing.
     */
    @Override
    public void onClick(View v) {
        if (userInfo == null) return;
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_achievement_guard:
                // An empty configured URL makes the tap do nothing. The uid parameter is added
                // after "?", or after "&" when the URL already has a query: "page" becomes
                // "page?uid=42", "page?a=1" becomes "page?a=1&uid=42", and the owner's card sends
                // uid=0.
                if(ResourceConfig.isUserProfileGuardH5()){
                    String url = ResourceConfig.getGuardMyConfigH5Url();
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    intent = new Intent(activity, HtmlDisplayActivity.class);
                    intent.putExtra("title", "守护");
                    if(url.contains("?")){
                        url=url+"&";
                    }else{
                        url=url+"?";
                    }

                    if (userId == userBean.getUserId()) {
                        url = url+ "uid=0";
                    } else {
                        url = url + "uid=" + userId;
                    }
                    intent.putExtra("url", Utils.buildWebUrl(url));
                    intent.putExtra("displayTitle", false);
                    if(userId != userBean.getUserId()){
                        activity.startActivity(intent);
                    }else{
                        activity.startActivityForResult(intent, 777);
                    }

                    return;
                }else{
                    // Native guard list. It gets the guardList stored by bindManagerGuardLuck,
                    // which may be null if that bind has not run.
                    intent = new Intent(activity, WardMoreActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", guardList);
                    bundle.putInt("id", userId);
                    intent.putExtras(bundle);
                    if (userId != userBean.getUserId()) {
                        activity.startActivity(intent);
                    } else {
                        activity.startActivityForResult(intent, 777);
                    }
                }
                return;
            case R.id.rl_achievement_vip:
                // Builds the URL the same way as the guard page and also adds currentType 2.
                String url = ResourceConfig.getPersonalMyVipH5Url();
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                if(url.contains("?")){
                    url=url+"&";
                }else{
                    url=url+"?";
                }
                if (userId == userBean.getUserId()) {
                    url += "uid=0";
                } else {
                    url += "uid=" + userId;
                }
                url = Utils.buildWebUrl(url);
                intent = new Intent(activity, HtmlDisplayActivity.class);
                intent.putExtra("title", "会员特权");
                intent.putExtra("url", url);
                intent.putExtra("displayTitle", false);
                intent.putExtra("currentType", 2);
                if (userId != userBean.getUserId()) {
                    activity.startActivity(intent);
                } else {
                    activity.startActivityForResult(intent, 777);
                }
                return;
            // The bundle declared here stays in scope for the rest of the switch; the luck-number
            // case assigns it a new Bundle rather than declaring one.
            case R.id.rl_achievement_manager:
                intent = new Intent(activity, ManageMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", managerList);
                bundle.putInt("id", userId);
                intent.putExtras(bundle);
                if (userId != userBean.getUserId()) {
                    activity.startActivity(intent);
                } else {
                    activity.startActivityForResult(intent, 777);
                }
                return;
            case R.id.rl_achievement_luck_number:
                intent = new Intent(activity, LuckNumMoreActivity.class);
                bundle = new Bundle();
                bundle.putSerializable("list", luckNumberList);
                bundle.putInt("id", userId);
                intent.putExtras(bundle);
                if (userId != userBean.getUserId()) {
                    activity.startActivity(intent);
                } else {
                    activity.startActivityForResult(intent, 777);
                }
                return;
            // Army pages always use startActivityForResult: code 555 when viewing someone else's
            // team, and 666 on your own card, where users with army id 0 (no army) get
            // JoinTeamGroupActivity.
            case R.id.rl_achievement_army:
                if (userId != userBean.getUserId()) {
                    intent = new Intent(activity, TeamPersonActivity.class);
                    intent.putExtra("jid", userInfo.getArmyId());
                    activity.startActivityForResult(intent, 555);
                } else {
                    if (userInfo.getArmyId() == 0) {
                        intent = new Intent(activity, JoinTeamGroupActivity.class);
                    } else {
                        intent = new Intent(activity, TeamPersonActivity.class);
                        intent.putExtra("jid", userInfo.getArmyId());
                    }
                    activity.startActivityForResult(intent, 666);
                }
                return;
        }
    }
}
