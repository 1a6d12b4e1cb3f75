/*
 * Turns a ShowDialogEvent into a profile card for one room user. The event handler calls
 * loadProfile, which records the uid, clears the old bean and sends a GET request. The response
 * handler then rebuilds the shared user, inflates a fresh card, binds and fills its views from the
 * bean, and shows it in one reused DialogHelper. The card's buttons share a single click listener
 * that closes the card, posts a DismissEvent and then speak, gift or stamp events for the current
 * user, logging most actions with that user and the room. The fields uid, user and profileBean are
 * written by the load and response path and read by the listener.
 */
package com.alsania.show.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.image.ImageLoaderHelper;
import com.alsania.image.ResourceConfig;
import com.alsania.domain.resource.DedalsModel;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.net.ApiConfig;
import com.alsania.show.bean.GetRoomUserProfileParser;
import com.alsania.show.bean.RoomUserProfileBean;
import com.alsania.show.bean.UserBean;
import com.alsania.show.event.DismissEvent;
import com.alsania.show.event.GiftEvent;
import com.alsania.show.event.MiscEvent;
import com.alsania.show.event.ShowDialogEvent;
import com.alsania.show.event.SpeakEvent;
import com.alsania.ui.CardActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.ImageLoadListener;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.ScaledImageListener;
import com.alsania.utils.Utils;
import com.alsania.view.ArmyBadgeViewSmall;
import com.alsania.view.DialogHelper;
import com.alsania.utils.Debouncer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the profile card for a room user. The instance is registered on EventBus when constructed,
 * and release must be called to unregister it.
 */
public class UserProfileCardController {
  /**
   * Uid of the card last requested. loadProfile sets it before the request, and it is read when
   * the response rebuilds user and when the avatar opens CardActivity.
   */
  private int uid;
  private ImageLoader imageLoader;
  private AudioShowActivity activity;
  /**
   * Created on the first successful response and reused for every later card. It is null until
   * then, so every dismiss checks it first.
   */
  private DialogHelper profileDialog;

  /**
   * Replaced on each createProfileView call, and every bound view field points into the latest
   * inflation.
   */
  private View profileView;

  private ProfileClickListener clickListener;
  /**
   * Null from the start of loadProfile until a successful response arrives, and fillProfile does
   * nothing while it is null.
   */
  private RoomUserProfileBean profileBean;
  private ImageView avatarView;
  private ImageView stampView;
  private TextView genderView;
  private View manageView;
  private TextView nicknameView;
  private TextView introView;
  private ImageView wealthLevelView;
  private ImageView starLevelView;
  private ArmyBadgeViewSmall armyBadgeView;
  private ImageView prettyNumberView;
  private View talkView;
  private View whisperView;
  private View giftView;
  private View stampButton;
  /**
   * Built only on a successful response. It is null until the first card loads and keeps the
   * previous user if a later request fails.
   */
  private UserBean user;
  /**
   * Handles the manage button, and this controller dismisses and releases it together with the
   * card.
   */
  private UserProfileController profileActions;
  private ImageView roleImage;
  private ImageView rankImage;
  private ImageView vipView;

  /**
   * The order here is the slot order that fillProfile fills, and medalViews holds the matching
   * views in the same order.
   */
  private int[] medalIds =
      new int[] {
        R.id.iv_user_profile_medal_0,
        R.id.iv_user_profile_medal_1,
        R.id.iv_user_profile_medal_2,
        R.id.iv_user_profile_medal_3,
        R.id.iv_user_profile_medal_4,
        R.id.iv_user_profile_medal_5
      };
  private ArrayList<ImageView> medalViews = new ArrayList<ImageView>();
  private ImageView clothImage;

  /**
   * Each instance created here receives ShowDialogEvent until release is called.
   */
  public UserProfileCardController(AudioShowActivity activity) {
    this.activity = activity;
    profileActions = new UserProfileController(this.activity);
    clickListener = new ProfileClickListener();
    imageLoader = ImageLoader.getInstance(this.activity);
    EventBus.getDefault().register(this);
  }

  /**
   * user must be non-null here. Every caller runs after a profile load, or checks user first.
   */
  private void logProfileAction(String category, String action) {
    // Each event records the action's category and action, the shown user's uid and the room id
    // under one fixed page name. For example, the gift button logs ("Gift", "SendGift").
    Tracker.getInstance()
        .track(
            EventBuilder.create()
                .withCategory(category)
                .withPage("ActionToUserPage")
                .withAction(action)
                .withType(EventType.Click)
                .withParam("uid", user.getUid())
                .withParam("roomId", activity.getRoomId())
                .build());
  }

  /**
   * One instance serves all six buttons bound in bindViews and tells them apart by view id.
   */
  public class ProfileClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      // Taps that come too fast are ignored, which prevents duplicate dialogs and activity
      // launches.
      if (Debouncer.forKey(0).acquire()) {
        return;
      }
      int id = v.getId();
      switch (id) {
        // Opens the full card for the requested uid. This matches user's uid after a successful
        // load, because user is built from uid.
        case R.id.iv_user_profile_avatar:
          if (profileDialog != null) {
            profileDialog.dismiss();
          }
          logProfileAction("UserDetail", "User");
          Intent intent = new Intent(activity, CardActivity.class);
          intent.putExtra("id", uid);
          activity.startActivity(intent);
          break;
        // Unlike the other buttons, this one leaves the card open and posts no DismissEvent.
        case R.id.view_user_profile_manage:
          // user may still be null here, because this case has no null check.
          profileActions.show(user);
          break;
        case R.id.view_talk_to_other:
          if (profileDialog != null) {
            profileDialog.dismiss();
          }
          // Besides dismissing its own dialog, this broadcasts a dismiss request so other room
          // dialogs close before the chat input opens.
          EventBus.getDefault().post(new DismissEvent(DismissEvent.DismissAction.DISMISS_DIALOG));
          if (user != null) {
            logProfileAction("Chat", "Chat");
            EventBus.getDefault().post(
                    new SpeakEvent(
                            SpeakEvent.SpeakAction.APPEND_USER, new SpeakEvent.SpeakData(
                            user, false)));
          }
          break;
        // Returning here has the same effect as the null checks in the other cases, because
        // nothing follows the switch.
        case R.id.view_private_words:
          if (profileDialog != null) {
            profileDialog.dismiss();
          }
          EventBus.getDefault().post(new DismissEvent(DismissEvent.DismissAction.DISMISS_DIALOG));
          if (user == null) {
            return;
          }
          logProfileAction("Chat", "Whisper");
          EventBus.getDefault().post(
              new SpeakEvent(
                  SpeakEvent.SpeakAction.APPEND_USER, new SpeakEvent.SpeakData(
                  user, true)));
          break;
        case R.id.view_send_gift:
          if (profileDialog != null) {
            profileDialog.dismiss();
          }
          EventBus.getDefault().post(new DismissEvent(DismissEvent.DismissAction.DISMISS_DIALOG));
          if (user != null) {
            logProfileAction("Gift", "SendGift");
            EventBus.getDefault().post(
                    new GiftEvent(
                            GiftEvent.GiftAction.SHOW_DIALOG, new GiftEvent.GiftUserData(
                            user)));
          }
          break;
        // Sends the uid and nickname instead of the whole user, and logs no tracking event.
        case R.id.view_stamp:
          if (profileDialog != null) {
            profileDialog.dismiss();
          }
          EventBus.getDefault().post(new DismissEvent(DismissEvent.DismissAction.DISMISS_DIALOG));
          if (user != null) {
            EventBus.getDefault()
                .post(
                    new MiscEvent(
                        MiscEvent.MiscAction.SHOW_STAMP_DIALOG,
                        user.getUid(),
                        user.getNickname()));
          }
          break;
        default:
      }
    }
  }

  /**
   * Runs on the main thread because the handler starts a request that later updates views.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onUserProfileEvent(ShowDialogEvent evt) {
    // Only SHOW_DIALOG starts a load, and the event data's value is used as the uid to show. Other
    // actions are ignored.
    switch (evt.getAction()) {
      case SHOW_DIALOG:
        loadProfile(evt.getData().getValue());
        break;
      default:
    }
  }

  /**
   * The status code is unboxed directly, so a result map without it would throw. A failed status
   * shows the server message and leaves the previous user unchanged.
   */
  private void onProfileResponse(HashMap<Object, Object> result) {
    if (result != null) {
      int statusCode = (Integer) result.get(ApiConfig.statusCodeKey);
      String message = (String) result.get(ApiConfig.messageKey);
      // Status 0 means success, and any other value falls to the toast branch below.
      if (statusCode == 0) {
        profileBean = (RoomUserProfileBean) result.get("RoomUserProfileBean");
        // A success with no bean does nothing: it shows no dialog and no toast.
        if (profileBean != null) {
          // user is rebuilt from the requested uid instead of the response, so it matches the card
          // being shown.
          user = new UserBean();
            user.setUid(uid);
            user.setRole(profileBean.role);
            user.setNickname(profileBean.getNickname());
            user.setAvatar(profileBean.getAvatar());
          // Any dialog still showing is closed, so the DialogHelper can be reused for the new
          // card.
          if (profileDialog != null && profileDialog.isShowing()) {
            profileDialog.dismiss();
          }
          if (profileDialog == null) {
            profileDialog = new DialogHelper();
          }
          // Skips showing the dialog when the activity is finishing, since showing then could
          // fail.
          if (activity != null && !activity.isFinishing()) {
          // createProfileView runs before showDialogWithAnimation, so the card is already filled
          // from profileBean when it appears.
          profileDialog.showDialogWithAnimation(activity, createProfileView(uid), 1.0F, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
          }

        }
      } else {
        // For example, a status of 1 shows the server's message as a toast and leaves the open
        // card, if any, untouched.
        Utils.showToast(activity, message);
      }
    }
  }

  /**
   * The own-profile check compares uid with the user id from the saved login info.
   */
  private View createProfileView(int uid) {
    // Viewing your own profile uses a separate layout, but both layouts must contain every id
    // looked up in bindViews.
    if (uid == PrefsUtils.loadLoginInfo(activity).getUserId()) {
      profileView = View.inflate(activity, R.layout.room_user_profile_own_layout, null);
    } else {
      profileView = View.inflate(activity, R.layout.room_user_profile_layout, null);
    }
    bindViews();
    return profileView;
  }

  /**
   * Searches only the current profileView, so it gives correct results only after
   * createProfileView has assigned that view.
   */
  private View findProfileView(int resId) {
    return profileView.findViewById(resId);
  }

  /**
   * Listeners are attached only after every lookup. fillProfile runs last because it writes into
   * the fields assigned here.
   */
  private void bindViews() {
     avatarView = (ImageView) findProfileView(R.id.iv_user_profile_avatar);
     stampView = (ImageView) findProfileView(R.id.iv_user_profile_stamp);
     genderView = (TextView) findProfileView(R.id.tv_user_profile_gender);
     manageView = findProfileView(R.id.view_user_profile_manage);
     nicknameView = (TextView) findProfileView(R.id.tv_user_profile_nickname);
     introView = (TextView) findProfileView(R.id.tv_user_profile_intro);
     wealthLevelView = (ImageView) findProfileView(R.id.iv_user_profile_wealth_level);
     starLevelView = (ImageView) findProfileView(R.id.iv_user_profile_star_level);
     roleImage = (ImageView) findProfileView(R.id.iv_user_profile_controller);
     rankImage = (ImageView) findProfileView(R.id.iv_user_profile_rank);
     vipView = (ImageView) findProfileView(R.id.iv_user_profile_vip);
     armyBadgeView = (ArmyBadgeViewSmall) findProfileView(R.id.abv_user_profile_army);
     prettyNumberView = (ImageView) findProfileView(R.id.iv_user_profile_pretty_number);
      clothImage = (ImageView) findProfileView(R.id.iv_cloth);
     // Cleared because a new view is inflated each time; otherwise slots would still point at
     // views from the previous card.
     medalViews.clear();
    for (int i = 0; i < medalIds.length; i++) {
      medalViews.add((ImageView) findProfileView(medalIds[i]));
    }
    talkView = findProfileView(R.id.view_talk_to_other);
    whisperView = findProfileView(R.id.view_private_words);
    giftView = findProfileView(R.id.view_send_gift);
    stampButton = findProfileView(R.id.view_stamp);
    avatarView.setOnClickListener(clickListener);
    manageView.setOnClickListener(clickListener);
    talkView.setOnClickListener(clickListener);
    whisperView.setOnClickListener(clickListener);
    giftView.setOnClickListener(clickListener);
    stampButton.setOnClickListener(clickListener);
    fillProfile();
  }

  /**
   * Writes every card view from profileBean. If the bean is null, the freshly inflated views keep
   * their layout defaults.
   */
  private void fillProfile() {
    if (profileBean != null) {

      // load images
      imageLoader.displayImage(
          profileBean.getAvatar(), avatarView, new ScaledImageListener(avatarView));
      imageLoader.displayImage(profileBean.getStamp(), stampView);
      // Any gender value other than 1 gets the female badge.
      if (profileBean.getGender() == 1) {
        genderView.setBackgroundResource(R.drawable.room_user_profile_gender_male);
      } else {
        genderView.setBackgroundResource(R.drawable.room_user_profile_gender_female);
      }
      nicknameView.setText(profileBean.getNickname());

      // The star level is shown or hidden together with the wealth level, based only on whether a
      // wealth URL is present.
      if (!TextUtils.isEmpty(profileBean.getWealthLevelUrl())) {
        wealthLevelView.setVisibility(View.VISIBLE);
        imageLoader.displayShowImage(
            profileBean.getWealthLevelUrl(),
            wealthLevelView,
            new ImageLoadListener(wealthLevelView, 1, activity));
        starLevelView.setVisibility(View.VISIBLE);
        imageLoader.displayImage(profileBean.getStarLevelUrl(), starLevelView);
      } else {
        wealthLevelView.setVisibility(View.GONE);
        starLevelView.setVisibility(View.GONE);
      }
      // The army badge needs both an army name and a badge, so an empty value in either one hides
      // it.
      if (TextUtils.isEmpty(profileBean.getArmyName())
          || TextUtils.isEmpty(profileBean.getBadge())) {
        armyBadgeView.setVisibility(View.GONE);
      } else{
          armyBadgeView.setVisibility(View.VISIBLE);
          armyBadgeView.setBadge(profileBean.getArmyLevel(), profileBean.getArmyName(),
                  profileBean.getBadge());
          if (!TextUtils.isEmpty(profileBean.getTitleUrl())) {
              armyBadgeView.setArmyTitle(profileBean.getTitleUrl());
              LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                      armyBadgeView.getLayoutParams();
              // The negative left margin is larger when a title is present. For example, -13dp
              // with a title and -6dp without.
              layoutParams.setMargins(DensityUtils.dp2px(activity, -13.0F), 0, 0, 0);
              armyBadgeView.setLayoutParams(layoutParams);
          } else {
              LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                      armyBadgeView.getLayoutParams();
              layoutParams.setMargins(DensityUtils.dp2px(activity, -6.0F), 0, 0, 0);
              armyBadgeView.setLayoutParams(layoutParams);
              armyBadgeView.setArmyTitle(null);
          }
      }

      // This value is drawn as text into a bitmap (size 15, color #ff4433) instead of being loaded
      // as an image.
      if (!TextUtils.isEmpty(profileBean.getPrettyNoUrl())) {
        prettyNumberView.setVisibility(View.VISIBLE);
        Bitmap bm =
            Utils.createTextBitmap(
                profileBean.getPrettyNoUrl(),
                15,
                "#ff4433");
        prettyNumberView.setImageBitmap(bm);
      } else {
        prettyNumberView.setVisibility(View.GONE);
      }


        // The six slots are filled with owned medals first, then with the "none" image of
        // catalogue medals the user lacks. For example, with 2 owned medals out of a catalogue of
        // 10, slots 0 and 1 show the owned ones and slots 2 to 5 show the first four missing ones.
        int medalSize = 0;
        List<DedalsModel> globalMedals =
                ResourceConfig.getResourceList(DedalsModel.class, "medals");
        List<String> profileMedals = profileBean.getMedalList();
        if (profileMedals != null) {
            medalSize = profileMedals.size();
            for (int i = 0; i < medalIds.length; i++) {
                if (i < profileMedals.size()) {
                    // Owned medals past the sixth are never shown. With 8 owned, slots 0 to 5 show
                    // the first six and medalSize starts at 8, so no catalogue medal is added
                    // below.
                    imageLoader.displayImage(profileMedals.get(i), medalViews.get(i));
                }
            }
        }
        // fill the remaining slots with medals the user does not own
        if (globalMedals != null && globalMedals.size() > 0) {
            for (int i = 0; i < globalMedals.size(); i++) {
                // Once all six slots are filled, the remaining catalogue entries are skipped.
                if (medalSize < medalViews.size()) {
                    // A catalogue medal counts as owned when its URL appears among the profile's
                    // medal URLs.
                    if (profileMedals == null || !profileMedals.contains(globalMedals.get(i).getUrl())) {
                        imageLoader.displayImage(globalMedals.get(i).getNoneUrl(), medalViews.get(medalSize));
                        medalSize++;
                    }
                }
            }
        }

    String vipUrl = null;
      // A server flag decides whether the VIP badge comes from the profile itself or is looked up
      // from the VIP level.
      if (ResourceConfig.isUserProfileVipH5()) {
        vipUrl = profileBean.getVipUrl();
      } else {
        vipUrl = ResourceConfig.getVipUrl(profileBean.getVip());
      }
        // The VIP, role and rank badges follow the same rule: a non-empty URL shows the view and
        // loads it, otherwise the view is GONE.
        if (!TextUtils.isEmpty(vipUrl)) {
            vipView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(activity).displayShowImage(vipUrl,
                    vipView, new ImageLoadListener(vipView, 1, activity));
        } else {
            vipView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(profileBean.getRoleUrl())) {
            roleImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(activity).displayShowImage(profileBean.getRoleUrl(),
                    roleImage, new ImageLoadListener(roleImage, 1, activity));
        } else {
            roleImage.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(profileBean.getWandUrl())) {
            rankImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(activity).displayShowImage(profileBean.getWandUrl(),
                    rankImage, new ImageLoadListener(rankImage, 1, activity));
        } else {
            rankImage.setVisibility(View.GONE);
        }
      // The intro is set without checking for empty, so an empty intro clears the text view.
      introView.setText(profileBean.getIntro());
        if (!TextUtils.isEmpty(profileBean.getClothes())) {
            clothImage.setVisibility(View.VISIBLE);
            // The clothes image loads through ImageLoaderHelper instead of the shared imageLoader.
            ImageLoaderHelper.loadImage(activity, profileBean.getClothes(), clothImage);
        } else {
            clothImage.setVisibility(View.GONE);
        }
    }
  }

  /**
   * Closes both the card and the manage dialog but stays registered on EventBus, unlike release.
   */
  public void dismissDialog() {
    if (profileDialog != null && profileDialog.isShowing()) {
      profileDialog.dismiss();
    }
    if (profileActions != null) {
      profileActions.dismiss();
    }
  }

  /**
   * The profile bean is cleared before the request, so stale data cannot fill a card for a
   * different uid.
   */
  public void loadProfile(int uid) {
    // Recorded before the request, because onProfileResponse builds user from this field and not
    // from the response.
    this.uid = uid;
    profileBean = null;
    RequestParams r = new RequestParams();
    // The room id and uid go into the path and are also sent as parameters.
    String url =
        HttpRequest.transform(
            String.format("v2/yrooms/%s/user/%s", activity.getRoomId(), uid), 1);
    GetRoomUserProfileParser resp = new GetRoomUserProfileParser();
    r.addParam("uid", uid);
    r.addParam("roomid", activity.getRoomId());
    HttpRequest req = new HttpRequest(url, r, resp, activity);
    req.executeGet(
        new OnRequestFinishListener() {
          @Override
          public void onRequestFinish(HttpRequest req, Object obj) {
            // Assumes the parser always produces a HashMap; a null result is ignored by
            // onProfileResponse.
            HashMap<Object, Object> map = (HashMap<Object, Object>) obj;
            onProfileResponse(map);
          }
        });
  }

  /**
   * Unregisters from EventBus before anything else, so no more show events arrive while the
   * dialogs are being closed.
   */
  public void release() {
    EventBus.getDefault().unregister(this);
    if (profileDialog != null && profileDialog.isShowing()) {
      profileDialog.dismiss();
    }
    if (profileActions != null) {
      // Calls release instead of dismiss, so the manage controller gives up its resources as well.
      profileActions.release();
    }
  }
}
