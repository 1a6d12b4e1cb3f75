/*
 * Holds five view references for a data binding: two images, two text views and a line view. The
 * rest of its setup is left to ViewDataBinding.
 */
package com.teltezo.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class DoubleImageBaseBinding extends ViewDataBinding {
public final ImageView leftIcon;
public final ImageView rightIcon;
public final TextView titleText;
public final TextView subtitleText;
public final View bottomLine;
  /**
   * The fields are final, so each must be set in this constructor; they are stored as given, after
   * the super() call that Java requires first.
   */
  protected DoubleImageBaseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ImageView leftIcon
        , ImageView rightIcon
        , TextView titleText
        , TextView subtitleText
        , View bottomLine
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.bottomLine = bottomLine;
  }

}
