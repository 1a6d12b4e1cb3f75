/*
 * Base binding for a layout that includes custom progress-bar and score-animation views, exposing
 * twenty-one views as public final fields. Its only method is the constructor. It calls
 * ViewDataBinding's constructor first, then stores each argument in the field of the same name, so
 * every reference is fixed for the binding's life. Subclasses choose which view goes where;
 * PkFkBinding passes its root as rootLayout and maps the others by id.
 */
package com.teltezo.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alsania.show.view.PKFKProgressBarContainer;
import com.alsania.show.view.PKScoreAnimationView;

public abstract class PkFkBaseBinding extends ViewDataBinding {
public final ImageView farmlandIcon;
public final RelativeLayout pkBar;
public final RelativeLayout championLayout;
public final ImageView championAvatar;
public final TextView championNickname;
public final TextView countDownText;
public final TextView finalCountDownText;
public final ImageView landBeiIcon;
public final TextView landSizeText;
public final TextView myMoneyText;
public final PKFKProgressBarContainer progressBarContainer;
public final LinearLayout rightButtons;
/**
 * In PkFkBinding this is slot 0, the root view itself, rather than a child view.
 */
public final RelativeLayout rootLayout;
public final PKScoreAnimationView scoreFlyLeft;
public final PKScoreAnimationView scoreFlyRight;
public final TextView statusText;
public final LinearLayout pkTypeLayout;
public final ImageView pkVTypeIcon;
public final ImageView leftHeadView;
public final ImageView rightHeadView;
public final View resultGroupView;
  /**
   * Arguments are matched to fields by position only, so a caller that passes two views of the
   * same type in swapped order gets no compile error. PkFkBinding, for instance, passes slots 13
   * and 14 as leftHeadView and rightHeadView.
   */
  protected PkFkBaseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ImageView farmlandIcon
        , RelativeLayout pkBar
        , RelativeLayout championLayout
        , ImageView championAvatar
        , TextView championNickname
        , TextView countDownText
        , TextView finalCountDownText
        , ImageView landBeiIcon
        , TextView landSizeText
        , TextView myMoneyText
        , PKFKProgressBarContainer progressBarContainer
        , LinearLayout rightButtons
        , RelativeLayout rootLayout
        , PKScoreAnimationView scoreFlyLeft
        , PKScoreAnimationView scoreFlyRight
        , TextView statusText
        , LinearLayout pkTypeLayout
        , ImageView pkVTypeIcon
        , ImageView leftHeadView
        , ImageView rightHeadView
        , View resultGroupView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.farmlandIcon = farmlandIcon;
        this.pkBar = pkBar;
        this.championLayout = championLayout;
        this.championAvatar = championAvatar;
        this.championNickname = championNickname;
        this.countDownText = countDownText;
        this.finalCountDownText = finalCountDownText;
        this.landBeiIcon = landBeiIcon;
        this.landSizeText = landSizeText;
        this.myMoneyText = myMoneyText;
        this.progressBarContainer = progressBarContainer;
        this.rightButtons = rightButtons;
        this.rootLayout = rootLayout;
        this.scoreFlyLeft = scoreFlyLeft;
        this.scoreFlyRight = scoreFlyRight;
        this.statusText = statusText;
        this.pkTypeLayout = pkTypeLayout;
        this.pkVTypeIcon = pkVTypeIcon;
        this.leftHeadView = leftHeadView;
        this.rightHeadView = rightHeadView;
        this.resultGroupView = resultGroupView;
  }

}
