package com.alsania.show.utils.effect;

import android.view.View;

import com.media.beauty.MoveImageView;

/** Owns the anchor room's drop image (the draggable MoveImageView); release() stops and hides it. */
public class DropAnimManager {
    private MoveImageView dropView;

    public DropAnimManager(MoveImageView dropView) {
        this.dropView = dropView;
    }

    public void release() {
        if (dropView == null) return;
        dropView.clearAnimation();
        dropView.setVisibility(View.GONE);
        // Clearing the field makes release() safe to call again: later calls stop at the null
        // check.
        dropView = null;
    }
}
