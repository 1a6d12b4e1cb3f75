package com.alsania.view;

import android.app.Dialog;
import android.content.Context;

import com.alsania.fragment.ArmyFragment;

/** The army menu dialog; when it closes, the army screen's title arrow turns back to "open". */
public class ArmyFunctionDialog extends Dialog {
    private final ArmyFragment fragment;

    public ArmyFunctionDialog(Context context, ArmyFragment fragment, int themeResId) {
        super(context, themeResId);
        this.fragment = fragment;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (fragment != null) fragment.showOpenIcon();
    }
}
