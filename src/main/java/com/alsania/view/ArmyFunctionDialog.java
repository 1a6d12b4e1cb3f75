package com.alsania.view;

import android.app.Dialog;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alsania.domain.event.NamedValue;
import com.jumei.ui.R;

import org.greenrobot.eventbus.EventBus;

/** The army menu dialog of an army screen; when it closes, the screen's title arrow turns back to "open". */
public class ArmyFunctionDialog extends Dialog {

    public ArmyFunctionDialog(Context context, Fragment host, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Posted after the dialog has closed, on every close path, since cancelling a Dialog also
        // goes through dismiss.
        EventBus.getDefault().post(new NamedValue("ARMY_FRAGMENT_CHANGE_TITLE_IMAGE", R.drawable.icon_army_title_open));
    }
}
