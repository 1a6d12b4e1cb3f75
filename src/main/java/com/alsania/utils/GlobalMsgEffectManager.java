/*
 * Turns HTML lobby messages into styled text on a background HandlerThread, then passes each one
 * to the UI thread through uiHandler, which shows it in a fly view inside the container. At most
 * maxShowing fly views run at once. Extra messages wait in pendingQueue, which holds at most 12,
 * and the oldest is dropped first. When a fly view ends, its listener decrements showingCount and
 * starts the next queued message, or hides the container if none is waiting. displayDuration drops
 * to 3000 ms while more than 6 messages wait and goes back to 5000 ms once 6 or fewer remain.
 */
package com.alsania.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.RelativeLayout;

import com.alsania.view.GlobalMsgFlyView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 大厅飘屏效果管理者
 */
public class GlobalMsgEffectManager {
	/**
	 * Milliseconds; createFlyView copies the current value into each new view, so a change only
	 * affects views created after it.
	 */
	private int displayDuration;  //消息在飘屏上展示的时长 
	private int flyInDuration ;   //飘屏消息飞入的时长
	
	private Context context;
	private RelativeLayout container;
	private LinkedList<PendingMessage> pendingQueue;  //等待展示的消息队列
	
	/**
	 * Started in the constructor; Html.fromHtml and the imageGetter bitmap loading run here, off
	 * the UI thread.
	 */
	private HandlerThread workerThread;   //用于大厅消息的html代码转换成text的工作线程
	private Handler workerHandler;       
	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that builds the
	 * manager; what 111 carries a parsed PendingMessage from the worker.
	 */
	private Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 111){
				PendingMessage pm = (PendingMessage)msg.obj;
				enqueueOrShow(pm);			
			}
		}
	};

	private int maxShowing = 1;   //飘屏上可以同屏展示的大厅消息条数
	/**
	 * Incremented in showFlyView, decremented when a fly ends, and reset to 0 by clearAll.
	 */
	private int showingCount = 0; //当前飘屏上正在飞行的大厅消息条数
	private File picCacheDir;
	
	public GlobalMsgEffectManager(Context context,RelativeLayout container){
		this.context = context;
		this.container = container;
		this.flyInDuration = 500;
		this.displayDuration = 5000;
		pendingQueue = new LinkedList<PendingMessage>();
		//开启线程用来将大厅消息中的Html代码转换为text
		workerThread = new HandlerThread("GlobalMsgEffectThread");
		workerThread.start();
		workerHandler = new Handler(workerThread.getLooper());
	}
			
	/**
	 * Example: with one message flying and 12 already queued, adding a 13th makes the size 13, so
	 * the oldest is removed and 12 remain; because more than 6 are waiting, views created next
	 * show for 3000 ms.
	 */
	private void enqueueOrShow(PendingMessage message){
		if(showingCount >= maxShowing){
			pendingQueue.add(message);
			if(pendingQueue.size() > 12){
				pendingQueue.removeFirst();  //大于指定条数，从最前端开始移除消息
			}
			if(pendingQueue.size() > 6){  //如果大于几条，缩短消息展示时间
				this.displayDuration = 3000;
			}
		}else{
			   showFlyView(message);
		}		
	}
	
	/**
	 * 创建一个大厅飘屏消息，飞行结束后展示下一条消息
	 */
	private GlobalMsgFlyView createFlyView(){
		GlobalMsgFlyView flyMessageView = new GlobalMsgFlyView(context);
		flyMessageView.attach(container, new GlobalMsgFlyView.OnFlyEndListener(){
			@Override
			public void onFlyEnd(GlobalMsgFlyView view) {
				// Frees the slot before showNextPending, so enqueueOrShow can start new messages
				// directly again once the queue is empty.
				showingCount --;
				showNextPending();
			}
		});
		flyMessageView.setTiming(flyInDuration, displayDuration);   //设置消息移动、显示时间
		return flyMessageView;
	}
	
	/**
	 * 显示一个大厅消息
	 * @param pm
	 */
	private void showFlyView(final PendingMessage pm){
		final GlobalMsgFlyView flyView = createFlyView();
		// Counted before any images load, so new messages queue even while this one is still
		// waiting on its loader.
		showingCount ++;       //飘屏上大厅消息数量 +1
		// Without imageHtml the text shows at once; otherwise the loader callbacks decide whether
		// bitmaps are passed along.
		if(!TextUtils.isEmpty(pm.imageHtml)){
			HtmlImageLoader loader = new HtmlImageLoader(pm.imageHtml, new HtmlImageLoader.HtmlImageCallback(){
				@Override
				public void onImagesLoaded(ArrayList<Bitmap> images,
						ArrayList<Bitmap> activityImages) {
					flyView.showMessage(images,activityImages,pm.text,pm.subtitle,pm.extra);
				}
				@Override
				public void onNoImages() {
					flyView.showMessage(null,null,pm.text,pm.subtitle,pm.extra);				
				}		
			});
			loader.load();
		}else{
			flyView.showMessage(null,null,pm.text,pm.subtitle,pm.extra);
		}
	}
	
	/**
	 * Example: with 7 queued, removing one leaves 6, so displayDuration returns to 5000 before the
	 * next view is created.
	 */
	private void showNextPending(){
		if(pendingQueue.size() == 0){
			container.setVisibility(View.GONE);
			return;
		}
		PendingMessage message = pendingQueue.removeFirst();
		if(pendingQueue.size() <= 6){
			this.displayDuration = 5000;
		}
		showFlyView(message);
	}

	/**
	 * 清空大厅消息
	 */
	public void clearAll(){
		// Dropping queued items and undelivered 111 messages first keeps them from starting a new
		// fly after the views are removed.
		pendingQueue.clear();
		if(uiHandler != null){
			uiHandler.removeCallbacksAndMessages(null);
		}
		for(int i=0;i<container.getChildCount();i++){
			// Every child of the container must be a GlobalMsgFlyView, or this cast throws.
			GlobalMsgFlyView child = (GlobalMsgFlyView)container.getChildAt(i);
			child.cancel();
		}
		container.removeAllViews();
		container.setVisibility(View.GONE);
		// Reset here because the removed views no longer occupy a slot.
		showingCount = 0;
	}
	
	/**
	 * The parse is posted to workerThread, and the result reaches enqueueOrShow on uiHandler in
	 * the order the calls were posted.
	 */
	public void showHtmlMessage(final String html,final String subtitle,final String imageHtml,final String extra){
		workerHandler.post(new Runnable(){
			@Override
			public void run() {			
				// imageGetter is called once for each img tag while the HTML is parsed.
				Spanned spanned = Html.fromHtml(html,imageGetter, null);	
				//将ImageSpan替换为ImageSpanDrawable
				if (spanned instanceof SpannableStringBuilder) {
					int textLength = spanned.length();
					ImageSpan[] imageSpans = spanned.getSpans(0, textLength, ImageSpan.class);
					for (ImageSpan imageSpan : imageSpans) {
						int start = spanned.getSpanStart(imageSpan);
						int end = spanned.getSpanEnd(imageSpan);
						Drawable drawable =  imageSpan.getDrawable();
						ImageSpanDrawable span = new ImageSpanDrawable(drawable);
						SpannableStringBuilder builder = (SpannableStringBuilder)spanned;
						// The new span takes the same range and drawable as the ImageSpan it
						// replaces.
						builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
						builder.removeSpan(imageSpan);
					}
				}
				Message msg = Message.obtain();
				msg.what = 111;
				PendingMessage pm = new PendingMessage();
				pm.text = spanned;
				pm.imageHtml = imageHtml;
				pm.extra = extra;
				pm.subtitle = subtitle;
				msg.obj = pm;
				if(uiHandler != null){
					uiHandler.sendMessage(msg);
				}
			}		
		});
	}
	
	private class PendingMessage{
		public Spanned text;
		public String subtitle;
		public String imageHtml;
		public String extra;
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		workerThread.quit();
		workerThread = null;
	}
	
	/**
	 * Loads each img source through Utils.loadBitmap, using a globalMsgPic folder under the app
	 * cache that is created on first use, and scales the image to heightDp while keeping its
	 * aspect ratio. On any exception the trace is printed and the drawable returned is null or has
	 * no bounds.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			try {
				if(picCacheDir == null){
					picCacheDir = new File(context.getCacheDir(),"globalMsgPic");
					if(!picCacheDir.exists()) {
						picCacheDir.mkdir();
					}
				}
				Bitmap bmp = Utils.loadBitmap(picCacheDir, source);
				drawable = new BitmapDrawable(bmp);
				int srcHeight = drawable.getIntrinsicHeight();
				int srcWidth = drawable.getIntrinsicWidth();
				int dh = heightDp;
				//按固定高度等比例计算宽度
				int dw = dh * srcWidth / srcHeight;
				drawable.setBounds(0, 0, DensityUtils.dp2px(context, dw), DensityUtils.dp2px(context, dh));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return drawable;
		}
		int heightDp = 30;	
	};
}
