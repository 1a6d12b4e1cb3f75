/*
 * Base binding exposing seven views as public final fields: two avatar images, a gift image inside
 * its frame, count and timer text views, and the giveButton text view.
 */
package com.teltezo.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class SpaceCenterGiftBaseBinding extends ViewDataBinding {
public final ImageView anchorAvatar;
public final ImageView avatar;
public final TextView giftCountText;
public final ImageView giftImage;
public final FrameLayout giftImageLayout;
public final TextView giftTimerText;
public final TextView giveButton;
  /**
   * Arguments are assigned by position. SpaceCenterGiftBinding, for example, passes slot 3 as
   * anchorAvatar and slot 1 as avatar; both are ImageViews, so swapping them would still compile.
   */
  protected SpaceCenterGiftBaseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ImageView anchorAvatar
        , ImageView avatar
        , TextView giftCountText
        , ImageView giftImage
        , FrameLayout giftImageLayout
        , TextView giftTimerText
        , TextView giveButton
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.anchorAvatar = anchorAvatar;
        this.avatar = avatar;
        this.giftCountText = giftCountText;
        this.giftImage = giftImage;
        this.giftImageLayout = giftImageLayout;
        this.giftTimerText = giftTimerText;
        this.giveButton = giveButton;
  }

}
