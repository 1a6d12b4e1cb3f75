/*
 * A full-screen overlay popup that lists either gift quantity presets or users above an anchor
 * view. setData supplies both lists; show picks the mode, sizes and fills the ListView, places it
 * through margins and makes the overlay visible. A tap outside the list dismisses it, and item
 * taps are reported to CountSelectionListener. A preset with count 0 opens a bottom dialog for a
 * custom quantity capped at 9999. The Context must be an AudioShowActivity, and setData and
 * setListener must come before show, since item handlers call the listener without a null check.
 */
package com.alsania.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.jumei.ui.R;
import com.teltezo.ui.binding.ListBaseBinding;
import com.alsania.image.ResourceConfig;
import com.alsania.show.adapter.GiftTplAdapter;
import com.alsania.show.adapter.UserAdapter;
import com.alsania.show.bean.GiftTpls;
import com.alsania.show.bean.UserBean;
import com.alsania.show.event.MiscEvent;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.RoundedDrawableFactory;
import com.alsania.utils.Utils;
import com.alsania.utils.Debouncer;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class GiftCountAndUserView extends ConstraintLayout {

    private AudioShowActivity activity;
    private ArrayList<GiftTpls> gifts;
    private ArrayList<UserBean> users;

    /**
     * A built-in "all in" entry with count -1, inserted at position 1 of the gift list when it is
     * enabled.
     */
    private GiftTpls allInGift = new GiftTpls();
    /**
     * Both statics are set when the class loads, so ResourceConfig and the ShowSelfApp instance
     * must be ready before this class is first used.
     */
    public static final String allInName = ResourceConfig.getConstantString("room.send.gift.num.select.allin.name");
    public static final int itemHeight = (int)ShowSelfApp.getInstance().getResources().getDimension(R.dimen.room_gift_popup_item_height);
    private boolean allInEnabled;
    private boolean userMode;

    private CountSelectionListener listener;
    private ListBaseBinding binding;


    public GiftCountAndUserView(Context context, AttributeSet attrs) {
        super(context, attrs);

        allInGift.note = allInName;
        allInGift.count = -1;
        allInGift.gifttpl_id = 1029;
        // Enabled only when the configured int is exactly 1.
        allInEnabled = ResourceConfig.getConstantInt("room.send.gift.num.select.allin.enable") == 1;

        activity = (AudioShowActivity) context;

        binding = DataBindingUtil.inflate(LayoutInflater.from(context),R.layout.layout_gift_popup_window,this,true);

        binding.listView.setBackground(RoundedDrawableFactory.createRoundDrawableFromUrl("#f2403b56",5));

        // The divider consumes its own clicks, so tapping it does not reach the overlay's outer
        // click, which would dismiss the popup.
        binding.dividerView.setOnClickListener(GiftCountAndUserView::ignoreClick);

        // The whole overlay is a click target: taps that the list does not consume land here and
        // close the popup.
        this.setOnClickListener(this::onOuterClick);
        setVisibility(GONE);
    }

    public void dismiss() {
        // Acts, and notifies the listener, only while the popup is shown; onVisibilityChanged
        // receives the current mode, not a visibility.
        if (isShown()) {
            setVisibility(GONE);
            if (listener != null) {
                listener.onVisibilityChanged(userMode);
            }
        }
    }

    public void setData(ArrayList<GiftTpls> giftList, ArrayList<UserBean> userList) {
        gifts = giftList;
        users = userList;
    }

    public void show(boolean userMode, View parent, boolean isFixedSender, int count) {
        // already shown for request mode
        if (this.userMode == userMode && binding.listView.isShown()) {
            return;
        }

        this.userMode = userMode;

        // Sizing comes first because the position below is computed from these returned sizes, not
        // from a measured layout.
        int[] sizes = resizePopup(binding.listView, userMode);
        setupList(binding.listView, userMode, isFixedSender, count);

        int[] loc = new int[2];
        parent.getLocationInWindow(loc);
        // Example: an anchor at x=300 that is 100 wide, with a popup 110dp wide converted to 220
        // px, gives x = 300 + 50 - 110 = 240, centered over the anchor. y puts the popup's bottom
        // 10dp above the anchor's top.
        int x = loc[0] + parent.getWidth() / 2 - sizes[0] / 2;
        int y = loc[1] - sizes[1] - DensityUtils.dp2px(10);

        // Window coordinates are used as margins, so the popup lines up with the anchor only when
        // this overlay's origin matches the window's.
        ConstraintLayout.MarginLayoutParams layoutParams = (ConstraintLayout.MarginLayoutParams) binding.listView.getLayoutParams();
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;

        setVisibility(VISIBLE);
    }

    public void setListener(CountSelectionListener listener) {
        this.listener = listener;
    }

    public interface CountSelectionListener {

        void onVisibilityChanged(boolean isShown);

        void onModeChanged(int newMode);

        void onTextSelected(int uid, String nickName);

        void onCountSent(int giftId, int count);

        void onDialogClosed(int visibility);
    }

    private int[] resizePopup(View listView, boolean userMode) {
        int width, height;
        if (userMode) {
            width = DensityUtils.dp2px(110);

            // At most five rows are shown: 3 users give 3 × itemHeight, 8 give 5 × itemHeight with
            // scrolling, and an empty list gives a height of 0.
            if (users.size() < 5) {
                height = itemHeight * users.size();
            } else {
                height = itemHeight * 5;
            }
        } else {
            width = DensityUtils.dp2px(71);
            // Gift mode is always five rows tall.
            height = itemHeight * 5;
        }

        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        lp.width = width;
        lp.height = height;

        return new int[]{width, height};
    }

    private static void ignoreClick(View v) {
        // don't allow event to pass to parent
    }

    private void setupList(ListView listView, boolean userMode, boolean isFixedSender, int count) {
        AdapterView.OnItemClickListener listener;
        if (userMode) {
            listView.setAdapter(new UserAdapter(activity, R.layout.show_gift_popup_item, users));
            listener = (AdapterView.OnItemClickListener) (parent, v, i, l) -> onUserItemClick(parent, v, i, l);
        } else {
            ArrayList<GiftTpls> giftList = gifts;

            // Works on a copy, so the inserted entry never changes the shared gifts list; add at
            // index 1 needs the list to already hold at least one gift.
            if (isFixedSender && allInEnabled) {
                giftList = new ArrayList<>(giftList);
                giftList.add(1, allInGift);
            }

            listView.setAdapter(new GiftTplAdapter(activity, R.layout.show_gift_popup_item, giftList));
            listener = (parent, v, i, l) -> {
                // count comes from the show call and prefills the custom quantity dialog.
                onGiftItemClick(count, parent, v, i, l);
            };
        }

        listView.setOnItemClickListener(listener);
    }

    private void onUserItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (Debouncer.forKey(0).acquire()) {
            return;
        }

        // The position indexes users directly, because UserAdapter was built from this same list.
        UserBean bean = users.get(position);
        listener.onTextSelected(bean.getUid(), bean.getNickname());

        dismiss();
    }

    private void onOuterClick(View view) {
        dismiss();
    }

    private void onGiftItemClick(int count, AdapterView<?> parent, View view, int position, long id) {
        // The bean comes from the item view's tag, not from the position, so GiftTplAdapter must
        // tag each row with its GiftTpls.
        GiftTpls bean = (GiftTpls) view.getTag();

        int giftId = bean.gifttpl_id;
        int giftCount = bean.count;

        // Only a count of 0 opens the dialog; any other count, including -1 for the all-in entry,
        // is sent directly.
        if(giftCount == 0)
        {
            showCountDialog(giftId, count);
        }
        else
        {
            listener.onCountSent(giftId, giftCount);
        }

        // Runs after either branch, so the popup closes while the dialog is open.
        dismiss();
    }

    private void showCountDialog(final int giftId, int count) {
        // GONE is signaled when the dialog opens and 0, which is View.VISIBLE, when it is
        // dismissed.
        listener.onDialogClosed(View.GONE);

        View view = LayoutInflater.from(activity).inflate(R.layout.show_defined_giftnum_layout, null);

        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.showDialogWithStyle(activity, view, 1f, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, 0, R.style.dialog_transparent);

        // HIDE_BOTTOM here is paired with SHOW_BOTTOM in the dismiss listener.
        EventBus.getDefault().post(new MiscEvent(MiscEvent.MiscAction.HIDE_BOTTOM));

        final EditText editText = (EditText) view.findViewById(R.id.et_defined_giftnum);

        dialogHelper.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventBus.getDefault().post(new MiscEvent(MiscEvent.MiscAction.SHOW_BOTTOM));
                listener.onDialogClosed(0);

                // 在数量为空的情况下取消选择框时
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    // A dialog closed with empty input, by cancel or by confirming nothing,
                    // switches the mode to 1.
                    listener.onModeChanged(1);
                }
            }
        });

        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

		/* 显示上次选择的结果 */
        if (count > 0) {
            // Prefills the previous positive count and moves the cursor to the end of it.
            editText.setText(count + "");
            editText.setSelection(editText.getText().length());
        }

		/* 弹出软键盘 */
        final InputMethodManager systemService = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // showSoftInput runs 100 ms later on the Looper of the thread that opened the dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                systemService.showSoftInput(editText, 0);
            }
        }, 100);

        TextView tvSure = (TextView) view.findViewById(R.id.tv_defined_sure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = editText.getText().toString();
                if (!TextUtils.isEmpty(num)) {
                    Integer giftNum = ResourceConfig.toInteger((Object) num);
                            // Example: "12000" shows the toast and returns before dismiss, so the
                            // dialog stays open.
                            if (giftNum > 9999) {
                                Utils.showToast("礼物数量至多9999");
                                return;
                            }
                            // An entry of 0 is sent as 1.
                            final int fGiftNum = giftNum == 0 ? 1
                                    : giftNum;

                            listener.onCountSent(giftId, fGiftNum);
                }
                // Dismisses on confirm even with empty input, and the dismiss listener then calls
                // onModeChanged(1).
                dialogHelper.dismiss();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
				/* 输入的上限是9999 */
                if (s != null) {
                    String input = s.toString();
                    if (!TextUtils.isEmpty(input)) {
                        // Clamps any value above 9999 to "9999" and moves the cursor to the end;
                        // setText calls this watcher again, but 9999 passes the check, so it stops
                        // there.
                        if (ResourceConfig.toInteger((Object) input) > 9999) {
                            editText.setText("9999");
                            editText.setSelection("9999".length());
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Nothing to do
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Nothing to do
            }
        });
    }
}
