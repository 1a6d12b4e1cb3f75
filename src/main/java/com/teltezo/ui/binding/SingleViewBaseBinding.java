/*
 * Base binding that keeps one view as a public final field, stored after the required
 * ViewDataBinding super call and never reassigned.
 */
package com.teltezo.ui.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class SingleViewBaseBinding extends ViewDataBinding {
public final View innerView;
  protected SingleViewBaseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , View innerView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.innerView = innerView;
  }

}
