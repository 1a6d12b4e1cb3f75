package com.alsania.show.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.jumei.ui.R;
import com.alsania.adapter.TalkMessageAdapter;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.domain.RichText;
import com.alsania.gift.TalkDispatcher;
import com.alsania.image.ResourceConfig;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.MessageSpanHelper;
import com.alsania.utils.PrefsUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

/**
 * Moves resolved chat fragments from the dispatcher's thread to the UI thread, adds them to the
 * message list, and keeps either auto-scroll or an unread counter going.
 */
@SuppressLint("NewApi")
public class TalkManager
{
    boolean dispatching;
    private TalkDispatcher messageSource;
    private RecyclerView messageList;
    private TalkMessageAdapter messageAdapter;
    private Handler uiHandler;
    private boolean paused = false;
    private RelativeLayout unreadLayout;
    private TextView unreadText;
    private int unreadCount;
    private AudioShowActivity activity;
    private boolean showAvatar;
    private SmoothScrollLayoutManager layoutManager;
    /**
     * Copied from the adapter's auto-scroll flag on each new message, and read by the scroll
     * listener when the list goes idle.
     */
    boolean pinnedToBottom = false;

    TalkManager(AudioShowActivity activity)
    {
        this.activity = activity;
    }

    private void postMessage(SpannableStringBuilder text, String action, int roomId) {
        RichText richText = new RichText();
        richText.setSpannedText(text);
        richText.setPlainText(!TextUtils.isEmpty(action) ? ResourceConfig.getConstantByKey(action) : action);
        Message msg = new Message();
        msg.obj = richText;
        msg.what = 0;
        msg.arg1 = roomId;
        if (uiHandler != null) {
            uiHandler.sendMessage(msg);
        }
    }

    private void subscribeMessages() {
        messageSource.setListener(new TalkDispatcher.FragmentCallback() {
            @Override
            public void onFragments(List<ResolvedMessage.Fragment> fragments) {
                try {
                    dispatchMessages(fragments, "", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Holds the manager through a weak reference, so pending messages do not keep it alive.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<TalkManager> managerRef;
        MessageHandler(WeakReference<TalkManager> manager) {
            this.managerRef = manager;
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if(managerRef.get() ==null) {
                return;
            }
            RichText text = (RichText) msg.obj;
            TalkManager manager = managerRef.get();
            if(manager != null) {
                // Messages built for a different room, for example before a room switch, are
                // dropped.
                if (manager.activity != null && msg.arg1 != manager.activity.getRoomId()) {
                    return;
                }
                manager.messageAdapter.addMessage(text);
                manager.pinnedToBottom = manager.messageAdapter.isAutoScroll();
                // This is a guard against handling messages re-entrantly.
                if (manager.dispatching) {
                    return;
                }
                manager.dispatching = true;
                // When the user is not paused, the list follows new messages. It jumps if pinned
                // to the bottom and scrolls smoothly if not.
                if (!manager.paused) {
                    if (manager.pinnedToBottom) {
                        manager.messageList.scrollToPosition(manager.messageAdapter.getItemCount() - 1);
                    } else {
                        manager.messageList.smoothScrollToPosition(manager.messageAdapter.getItemCount() - 1);
                    }
                } else {
                    if (manager.pinnedToBottom) {
                        manager.messageAdapter.notifyDataSetChanged();
                    } else if (manager.paused) {
                        manager.unreadCount++;
                        manager.unreadLayout.setVisibility(View.VISIBLE);
                        // The badge count is capped in the text at 99+. The counter itself keeps
                        // counting.
                        String num = (manager.unreadCount > 99 ? "99+" : (manager.unreadCount + ""));
                        manager.unreadText.setText(num + "条新信息");
                    }
                }
                manager.dispatching = false;
            }
        }
    }

    /**
     * A Runnable holding a weak reference to the manager. dispatchMessages overrides run.
     */
    private static class ManagerRunnable implements Runnable {
        WeakReference<TalkManager> manager;
        public ManagerRunnable(TalkManager manager) {
            this.manager = new WeakReference<TalkManager>(manager);
        }
        @Override
        public void run() {
        }
    }


    public View createView()
    {
    	    // The UI handler has to exist before any dispatch, or postMessage drops the messages
    	    // quietly.
    	    uiHandler=new MessageHandler(new WeakReference<TalkManager>(this));
        View convertView=View.inflate(activity, R.layout.show_talk_layout,null);
        messageList = (RecyclerView) convertView.findViewById(R.id.lv_normal_message);
        layoutManager = new SmoothScrollLayoutManager(activity);
        messageList.setLayoutManager(layoutManager);
        unreadLayout = (RelativeLayout) convertView.findViewById(R.id.img_unread_msg_num);
        unreadText = (TextView) convertView.findViewById(R.id.tv_unread_news);
        unreadLayout.setOnClickListener(new View.OnClickListener() {
			   @Override
				 public void onClick(View v) {
				 	messageList.smoothScrollToPosition(messageAdapter.getItemCount()-1);
	        messageAdapter.notifyDataSetChanged();
	        hideUnreadBadge();

            Tracker.getInstance().track(EventBuilder.create()
                    .withCategory("Chat")
                    .withPage("RoomHome")
                    .withAction("NewChat")
                    .withType(EventType.Click)
                    .withParam("uid", PrefsUtils.loadLoginInfo(activity).getUserId())
                    .withParam("roomid", activity.getRoomId())
                    .build());

				}
		});
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        hideUnreadBadge();
    	return convertView;
    }

    public void setMessageSource(TalkDispatcher messageSource) {
        this.messageSource = messageSource;
    }


    /**
     * Runs on the dispatcher. Spans are built off the UI thread and posted along with the room id
     * captured now, so the handler can drop them if the room has changed.
     */
    public void dispatchMessages(final List<ResolvedMessage.Fragment> fragments, final String action, final JSONObject associatedData)
    {
        final int roomId = activity.getRoomId();
        ManagerRunnable r = new ManagerRunnable(this)
        {
            @Override
            public void run()
            {
				try {
					if (fragments.size() > 0) {
					    MessageSpanHelper.prepareImageFragments(fragments);
		                SpannableStringBuilder text = MessageSpanHelper.buildSpannable(fragments, activity, associatedData, showAvatar);
						// Messages whose associated data names another room are skipped.
						if (!TextUtils.isEmpty(text) && (associatedData == null || (roomId == associatedData.optInt("roomid")))) {
       		            	// A short pause between messages spaces out posting to the UI.
       		            	Thread.sleep(90);
       		            	postMessage(text, action, roomId);
		                }
		            }
				} catch (Exception e) {
					e.printStackTrace();
				}


            }
        };
        messageSource.execute(r);
    }

    public void setShowAvatar(boolean showAvatar) {
        this.showAvatar = showAvatar;
    }

    public void hideUnreadBadge() {
        unreadLayout.setVisibility(View.GONE);
        if(messageAdapter != null) {
            messageAdapter.setAutoScroll(true);
        }
        paused = false;
        unreadCount = 0;
    }

    /**
     * Needs createView to have run first, because messageList must exist.
     */
    void setupAdapter()
    {
        messageAdapter = new TalkMessageAdapter();
        messageAdapter.setShowAvatar(showAvatar);
        messageList.setAdapter(messageAdapter);
        subscribeMessages();
        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Once the list is idle at the last item, following resumes. Otherwise, if it
                    // was pinned, it snaps back once. If not, it pauses and starts counting unread
                    // messages.
                    if(layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount()-1) {
                        scrollToLatest();
                    } else {
                        if(pinnedToBottom) {
                            scrollToLatest();
                            pinnedToBottom = false;
                        } else {
                            paused = true;
                            messageAdapter.setAutoScroll(false);
                        }
                    }
                }
            }
        });
    }

    public void scrollToLatest()
    {
        paused = false;
        messageAdapter.setAutoScroll(true);
        if (unreadLayout != null && unreadLayout.getVisibility() == View.VISIBLE) {
            messageList.scrollToPosition(messageAdapter.getItemCount() - 1);
            unreadLayout.setVisibility(View.GONE);
            unreadCount = 0;
        }
    }

    /**
     * Removes queued UI messages and stops the source, so nothing is added after release.
     */
    void release()
    {
        hideUnreadBadge();
        dispatching = false;
        uiHandler.removeCallbacksAndMessages(null);
        messageSource.clearPendingTasks();
        if(messageAdapter != null) {
            messageAdapter.release();
        }
    }

    public void refreshMessages()
    {
        messageAdapter.notifyDataSetChanged();
    }

    public class SmoothScrollLayoutManager extends LinearLayoutManager {

        public SmoothScrollLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
            LinearSmoothScroller linearSmoothScroller =
                    new LinearSmoothScroller(recyclerView.getContext()) {

                        @Override
                        protected float calculateSpeedPerPixel
                                (DisplayMetrics displayMetrics) {
                            // A higher value means a slower scroll. At 480 dpi this gives about
                            // 0.31 ms per pixel.
                            return 150f / displayMetrics.densityDpi;
                        }
                    };
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }
    }
}
