/*
 * Placeholder header for the contributors dialog when a side has no entries, with a button that
 * opens the gift dialog. The constructor sets the button's visibility: hidden when pkTypeV2 is 2,
 * otherwise shown only for the ally side. Each attach logs a View event and each click logs a
 * Click event with the PK id, PK type and room id, then posts SHOW_GIFT_DIALOG on the default
 * EventBus and calls the optional listener.
 */
package com.alsania.show.utils.pk.center.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.jumei.ui.R;
import com.teltezo.ui.binding.SingleViewBaseBinding;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.show.event.MiscEvent;
import com.alsania.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * There is no XML-inflation constructor; the view is only built in code with its extra arguments.
 */
@SuppressLint("ViewConstructor")
public class PkRegalsDialogEmptyHeader extends LinearLayout {
    private SingleViewBaseBinding binding;
    private OnClickListener sendGiftListener;
    private int pkId;
    private int pkType;
    private int roomId;

    public PkRegalsDialogEmptyHeader(Context context, boolean ally, int pkId, int pkType, int roomId, int pkTypeV2) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        this.pkId = pkId;
        this.pkType = pkType;
        this.roomId = roomId;
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.pk_regals_dialog_empty_view, this, true);
        if (pkTypeV2 == 2) {
            binding.innerView.setVisibility(GONE);
        } else {
            binding.innerView.setVisibility(ViewUtils.visibleOrGone(ally));
        }
        // The click listener is set even when the button is GONE, and a GONE view receives no
        // clicks.
        binding.innerView.setOnClickListener(this::onSendGiftClick);
    }

    private void onSendGiftClick(View view) {
        reportEvent(EventType.Click);
        // The event is posted before the listener runs, so the gift dialog is requested even
        // though PkRegalsDialogView's listener dismisses its host dialog.
        EventBus.getDefault().post(new MiscEvent(MiscEvent.MiscAction.SHOW_GIFT_DIALOG, new MiscEvent.PositionData()));
        if (sendGiftListener != null) {
            sendGiftListener.onClick(view);
        }
    }

    private void reportEvent(EventType eventType) {
        com.alsania.analytics.Tracker.getInstance().track(EventBuilder.create()
                .withCategory("Room")
                .withPage("PK")
                .withAction("OnekeySupport")
                .withType(eventType)
                .withParam("Pkid", pkId)
                .withParam("Pktype", pkType)
                .withParam("roomId", roomId)
                .build());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportEvent(EventType.View);
    }

    public void setOnSendGiftBtnClickListener(OnClickListener sendGiftListener) {
        this.sendGiftListener = sendGiftListener;
    }
}
