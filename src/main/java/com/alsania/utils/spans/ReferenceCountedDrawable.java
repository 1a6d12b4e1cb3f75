/*
 * Contract for drawables shared across views, counting retains per callback.
 */
package com.alsania.utils.spans;

import android.graphics.drawable.Drawable;

public interface ReferenceCountedDrawable {
	void retainCallback(Drawable.Callback callback);
	void releaseCallback(Drawable.Callback callback);
	boolean isShareable();
	int getFrameCount();
}
