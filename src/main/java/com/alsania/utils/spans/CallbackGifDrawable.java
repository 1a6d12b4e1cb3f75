/*
 * Shares one animated GIF among several views by counting retains per Drawable.Callback in a weak
 * map. The first retain creates the map and installs an inner dispatcher as the GIF's own
 * callback, so each frame invalidation fans out to every callback in the map. Scheduling requests
 * are ignored.
 */
package com.alsania.utils.spans;

import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.util.Set;
import java.util.WeakHashMap;

public class CallbackGifDrawable extends pl.droidsonroids.gif.GifDrawable implements Drawable.Callback, ReferenceCountedDrawable {
	/**
	 * Null until the first retain; weak keys let a callback's entry vanish once that callback is
	 * garbage collected.
	 */
	private WeakHashMap<Drawable.Callback, Integer> callbackCounts;
	private CallbackDispatcher dispatcher = new CallbackDispatcher();
	public CallbackGifDrawable(String filePath) throws IOException {
		super(filePath);
	}
	
	private boolean containsCallback(Drawable.Callback callback){
		return callbackCounts != null && callbackCounts.containsKey(callback);
	}
	
	@Override
	public void retainCallback(Drawable.Callback callback){
		if (callbackCounts == null){
			callbackCounts = new WeakHashMap<Drawable.Callback, Integer>();
			setCallback(dispatcher);
		}
		
		// The count starts at 1 on the first retain and then increments, so two retains store 2.
		if (!containsCallback(callback)){
			callbackCounts.put(callback, 1);
		} else {
			int count = callbackCounts.get(callback);
			callbackCounts.put(callback, count + 1);
		}
	}

	@Override
	public boolean isShareable() {
		return true;
	}

	@Override
	public int getFrameCount() {
		// Frame count is taken directly from the decoded GIF.
		return this.getNumberOfFrames();
	}

	@Override
	public void releaseCallback(Drawable.Callback callback){
		if (callbackCounts == null) return;
		if (containsCallback(callback)){
			int count = callbackCounts.get(callback);
			// A count of 1 or less removes the entry, so two retains need two releases before the
			// callback stops receiving invalidations.
			if (count <= 1){
				callbackCounts.remove(callback);
			} else {
				callbackCounts.put(callback, count - 1);
			}
		}
	}

	@Override
	public void invalidateDrawable(Drawable who) {
		if (callbackCounts != null){
			Set<Drawable.Callback> callbacks = callbackCounts.keySet();
			for (Drawable.Callback callback: callbacks){
				callback.invalidateDrawable(who);
			}
		}
	}

	@Override
	public void invalidateSelf() {
		super.invalidateSelf();
	}

	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		//not support
	}

	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		//not support
	}

	/**
	 * Installed by retainCallback as the GIF's callback; it reads the outer map on each call, so
	 * callbacks added or removed later are seen on the next frame.
	 */
	class CallbackDispatcher implements Drawable.Callback {

		@Override
		public void invalidateDrawable(Drawable who) {
			if (callbackCounts != null){
				Set<Drawable.Callback> callbacks = callbackCounts.keySet();
				for (Drawable.Callback callback: callbacks){
					callback.invalidateDrawable(who);
				}
			}
		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
			//not support
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
			//not support
		}
		
	}
}
