/*
 * Queues room broadcast banners and plays them one at a time as fly-in views inside a shared
 * container. addBroadcast passes through a background HandlerThread, which posts the item back as
 * a message to uiHandler. dispatch then either shows it at once or appends it to a bounded
 * backlog. Each shown view reports its exit through onFlyOut, which frees the slot and pulls the
 * next queued item, and hides the container once the backlog is empty; the backlog length also
 * sets how long each new view stays up.
 */
package com.alsania.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.jumei.ui.R;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.view.RoomBroadcastFlyView;

import java.util.LinkedList;

/**
 * 
 * @desc 房间内广播效果处理类
 *
 */
public class BroadcastEffectQueue {

	public class BroadcastItem {
		public String title;
		public String content;
		public String link;
	}

	private RelativeLayout container;
	private int showDelay;
	private int showDuration;
	/**
	 * activeCount counts views on screen; with maxActive at 1, anything arriving while one is
	 * showing waits in queue.
	 */
	private int activeCount;
	private int maxActive;
	private boolean showFlag;
	private Context context;
	private LinkedList<BroadcastItem> queue;
	private HandlerThread thread;
	private Handler threadHandler;
	/**
	 * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
	 * creates this object, and dispatch and the queue are driven from there.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 111 is the only code handled and is the one addBroadcast sends.
			if (msg.what == 111) {
				BroadcastItem item = (BroadcastItem) msg.obj;
				dispatch(item);
			}
		}
	};

	public BroadcastEffectQueue(Context context, RelativeLayout container,
			boolean isAudioShowRoom) {
		this.maxActive = 1;
		this.activeCount = 0;
		this.context = context;
		this.container = container;
		this.showFlag = isAudioShowRoom;
		this.queue = new LinkedList<BroadcastItem>();
		this.thread = new HandlerThread("BroadEffectThread");
		this.thread.start();
		this.threadHandler = new Handler(this.thread.getLooper());
		this.showDelay = 500;
		this.showDuration = 7000;
	}

	private void dispatch(BroadcastItem item) {
		if (this.activeCount >= this.maxActive) {
			this.queue.add(item);
			// Caps the backlog at 12 by dropping the oldest, so a 13th waiting item evicts the
			// head; once more than 6 wait, views built afterwards stay up 5000 ms instead of 7000.
			if (this.queue.size() > 12) {
				this.queue.removeFirst();
			}
			if (this.queue.size() > 6)
				this.showDuration = 5000;
		} else {
			showBroadcast(item);
		}
	}

	private RoomBroadcastFlyView createFlyView() {
		RoomBroadcastFlyView broadcast = new RoomBroadcastFlyView(context,
				showFlag);
		broadcast.setContainerAndListener(container,
				new RoomBroadcastFlyView.OnFlyOutListener() {
					@Override
					public void onFlyOut(RoomBroadcastFlyView sender) {
						// Frees the slot before showNext, so the next showBroadcast brings the
						// count back to 1.
						activeCount--;
						showNext();
					}
				});
		// The ints are passed by value when the view is built, so a later change to showDuration
		// affects only views created afterwards.
		broadcast.setDurations(showDelay, showDuration);
		return broadcast;
	}

	private void showBroadcast(final BroadcastItem item) {
		RoomBroadcastFlyView broadcast = createFlyView();
		this.activeCount++;
		// The container has a single click listener, replaced for each shown item, so a tap acts
		// on the latest item's link.
		this.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(item.link))
					try {
						if (item.link != null) {
							String url = item.link;
							String ss[] = url.split("/");
							if (String
									.valueOf(((AudioShowActivity) context)
											.getRoomId()).equals(ss[3])) {
								new ConfirmDialogHelper(context, null, true).showDialog(
										null,
										context.getString(R.string.already_in_the_current_room),
										"", context.getResources().getColor(
												R.color.custom_dialog_positive_btn), context.getString(R.string.positive), context.getResources().getColor(
												R.color.custom_dialog_positive_btn));
							} else {
								Intent intent = UrlIntentRouter
										.createIntent(item.link, context);
								UrlIntentRouter.dispatchIntent(context, intent);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		});
		broadcast.show(item.title, item.content);
	}

	private void showNext() {
		if (this.queue.size() == 0) {
			this.container.setVisibility(View.GONE);
			return;
		}
		// Restores the 7000 ms duration once the backlog is back at 6 or fewer.
		if (this.queue.size() <= 6)
			this.showDuration = 7000;
		BroadcastItem item = this.queue.removeFirst();
		showBroadcast(item);
	}

	public void clear() {
		// Drops waiting items and pending dispatch messages, stops and removes the views, then
		// resets the slot count so the next item shows at once; runnables already posted to the
		// background thread can still deliver afterwards.
		this.queue.clear();
		if (this.uiHandler != null)
			this.uiHandler.removeCallbacksAndMessages(null);
		for (int i = 0; i < this.container.getChildCount(); i++)
			this.container.getChildAt(i).clearAnimation();
		this.container.removeAllViews();
		this.container.setVisibility(View.GONE);
		this.activeCount = 0;
	}

	public void addBroadcast(final String title, final String content,
			final String link) {
		this.threadHandler.post(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = 111;
				BroadcastItem item = new BroadcastItem();
				item.title = title;
				item.content = content;
				item.link = link;
				msg.obj = item;
				if (BroadcastEffectQueue.this.uiHandler != null)
					BroadcastEffectQueue.this.uiHandler.sendMessage(msg);
			}
		});
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		this.thread.quit();
		this.thread = null;
	}
}
