/*
 * Base binding that exposes a list view and a divider view as public final fields, set once by the
 * constructor after the ViewDataBinding super call.
 */
package com.teltezo.ui.binding;

import android.view.View;
import android.widget.ListView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ListBaseBinding extends ViewDataBinding {
public final ListView listView;
public final View dividerView;
  protected ListBaseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ListView listView
        , View dividerView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listView = listView;
        this.dividerView = dividerView;
  }

}
