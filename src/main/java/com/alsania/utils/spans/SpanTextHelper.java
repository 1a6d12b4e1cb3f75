/*
 * Sets a TextView's text and wires the drawables of its image spans to one invalidate callback
 * kept in a view tag. Before replacing the text, it releases the old text's reference-counted
 * drawables from that callback. Afterwards it retains the new ones and attaches a span watcher
 * that releases drawables whose spans are later removed. The callback and the watcher are each
 * created when their tag is missing and reused afterwards.
 */
package com.alsania.utils.spans;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.jumei.ui.R;

import java.lang.ref.WeakReference;

public class SpanTextHelper {
	public static void setTextWithDrawables(TextView textView, CharSequence text){
		setTextWithDrawables(textView,text,true);
	}

	public static void setTextWithDrawables(TextView textView, CharSequence text, boolean animated){
		setTextWithDrawables(textView,text,animated, TextView.BufferType.SPANNABLE);
	}
	
	public static void setTextWithDrawables(TextView textView, CharSequence text, boolean animated, TextView.BufferType bufferType) {
		CharSequence oldText = "";
		// If getText throws, oldText stays empty and no old drawables are released.
		try{
			oldText = textView.getText();
		} catch (ClassCastException e) {
			e.fillInStackTrace();
		}
		
		ViewInvalidateCallback callback = null;
		Object obj = textView.getTag(R.id.drawable_callback_tag);
		if (obj != null && obj instanceof ViewInvalidateCallback){
			callback = (ViewInvalidateCallback) obj;
			if (oldText instanceof Spannable){
				Spannable ssb = (Spannable) oldText;
				ImageSpan [] iss = ssb.getSpans(0, oldText.length(), ImageSpan.class);
				for (ImageSpan is: iss){
					Drawable d = is.getDrawable();
					if (d!=null && d instanceof ReferenceCountedDrawable){
						((ReferenceCountedDrawable)d).releaseCallback(callback);
					}
				}
			}
		} else {
			callback = new ViewInvalidateCallback(textView);
			textView.setTag(R.id.drawable_callback_tag, callback);
		}
		
		textView.setText(text, bufferType);
		// Spans are read back from the view's own text, since for SPANNABLE and EDITABLE buffers
		// the TextView keeps its own copy rather than the object that was passed in.
		text = textView.getText();
		if (text instanceof Spannable){
			Spannable spannable = (Spannable) text;
			ImageSpan [] iss = spannable.getSpans(0, text.length(), ImageSpan.class);
			if (animated){
				int i = 0;
				for (ImageSpan is: iss){
					Drawable d = is.getDrawable();
					if (d!=null) {
						if (d instanceof ReferenceCountedDrawable) {
							((ReferenceCountedDrawable)d).retainCallback(callback);
							i++;
						} else {
							d.setCallback(callback);
						}
					}
				}
				// Only reference-counted drawables count toward the limit of five before
				// throttling starts.
				callback.setThrottled(i>5);
			} else {
				ReferenceCountedDrawable useDrawable = null;
				int maxFrameCount = 0;
				for (ImageSpan is: iss){
					Drawable d = is.getDrawable();
					if (d!=null && d instanceof ReferenceCountedDrawable){
						ReferenceCountedDrawable rd = (ReferenceCountedDrawable)d;
						// Keeps the shareable drawable with the fewest frames as the only one
						// driving redraws; a frame count of 0 leaves maxFrameCount at 0, so the
						// next candidate replaces it.
						if (rd.isShareable() && (maxFrameCount == 0 || maxFrameCount>rd.getFrameCount())){
							maxFrameCount = rd.getFrameCount();
							useDrawable = rd;
						}
					}
				}
				
				if (useDrawable != null) {
					useDrawable.retainCallback(callback);
				}
			}
			
			CallbackSpanWatcher watcher = null;
			obj = textView.getTag(R.id.span_watcher_tag);
			if (obj != null && obj instanceof CallbackSpanWatcher) {
				watcher = (CallbackSpanWatcher) obj;
			} else {
				watcher = new CallbackSpanWatcher(callback);
				textView.setTag(R.id.span_watcher_tag, watcher);
			}
			// Highest priority so the watcher is notified before other spans
			spannable.setSpan(watcher, 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE | Spannable.SPAN_PRIORITY);
		}
		
		textView.invalidate();
	}
	
	public static class ViewInvalidateCallback implements Drawable.Callback{
		/**
		 * Held weakly, so a cached callback does not keep the view alive; invalidations arriving
		 * after the view is collected are dropped.
		 */
		private WeakReference<TextView> viewRef;
		private boolean animated = true;
		private boolean throttled = false;
		private long lastInvalidateTime;
		
		public ViewInvalidateCallback(TextView view) {
			this.viewRef = new WeakReference<TextView>(view);
		}
		
		public void setThrottled(boolean throttled) {
			this.throttled = throttled;
		}
		
		@Override
		public void invalidateDrawable(Drawable who) {
			if (!animated) return;
			
			TextView v = viewRef.get();
			if (v == null) return;
			
			// When throttled, the view redraws at most once per 40 ms: after a redraw at 1000 ms,
			// a call at 1030 is dropped and one at 1041 goes through.
			if (throttled) {
				if ((System.currentTimeMillis() - lastInvalidateTime) > 40) {
					lastInvalidateTime = System.currentTimeMillis();
				} else {
					return;
				}
			}
			
			v.invalidate();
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
