/*
 * Base binding exposing a tab name TextView and a dot view as public final fields, both stored
 * once by the constructor after the ViewDataBinding super call.
 */
package com.teltezo.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class TabItemBaseBinding extends ViewDataBinding {
public final TextView tabNameText;
public final View dotView;
  protected TabItemBaseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView tabNameText
        , View dotView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tabNameText = tabNameText;
        this.dotView = dotView;
  }

}
