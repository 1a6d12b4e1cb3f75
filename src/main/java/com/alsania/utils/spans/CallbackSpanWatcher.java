/*
 * Watches a Spannable for removed image spans and detaches their drawables from one callback:
 * reference-counted drawables drop one retain for it, and other drawables get their callback
 * cleared. Added and changed spans are ignored.
 */
package com.alsania.utils.spans;

import android.graphics.drawable.Drawable;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.style.ImageSpan;

public class CallbackSpanWatcher implements SpanWatcher {
	private Drawable.Callback callback;
	
	public CallbackSpanWatcher(Drawable.Callback callback) {
		this.callback = callback;
	}

	@Override
	public void onSpanAdded(Spannable text, Object what, int start, int end) {
	}

	@Override
	public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
	}

	@Override
	public void onSpanRemoved(Spannable text, Object what, int start, int end) {
		if (what instanceof ImageSpan){
			Drawable d = ((ImageSpan) what).getDrawable();
			// Mirrors the way SpanTextHelper attached each drawable.
			if (d instanceof ReferenceCountedDrawable) {
				((ReferenceCountedDrawable)d).releaseCallback(callback);
			} else if (d != null){
				d.setCallback(null);
			}
		}
	}

}
