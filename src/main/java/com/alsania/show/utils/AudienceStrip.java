/*
 * Shows the room's audience as a horizontal list and keeps that list up to date. requestAudience
 * sends service task 20012 for the first page of members. The handler passes the reply to
 * onAudienceMessage, which replaces the list and posts the audience count. Enter, level-change and
 * leave events from the room then edit that same list in place and push it to the adapter each
 * time. createView must run before any request or event, because it creates the adapter that every
 * update uses.
 */
package com.alsania.show.utils;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jumei.ui.R;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.show.adapter.AudienceAdapter;
import com.alsania.show.bean.RoomAudienceBean;
import com.alsania.show.event.MiscEvent;
import com.alsania.net.ApiConfig;
import com.alsania.ui.show.AudioShowActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Manages the audience list panel in the audio show room
 */
public class AudienceStrip {
    private AudioShowActivity activity;
    private View rootView;
    private RecyclerView recyclerView;
    private AudienceAdapter adapter;
    
    private ArrayList<RoomAudienceBean> audienceList;
    private boolean loading;
    
    /**
     * Messages are unpacked as what = request code, obj = result map, arg1 = extra value, in that
     * order, to match onAudienceMessage's indexes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (AudienceStrip.this.handler != null) {
                AudienceStrip.this.onAudienceMessage(msg.what, msg.obj, msg.arg1);
            }
        }
    };

    public AudienceStrip(AudioShowActivity activity) {
        this.activity = activity;
    }

    private View findView(int id) {
        return rootView.findViewById(id);
    }

    private void updateVip(RoomAudienceBean audience) {
        // Only the current user's own entry copies its vip value into the activity's gameLevel.
        if (activity.currentUser.getUserId() == audience.getUid()) {
            activity.gameLevel = audience.getVip();
        }
    }

    private void setAudience(ArrayList<RoomAudienceBean> audiences) {
        // The list from the reply is kept by reference, so later inserts and removals change that
        // same list.
        audienceList = audiences;
        adapter.setAudiences(audienceList);
    }

    /**
     * The loading flag is cleared before anything else, so a failed or unexpected response still
     * allows the next request. Only code 20012 with the channel status flag is applied; cast or
     * parse failures are silently ignored.
     */
    private void onAudienceMessage(Object... objects) {
        loading = false;
        // Reported before the result is checked, so it runs for every response, including failed
        // ones.
        ServiceHelper.onTaskFinished(activity);
        int result = (int) objects[0];
        HashMap<String, Object> resultMap = (HashMap<String, Object>) objects[1];
        if (resultMap != null) {
            int flag = (int) resultMap.get(ApiConfig.statusCodeKey);
            if (result == 20012 && ApiConfig.channelFlag == flag) {
                try {
                    int num = (int) resultMap.get("count");
                    // The count is posted before the list is replaced, and an unexpected type in
                    // either field skips both silently.
                    EventBus.getDefault().post(new MiscEvent(MiscEvent.MiscAction.UPDATE_AUDIENCE_COUNT, "" + num));
                    ArrayList<RoomAudienceBean> members = (ArrayList<RoomAudienceBean>) resultMap.get("roommembers");
                    setAudience(members);
                } catch (Exception e) {
                }
            }
        }
    }

    private void initRecycler() {
        recyclerView = (RecyclerView) findView(R.id.recycleview_horizental_audience);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The adapter is tied to the room id the activity holds at the time the view is created.
        adapter = new AudienceAdapter(activity.getRoomId());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Keeps the list unique by uid and sorted by showValue in descending order. showValue is
     * compared as a String, so the order is lexicographic: "9" ranks above "10".
     */
    private void insertAudience(RoomAudienceBean roomAudienceBean) {
        // An event can arrive before the first reply, so the list is created on demand.
        if (audienceList == null) {
            audienceList = new ArrayList<>();
        }

        // If newly added audience exists, remove it and add in a new position
        if (audienceList.size() != 0) {
            // Removing an existing entry with the same uid first means a re-entry or level change
            // moves the user instead of adding a duplicate.
            for(int i = 0; i < audienceList.size(); ++i) {
                if (audienceList.get(i).getUid() == roomAudienceBean.getUid()) {
                    audienceList.remove(i);
                    break;
                }
            }
        }

        if (audienceList.size() == 0) {
            audienceList.add(roomAudienceBean);
        } else {
            int i;
            // Inserts before the first entry whose value is smaller. Equal values go after the
            // existing ones, and a value smaller than all others goes at the end. Example: for
            // ["9","5","5"], inserting "5" gives index 3.
            for(i = 0; i < audienceList.size(); ++i) {
                if (audienceList.get(i).getShowValue().compareTo(roomAudienceBean.getShowValue()) < 0) {
                    break;
                }
                if (i == audienceList.size() - 1) {
                    i = audienceList.size();
                    break;
                }
            }
            audienceList.add(i, roomAudienceBean);
        }
        // The whole list is handed to the adapter after every change, not a single inserted item.
        adapter.setAudiences(audienceList);
    }

    public View createView(ViewGroup container) {
        rootView = View.inflate(activity, R.layout.room_horizontal_audience_layouyt, container);
        initRecycler();
        return rootView;
    }

    /**
     * Only one request may be in flight at a time; it always fetches the first 20 members from
     * index 0.
     */
    public void requestAudience() {
        // The flag is cleared only when a reply reaches onAudienceMessage, so further calls do
        // nothing until the current request answers.
        if (loading) {
            return;
        }
        loading = true;
        HashMap<Object, Object> bundle = new HashMap<>();
        int roomId = activity.getRoomId();
        bundle.put("roomid", roomId);
        bundle.put("startindex", 0);
        bundle.put("recordnum", 20);
        // The handler is passed along so the result comes back through handleMessage on the
        // handler's thread.
        activity.addTask(new ServiceTask(20012, bundle), activity, handler);
    }

    public void onAudienceEntered(JSONObject dataJSON) {
        if (dataJSON == null) {
            return;
        }
        RoomAudienceBean audienceBean = new RoomAudienceBean();
        audienceBean.setUid(dataJSON.optInt("uid"));
        audienceBean.setVip(dataJSON.optInt("vip"));
        audienceBean.setAvatar(dataJSON.optString("avatar"));
        audienceBean.setCreditLevel(dataJSON.optInt("creditLevel"));
        // A missing "userShowValue" becomes "", which compares below any non-empty value, so such
        // users sort to the end.
        audienceBean.setShowValue(dataJSON.optString("userShowValue"));
        insertAudience(audienceBean);
        // Runs after the insert, so the list is updated even when the entry is the current user.
        updateVip(audienceBean);
    }

    /**
     * Same as an entry, but the level is read from "newlevel", and the current user's vip level is
     * not updated.
     */
    public void onCreditLevelChanged(JSONObject dataJSON) {
        if (dataJSON == null) {
            return;
        }
        RoomAudienceBean audienceBean = new RoomAudienceBean();
        audienceBean.setUid(dataJSON.optInt("uid"));
        audienceBean.setVip(dataJSON.optInt("vip"));
        audienceBean.setAvatar(dataJSON.optString("avatar"));
        audienceBean.setCreditLevel(dataJSON.optInt("newlevel"));
        audienceBean.setShowValue(dataJSON.optString("userShowValue"));
        insertAudience(audienceBean);
    }

    /**
     * Only uid is used for matching; the other parsed fields have no effect. Only the first
     * matching entry is removed.
     */
    public void onAudienceLeft(JSONObject dataJSON) {
        if (dataJSON == null) {
            return;
        }
        RoomAudienceBean audienceBean = new RoomAudienceBean();
        audienceBean.setUid(dataJSON.optInt("uid"));
        audienceBean.setVip(dataJSON.optInt("vip"));
        audienceBean.setAvatar(dataJSON.optString("avatar"));
        audienceBean.setCreditLevel(dataJSON.optInt("creditLevel"));
        audienceBean.setShowValue(dataJSON.optString("userShowValue"));
        // With no list yet, a leave event changes nothing and the adapter is not refreshed.
        if (audienceList != null) {
            for(int i = 0; i < audienceList.size(); ++i) {
                if (audienceList.get(i).getUid() == audienceBean.getUid()) {
                    audienceList.remove(i);
                    adapter.setAudiences(audienceList);
                    return;
                }
            }
        }
    }
}
