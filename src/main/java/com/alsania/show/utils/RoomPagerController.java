/*
 * Runs a vertical pager of live rooms inside the pull-stream activity, moving one shared room
 * container, which holds the player and a horizontal pager, onto whichever page settles as
 * current. When a new page settles, the page transformer takes the container off its old page,
 * reattaches it, trims the room list and launches that room. onRoomChanged then either clears the
 * pending flip flags or adds the entered room to the list. Vertical scrolling starts locked, is
 * locked again on each page change, and is unlocked by the recommend-room response.
 */
package com.alsania.show.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.jumei.ui.R;
import com.alsania.adapter.RoomPagerAdapter;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.http.HttpRequest;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.net.ServerApi;
import com.alsania.show.bean.RoomVerticalVewPagerBean;
import com.alsania.show.fragment.RoomPlayerView;
import com.alsania.show.view.CustomViewPager;
import com.alsania.show.view.VerticalViewPager;
import com.alsania.ui.juvenile.helper.JuvenileMode;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RoomPagerController {
  private PullStreamActivity activity;
  public RoomPlayerView playerView;
  private RelativeLayout container;
  private CustomViewPager horizontalPager;
  private VerticalViewPager verticalPager;
  private RoomPagerAdapter adapter;
  private ArrayList<RoomVerticalVewPagerBean> recentRooms = new ArrayList<>();
  /**
   * Backing list shared with the adapter, so page positions are indexes into this list.
   */
  private List<RoomVerticalVewPagerBean> rooms = new ArrayList<>();
  private boolean scrollLocked;
  /**
   * Set from onPageScrolled, so once a scroll settles it holds the settled page's position.
   */
  private int currentIndex;
  /**
   * Page where the container was last attached; comparing it with currentIndex detects a page
   * change and its direction.
   */
  private int lastIndex;
  /**
   * Set when the pager launched the room itself, so onRoomChanged skips insertRoom for that room.
   */
  private boolean flipDownPending;
  private boolean flipUpPending;

  public RoomPagerController(PullStreamActivity activity) {
    this.activity = activity;
    initViews();
  }

  private void initViews() {
    verticalPager = activity.findViewById(R.id.vertical_view_pager);
    container =
        (RelativeLayout)
            LayoutInflater.from(activity).inflate(R.layout.view_room_container, null);
    container.setLayoutParams(
        new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT));

    playerView = container.findViewById(R.id.room_player_view);
    playerView.getLayoutParams().height = Utils.getScreenHeight() - StatusBarUtils.getStatusBarHeight();

    // Only a room whose live status is not 1, shown in landscape, gets the landscape layout.
    if (activity.roomInfo.getLive_status() != 1
        && activity.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
      updatePlayerLayout(true);
    } else {
      updatePlayerLayout(false);
    }

    initPager();

    // Stays locked until addRecommendedRoom unlocks it, so the user cannot scroll to a page that
    // does not exist yet.
    scrollLocked = true;
    applyScrollLock();
  }

  private void initPager() {
    // Seeds the list with the room the activity opened, so position 0 is always the starting room.
    rooms.add(
        new RoomVerticalVewPagerBean(
            activity.getRoomId(), activity.getBigAvatarUrl()));
    // attachHiddenContainer is handed to the adapter as a callback for placing the container into
    // a page.
    adapter = new RoomPagerAdapter(activity, rooms, this::attachHiddenContainer);
    verticalPager.setAdapter(adapter);
    verticalPager.setOnPageChangeListener(
            new ViewPager.SimpleOnPageChangeListener() {
              @Override
              public void onPageScrolled(
                      int position, float positionOffset, int positionOffsetPixels) {
                currentIndex = position;
              }

              @Override
              public void onPageSelected(int position) {
                super.onPageSelected(position);
                activity.initAnimationContainer();
              }
            });

    // Runs for every visible page on each scroll step, so onPageTransform must act only once per
    // page change.
    verticalPager.setPageTransformer(false, (view, position) -> onPageTransform(view, position));
  }

  private void onPageTransform(View v, float position) {
    if (rooms.size() == 0) {
      return;
    }
    ViewGroup vg = (ViewGroup) v;

    // Treats the page view's id as its position; a page that is not current and sits to the left
    // loses its room container.
    if (position < 0 && vg.getId() != currentIndex) {
      // prev
      View rc = vg.findViewById(R.id.room_container);
      removeFromParent(rc);
    }
    if (vg.getId() == currentIndex && position == 0) {
      // current
      if (lastIndex != currentIndex) {
        removeFromParent(container);
        attachRoomContainer(vg);
        scrollLocked = true;
        applyScrollLock();
      }
    }
  }

  private void removeFromParent(View rc) {
    if (rc != null && rc.getParent() != null && rc.getParent() instanceof ViewGroup) {
      ViewGroup vg = (ViewGroup) rc.getParent();
      vg.removeView(rc);
      // Shows the old parent's avatar again as a placeholder once the live view is gone.
      vg.findViewById(R.id.iv_avatar).setVisibility(View.VISIBLE);
    }
  }

  private void applyScrollLock() {
    verticalPager.setNoScroll(scrollLocked);
  }

  public CustomViewPager findHorizontalPager() {
    // The margin is reassigned on each call, so repeated calls do not stack it.
    horizontalPager = container.findViewById(R.id.horizontal_view_pager);
    if (horizontalPager != null) {
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
              horizontalPager.getLayoutParams();
      layoutParams.topMargin = StatusBarUtils.getStatusBarHeight();
    }
    return horizontalPager;
  }

  private void attachHiddenContainer(ViewGroup vg) {
    vg.addView(container);
    vg.findViewById(R.id.iv_avatar).setVisibility(View.INVISIBLE);
  }

  private void attachRoomContainer(ViewGroup vg) {
    ViewGroup vgp = vg;
    vgp.addView(container);
    // The container stays hidden, with the avatar showing, until showContainer runs.
    container.setVisibility(View.INVISIBLE);
    vg.findViewById(R.id.iv_avatar).setVisibility(View.VISIBLE);
    verticalPager.setNoScroll(true);
    int roomId = 0;
    // With no base info, the activity's own room is re-entered with no trimming and no tracking.
    if (activity.roomBaseInfo == null) {
      roomId = activity.getRoomId();
      activity.getBigAvatarUrl();
    } else {
      // Scrolling back drops every later page. For example, rooms [A,B,C] with lastIndex 2 and
      // currentIndex 1 becomes [A,B], then B is entered with flipDownPending set.
      if (currentIndex < lastIndex) {
        // splice back
        RoomVerticalVewPagerBean roomInfo = rooms.get(currentIndex);
        for (int i = rooms.size() - 1; i > currentIndex; --i) {
          rooms.remove(i);
        }
        adapter.notifyDataSetChanged();
        roomId = roomInfo.getRoomId();
        flipDownPending = true;
      } else {
        // Scrolling forward trims only if pages exist beyond the current one. For example, [A,B]
        // with currentIndex 1 is left unchanged, and B is entered.
        flipUpPending = true;
        roomId = rooms.get(currentIndex).getRoomId();
        if (rooms.size() > currentIndex + 1) {
          // splice room list
          for (int i = rooms.size() - 1; i > currentIndex; --i) {
            rooms.remove(i);
          }
          adapter.notifyDataSetChanged();
        }
      }
      // tracker
      Tracker.getInstance()
          .track(
              EventBuilder.create()
                  .withCategory("Room")
                  .withPage("RoomHome")
                  .withAction("Room")
                  .withType((currentIndex <lastIndex)?EventType.FlipDown:EventType.FlipUp)
                  .withParam("roomId", activity.getRoomId())
                  .withParam("toRoomId", roomId)
                  .build());
    }
    // Updated before launching, so later transform calls on the same page skip the reattach.
    lastIndex = currentIndex;

      RoomLauncher.enterPullStreamRoom(activity, roomId, null);
  }

    /**
     * A non-9:16 player, or landscape mode, sits below the status bar at screen height minus the
     * bar. A 9:16 portrait player fills the whole screen with no top margin.
     */
    public void updatePlayerLayout(boolean isLandModel) {
      boolean is9vs16Player = activity.roomInfo.is_9vs16_player();

    if (!is9vs16Player || isLandModel) {
      FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams)
              container.findViewById(R.id.rl_scroll_view_player_container).getLayoutParams();
      mLayoutParams.topMargin = StatusBarUtils.getStatusBarHeight();

      playerView.getLayoutParams().height = Utils.getScreenHeight() - StatusBarUtils.getStatusBarHeight();

    } else {
      FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams)
              container.findViewById(R.id.rl_scroll_view_player_container).getLayoutParams();
      mLayoutParams.topMargin = 0;

      playerView.getLayoutParams().height = Utils.getScreenHeight();
    }
    if (is9vs16Player) {
      verticalPager.setBackgroundColor(activity.getResources().getColor(R.color.room_bg));
    } else {
      verticalPager.setBackgroundColor(activity.getResources().getColor(R.color.color_room_main_bg));
    }
  }

  /**
   * Asks the server for one recommended room for the logged-in user. Only statuscode 0 with a data
   * object yields a bean.
   */
  public void requestRecommendRooms() {
    RequestParams p = new RequestParams();
    ResponseParser parser = new ResponseParser(1);
    HashMap<Object, Object> data = new HashMap<>();
    data.put("uid", PrefsUtils.loadLoginInfo(activity).getUserId());

    String url = ServerApi.getInstance().buildUrlWithQuery("v2/homepage/scrollUpRecommendRoom", data);
    HttpRequest req = new HttpRequest(url, p, parser, activity);
    req.executeGet(
        (request, response) -> {
          RoomVerticalVewPagerBean bean = null;
          if (response instanceof JSONObject) {
            JSONObject jo = (JSONObject) response;
            int statusCode = jo.optInt("statuscode");
            if (statusCode == 0) {
              JSONObject jsonData = jo.optJSONObject("data");
              if (jsonData != null) {
                bean = new RoomVerticalVewPagerBean(
                        jsonData.optInt("roomId"),
                        jsonData.optString("bigAvatar"));
              }
            }
          }
          // Called with null on any other response, so the scroll lock is still released.
          addRecommendedRoom(bean);
        });
  }

  private void addRecommendedRoom(RoomVerticalVewPagerBean roomBean) {
    if (roomBean != null) {
      rooms.add(roomBean);
      adapter.notifyDataSetChanged();
    }
    // Scrolling stays locked only when juvenile mode is on and the user's juvenile status is 1.
    if (!(JuvenileMode.isEnabled() && PrefsUtils.loadLoginInfo(activity).getJuvenileStatus() == 1)) {
      scrollLocked = false;
      applyScrollLock();
    }
  }

  /**
   * Makes the entered room the last page, removing an earlier copy of it first. For example,
   * [A,B,C,D] with currentIndex 2 and roomId A: A is removed, giving i=1 and [B,C,D]; the list is
   * cut to [B,C], A is appended, and the pager jumps to index 2.
   */
  private void insertRoom(int roomId, String logo) {
    int i = currentIndex;
    if (rooms.size() > 1) {
      for (int j = 0; j < currentIndex; ++j) {
        if (rooms.get(j).getRoomId() == roomId) {
          rooms.remove(j);
          i--;
          break;
        }
      }
    }
    for (int j = rooms.size() - 1; j > i; --j) {
      rooms.remove(j);
    }
    RoomVerticalVewPagerBean bean = new RoomVerticalVewPagerBean(roomId, logo);
    rooms.add(bean);

    adapter.notifyDataSetChanged();
    verticalPager.setCurrentItem(rooms.size() - 1, false);
  }

  public void onRoomChanged(int showId, String logo) {
    updatePlayerLayout(false);
    // With no flip pending, the room was entered some other way than a pager flip, so it is added
    // as a page.
    if (!flipUpPending && !flipDownPending) {
      insertRoom(showId, logo);
    }
    flipDownPending = false;
    flipUpPending = false;
    playerView.reset();
  }

  public void showContainer() {
    if (container != null) {
      ViewGroup vg = (ViewGroup) container.getParent();
      if (vg != null) {
        // Hides the placeholder avatar of the page that holds the container.
        vg.findViewById(R.id.iv_avatar).setVisibility(View.INVISIBLE);
      }
      container.setVisibility(View.VISIBLE);
    }
  }

  public void pausePlayer() {
    playerView.pausePlayer();
  }

  public void resumePlayer() {
    playerView.resumeOrFetchMedia();
  }

  /**
   * True only when there is a second page and vertical scrolling is unlocked.
   */
  public boolean hasMoreRooms() {
    return rooms.size() > 1 && !verticalPager.isNoScroll();
  }
}
