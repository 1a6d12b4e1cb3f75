/*
 * Gives callers direct access to the gift dialog's views through public final fields, filled once
 * by the constructor from a subclass. Of the constructor's 33 views, panelBackground, giftTab,
 * receiverPanelLayout, sendLayout and sendDescText are not stored, and the other 28 become fields.
 */
package com.teltezo.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alsania.view.CustomSwitch;
import com.alsania.view.GiftBannerView;
import com.alsania.view.GiftCountAndUserView;
import com.alsania.view.GiftNoteView;
import com.alsania.view.PagerSlideGiftTab;
import com.alsania.view.RoomGiftViewPager;

/**
 * Views of the gift dialog: the expanded panel (gift pager, bottom bar) and the collapsed bar
 * ("_def" ids: short money/receiver texts, count and send buttons). Views nobody reads are taken
 * and not kept.
 */
public abstract class GiftDialogBinding extends ViewDataBinding {
    public final Button receiverArrow;
    public final Button countArrow;
    /**
     * sendButton is a TextView but sendButtonDefault is a Button; Button extends TextView, so code
     * handling both can treat them as TextViews.
     */
    public final TextView sendButton;
    public final Button sendButtonDefault;
    /**
     * Typed as a plain View, so only View methods apply without a cast.
     */
    public final View backpackLayout;
    public final FrameLayout contentFrame;
    public final GiftBannerView giftBannerView;
    public final GiftCountAndUserView countAndUserView;
    public final GiftNoteView giftPreviewView;
    public final ImageView rechargeIcon;
    public final ImageView giftImage;
    public final ImageView expandIcon;
    public final ConstraintLayout giftPanelBar;
    public final LinearLayout collapsedBar;
    public final FrameLayout giftPanel;
    public final RoomGiftViewPager giftPager;
    public final RelativeLayout receiverLayout;
    public final RelativeLayout countLayout;
    public final CustomSwitch runwaySwitch;
    /**
     * chargeText is an ImageView, unlike chargeTextDefault, which is a TextView, so it takes an
     * image, not text.
     */
    public final ImageView chargeText;
    public final TextView chargeTextDefault;
    /**
     * moneyText and moneyShortText, receiverText and receiverShortText, and countText and
     * countTextDefault are separate views, so updating one of a pair leaves the other showing its
     * old text.
     */
    public final TextView moneyText;
    public final TextView moneyShortText;
    public final TextView receiverText;
    public final TextView receiverShortText;
    public final TextView countText;
    public final TextView countTextDefault;
    public final View giftListBackground;

    /**
     * Many parameters share a type, so views passed in the wrong order still compile and end up in
     * the wrong fields; the subclass must keep this order.
     */
    protected GiftDialogBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            Button receiverArrow, Button countArrow, TextView sendButton, Button sendButtonDefault,
            View backpackLayout, FrameLayout contentFrame, GiftBannerView giftBannerView,
            GiftCountAndUserView countAndUserView, GiftNoteView giftPreviewView, ImageView rechargeIcon,
            ImageView giftImage, ImageView expandIcon, ConstraintLayout giftPanelBar, LinearLayout collapsedBar,
            LinearLayout panelBackground, FrameLayout giftPanel, RoomGiftViewPager giftPager,
            PagerSlideGiftTab giftTab, RelativeLayout receiverPanelLayout, RelativeLayout receiverLayout,
            RelativeLayout countLayout, RelativeLayout sendLayout, CustomSwitch runwaySwitch, ImageView chargeText,
            TextView chargeTextDefault, TextView sendDescText, TextView moneyText, TextView moneyShortText,
            TextView receiverText, TextView receiverShortText, TextView countText, TextView countTextDefault,
            View giftListBackground) {
        // Java runs the superclass constructor first, so the fields below are still unset while
        // ViewDataBinding's constructor runs.
        super(bindingComponent, root, localFieldCount);
        this.receiverArrow = receiverArrow;
        this.countArrow = countArrow;
        this.sendButton = sendButton;
        this.sendButtonDefault = sendButtonDefault;
        this.backpackLayout = backpackLayout;
        this.contentFrame = contentFrame;
        this.giftBannerView = giftBannerView;
        this.countAndUserView = countAndUserView;
        this.giftPreviewView = giftPreviewView;
        this.rechargeIcon = rechargeIcon;
        this.giftImage = giftImage;
        this.expandIcon = expandIcon;
        this.giftPanelBar = giftPanelBar;
        this.collapsedBar = collapsedBar;
        this.giftPanel = giftPanel;
        this.giftPager = giftPager;
        this.receiverLayout = receiverLayout;
        this.countLayout = countLayout;
        this.runwaySwitch = runwaySwitch;
        this.chargeText = chargeText;
        this.chargeTextDefault = chargeTextDefault;
        this.moneyText = moneyText;
        this.moneyShortText = moneyShortText;
        this.receiverText = receiverText;
        this.receiverShortText = receiverShortText;
        this.countText = countText;
        this.countTextDefault = countTextDefault;
        this.giftListBackground = giftListBackground;
    }
}
