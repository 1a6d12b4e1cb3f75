/*
 * Base binding exposing a TextView and a dot view as public final fields. TextDotBinding fills
 * them from slots 1 and 0 after the required ViewDataBinding super call.
 */
package com.teltezo.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class TextDotBaseBinding extends ViewDataBinding {
public final TextView textView;
public final View dotView;
  protected TextDotBaseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView textView
        , View dotView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
        this.dotView = dotView;
  }

}
