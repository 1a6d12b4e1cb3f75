/*
 * Callback interface that reports an album item together with the window position it belongs to.
 */
package com.alsania.callback2;

import com.alsania.domain.AlbumItem;

public interface ResultCallback {
	public void onResult(int windowPosition, AlbumItem item);
}
