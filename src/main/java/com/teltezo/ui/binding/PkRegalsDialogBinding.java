/*
 * Holds a title text, a pull-to-refresh container and a list view for the contributors dialog; a
 * subclass finds these in its layout and passes them to the protected constructor, which also
 * forwards the root and local field count to ViewDataBinding.
 */
package com.teltezo.ui.binding;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alsania.view.PullToRefreshView;

/** Views of the PK contributors dialog: title and the pull-to-refresh list. */
public abstract class PkRegalsDialogBinding extends ViewDataBinding {
    public final TextView titleText;
    public final PullToRefreshView refreshView;
    public final ListView listView;

    protected PkRegalsDialogBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            TextView titleText,
            PullToRefreshView refreshView,
            ListView listView) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.refreshView = refreshView;
        this.listView = listView;
    }
}
