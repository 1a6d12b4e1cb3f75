/*
 * Retries sending outgoing chat messages on one background Handler thread, one RetryTask per
 * message id. enqueue stores a task in pendingTasks and posts it; each run sends through
 * PrivateChatXmppManager and reposts itself ten seconds later while the provider reports state 2
 * for that id. cancel removes and unposts a task, resendPending reposts every stored task at once,
 * and tasks remove their own entry when they stop.
 */
package com.alsania.ui.notificationbox;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.alsania.provider.MessageProvider;
import com.alsania.utils.PrivateChatXmppManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MessageRetryScheduler {
	private static MessageRetryScheduler instance;
	/**
	 * Keyed by message id and wrapped as synchronized because tasks remove their own entries on
	 * the handler thread while enqueue and cancel run on the caller's thread.
	 */
	private Map<Long,  RetryTask> pendingTasks;
	private Handler handler;
	/**
	 * Static and replaced on every getInstance call, so running tasks send and broadcast with
	 * whichever context was passed last.
	 */
	private static Context  appContext;

	private MessageRetryScheduler(){
		pendingTasks = Collections.synchronizedMap(new HashMap<Long, RetryTask>());
		
		HandlerThread mHandlerThread = new HandlerThread("MyHandlerThread");
		// The thread has to be started before getLooper, which otherwise gives no looper to build
		// the Handler on.
		mHandlerThread.start();
		handler = new Handler(mHandlerThread.getLooper());
	}
	
	public static MessageRetryScheduler getInstance(Context app) {
		appContext =  app;
		if (instance == null) {
			instance = new MessageRetryScheduler();
		}
		return instance;
	}
		
	
	public void resendPending(){
		new Thread(){
			@Override
			public void run(){
				synchronized(MessageRetryScheduler.this){
					if(pendingTasks == null || pendingTasks.size() == 0) 
						return;
					
					// Iterating a synchronized map's entry set needs the map's own lock held.
					synchronized (pendingTasks) {
						for (Map.Entry<Long, MessageRetryScheduler.RetryTask> entry : pendingTasks.entrySet()) {
							// Removing first keeps a task that is already waiting out its delay
							// from being queued twice.
							handler.removeCallbacks(entry.getValue());
							handler.post(entry.getValue());
						}
					} 		
				}
			}
		}.start();
	}
	
	public class  RetryTask implements Runnable{
		private int msgType;
		private long msgId;
		private String content;
		private int attempts;
		private MessageProvider provider;
				
		public RetryTask(int msgType, long msgId, String content, MessageProvider provider) {
			this.msgType = msgType;
			this.msgId = msgId;
			this.content = content;
			this.provider = provider;		
		}

		@Override
		public void run() {
			// The first run sends without checking state; each later run resends only while the
			// state is 2 and attempts is at most 5, so a message goes out up to six times, ten
			// seconds apart, and the seventh run, about sixty seconds after the first, makes the
			// final check.
			if (attempts == 0) {
				PrivateChatXmppManager.getInstance().reconnectIfNeeded(attempts);
				PrivateChatXmppManager.getInstance().sendChatMessage(msgType+"", content,appContext);
				attempts++;
				handler.postDelayed(this, 10*1000);
			}else {
				if (attempts <= 5) { //重连5次
					if (provider.getState(msgId+"") == 2) {
						PrivateChatXmppManager.getInstance().reconnectIfNeeded(attempts);
						PrivateChatXmppManager.getInstance().sendChatMessage(msgType+"", content,appContext);
						attempts++;
						handler.postDelayed(this, 10*1000);	
					}else {
						// Any other state stops the retries.
						pendingTasks.remove(msgId);
					}
						
				}else {
					// On the final run a state still at 2 is switched to 4 and the task ends
					// without a broadcast; otherwise the send-fail broadcast carries the message
					// id.
					if (provider.compareAndSetState(msgId+"",
							2, 4)) {
						pendingTasks.remove(msgId);
					}else {
						Intent intent = new Intent(
								"com.teltezo.action_openfire_msg_sendfail");
						intent.putExtra("msgid", msgId);
						appContext.sendOrderedBroadcast(intent, null);
						pendingTasks.remove(msgId);
					}
				}				
			}
		}		
	}
	
	public synchronized void enqueue(int msgType, long msgId, String content, MessageProvider provider) {
		RetryTask task = new RetryTask(msgType, msgId, content, provider);
		pendingTasks.put(msgId, task);
		handler.post(task);
	}
	
	public synchronized void cancel(Long msgId) {
		if (pendingTasks == null || pendingTasks.size()<=0) {
			return;
		}
		
		handler.removeCallbacks(pendingTasks.remove(msgId));
	}

}
