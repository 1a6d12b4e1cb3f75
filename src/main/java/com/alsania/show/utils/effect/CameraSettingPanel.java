/*
 * Builds and drives the anchor's camera settings popup, plus two dialogs it opens: a microphone
 * volume slider and a paged picker of magic props. The popup is inflated once on first show and
 * reused; its click listener flips the local torch, mute, mirror and camera flags, updates their
 * icons and text, and posts matching StreamEvent or MiscEvent messages on the EventBus. The panel
 * also subscribes to the bus in its constructor to track whether RTC is ready, which decides
 * whether the volume entry is clickable; unregisterEvents must be called to end that subscription.
 * The prop picker reads categories from magicCategories, loading them from config when the map is
 * empty.
 */
package com.alsania.show.utils.effect;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jumei.ui.R;
import com.media.beauty.PropItem;
import com.media.beauty.adapter.MagicPropPagerAdapter;
import com.media.live.StatusInfo;
import com.alsania.image.ResourceConfig;
import com.alsania.show.event.MiscEvent;
import com.alsania.show.event.RtcStateEvent;
import com.alsania.show.event.StreamEvent;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.alsania.utils.Debouncer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 摄像头设置面板
 */
public class CameraSettingPanel {

    /**
     * Owning activity, used for resources, inflation, dialogs and as the Context for views built
     * in code.
     */
    private Activity activity;

    // 开关状态验证
    private boolean torchOn = false;
    /**
     * Flipped by each accepted tap on the turn entry; the torch can only be toggled while this is
     * false.
     */
    private boolean cameraOn = true;
    /**
     * Flipped by the mirror entry; the mirror event carries the inverse of this flag.
     */
    private boolean mirrorOn = true;

    // 麦克风静音
    public boolean muted;

    /**
     * Created lazily by the first showCameraSettingPopup call and reused; while it is null the
     * view fields below are also unset.
     */
    private PopupWindow settingPopup;
    private CameraSettingClickListener clickListener;

    /**
     * These layouts, icons and texts are looked up once when the popup is first built and are read
     * later by the click listener.
     */
    private LinearLayout magicLayout;
    private LinearLayout voiceLayout;
    private LinearLayout micoLayout;
    private LinearLayout flashLayout;
    private LinearLayout mirrorLayout;
    private LinearLayout turnLayout;
    private LinearLayout beautyLayout;

    private ImageView flashIcon;
    private ImageView micoIcon;

    private TextView flashText;
    private TextView micoText;
    private TextView mirrorText;
    private TextView cameraText;
    private ImageView cameraIcon;

    /**
     * Replaced by each showMagicDialog call, so it refers only to the most recent prop dialog.
     */
    private DialogHelper dialog;

    /**
     * These three views are re-fetched from a freshly inflated dialog each time showMagicDialog
     * runs; the tab listener and page listener work on whichever set is current.
     */
    private ViewPager magicViewPager;
    private LinearLayout magicTabLayout;

    /**
     * Copy of the first category's props, taken when the prop dialog opens.
     */
    private ArrayList<PropItem> magicProps;
    /**
     * Category name to prop list; insertion order fixes the order of the tabs, and the first entry
     * is the tab selected on open.
     */
    public LinkedHashMap<String, ArrayList<PropItem>> magicCategories = new LinkedHashMap<String, ArrayList<PropItem>>();

    private RadioGroup dotGroup;
    /**
     * Created by the first dot added and then shared by every later dot.
     */
    private RadioGroup.LayoutParams dotLayoutParams;

    /**
     * Time in milliseconds of the last accepted camera switch, used for the one-second throttle.
     */
    private long lastSwitchTime;
    /**
     * Set by the RTC state event; read each time the popup is shown.
     */
    private boolean rtcReady;
    /**
     * Upper end of the volume slider range.
     */
    private final int maxVolume = 100;

    /**
     * Number of prop pages, and so of indicator dots, for the tab currently shown.
     */
    private int dotCount = 0;

    /**
     * Registers with the EventBus at construction so RTC state events arrive from the start.
     */
    public CameraSettingPanel(Activity activity) {
        this.activity = activity;
        EventBus.getDefault().register(this);
    }

    /**
     * 麦克风音量调节
     */
    private void showVoiceDialog(int volume) {
        // Shows the volume slider in a centred 250 by 116 dp dialog. User moves map the slider's 0
        // to 100 onto a code of 20 to 100 by code = 20 + progress × 80 / 100; for example progress
        // 50 gives 20 + 40 = 60. The code is stored in StatusInfo.DEFAULT_CODE and posted as a
        // StatusInfo event at each move.
        View view = LayoutInflater.from(ShowSelfApp.getInstance()).inflate
                (R.layout.camera_setting_voice_layout, null);
        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.showDialogWithStyle(activity, view, 1.0f, Gravity.CENTER, DensityUtils.dp2px(ShowSelfApp
                        .getInstance(),
                250), DensityUtils.dp2px(ShowSelfApp.getInstance(), 116), 0, R.style.dialog_transparent);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.voice_setting_seekbar);
        seekBar.setMax(maxVolume);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic changes, such as the setProgress call below, are ignored so they
                // post no event.
                if (!fromUser) {
                    return;
                }
                StatusInfo.DEFAULT_CODE = (int) (20 + (float) progress * 80.0f / 100);
                EventBus.getDefault().post(new StatusInfo(StatusInfo.DEFAULT_CODE, "IS_VOLUNE_TYPE"));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Setting the progress after the listener is attached fires onProgressChanged once, which
        // is ignored because it does not come from the user.
        seekBar.setProgress(volume);
    }

    /**
     * Adds one radio button per page to dotGroup and checks the first one; with zero or one page
     * no dots are added, so a single page shows no indicator.
     */
    private void addDots(Activity activity, int dotCount) {
        if (dotCount > 1) {
            for (int i = 0; i < dotCount; i++) {
                RadioButton radioButton = new RadioButton(activity);
                radioButton.setBackgroundResource(R.drawable.show_gift_radio);
                // Layout params are built once, 6 by 6 dp with a 10 dp left margin, and reused for
                // every dot.
                if (dotLayoutParams == null) {
                    dotLayoutParams = new RadioGroup.LayoutParams
                            (DensityUtils.dp2px(6), DensityUtils.dp2px(6));
                    dotLayoutParams.leftMargin = DensityUtils.dp2px(activity, 10);
                }
                radioButton.setLayoutParams(dotLayoutParams);
                dotGroup.addView(radioButton);
            }
            ((RadioButton) dotGroup.getChildAt(0)).setChecked(true);
        }
    }

    /**
     * Builds the prop dialog from a new inflation: one tab button per category, in map order, then
     * the pager filled with the first category. Callers only reach it with at least one category,
     * which the getChildAt(0) lookup below depends on.
     */
    private void showMagicDialog() {
        dialog = new DialogHelper();
        View v = View.inflate(activity, R.layout.show_magic_prop_dialog, null);
        magicTabLayout = (LinearLayout) v.findViewById(R.id.ll_show_addtab);
        magicViewPager = (ViewPager) v.findViewById(R.id.vp_show_magic_prop_scroll);
        dotGroup = (RadioGroup) v.findViewById(R.id.radioGroup);
        // The dot group starts empty so addDots only ever holds the dots for the tab being shown.
        dotGroup.removeAllViews();
        MagicTabClickListener mTabListener = new MagicTabClickListener(activity);
        if (magicCategories != null) {
            Iterator<Map.Entry<String, ArrayList<PropItem>>> entries
                    = magicCategories.entrySet().iterator();
            while (entries.hasNext()) {
                // Each tab is 50 by 24 dp with 7 dp margins on both sides, centred vertically in
                // the tab row.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        DensityUtils.dp2px(50), DensityUtils.dp2px(24));
                params.gravity = Gravity.CENTER_VERTICAL;
                params.leftMargin = DensityUtils.dp2px(7);
                params.rightMargin = DensityUtils.dp2px(7);
                Map.Entry<String, ArrayList<PropItem>> entry = entries.next();
                String key = entry.getKey();
                // 设置按钮
                final Button button = new Button(activity);
                button.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
                button.setText(key);
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(12));
                button.setTextColor(Color.parseColor("#d4d4d4"));
                button.setSingleLine();
                // The whole map entry is stored as the tag so the tab listener can read both the
                // category name and its prop list from the clicked button.
                button.setTag(entry);
                button.setPadding(0, 0, 0, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Clearing the state list animator removes the default press elevation
                    // animation, which exists only from Lollipop on.
                    button.setStateListAnimator(null);
                }
                button.setOnClickListener(mTabListener);
                magicTabLayout.addView(button, params);
            }
            // The first tab starts selected, styled like a tab chosen by the tab listener.
            Button firstButton = (Button) magicTabLayout.getChildAt(0);
            firstButton.setBackgroundResource(R.drawable.show_magic_prop_tab_select);
            firstButton.setTextColor(Color.WHITE);
            String firstTabName = firstButton.getText().toString();
            magicProps = new ArrayList<PropItem>();
            magicProps.addAll(magicCategories.get(firstTabName));
            // Pages hold eight props each, so the page count is size / 8 rounded up; for example
            // 17 props give 17 / 8 + 1 = 3 pages, and 16 props give exactly 2.
            dotCount = magicProps.size() % 8 == 0 ? magicProps.size() / 8
                    : magicProps.size() / 8 + 1;
            addDots(activity, dotCount);
            magicViewPager.setOnPageChangeListener(new DotIndicatorListener());
            magicViewPager.setAdapter(new MagicPropPagerAdapter(activity, magicProps, firstTabName));
            // Keeping as many offscreen pages as there are pages keeps every page of the category
            // alive in the pager.
            magicViewPager.setOffscreenPageLimit(dotCount);
        }
        dialog.showDialogWithStyle(activity, v, 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, R.style
                .dialog_transparent);
    }

    /**
     * 注销通信总线
     */
    public void unregisterEvents() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows the settings popup centred above the given anchor view, building it and wiring its
     * entries on the first call only.
     */
    public void showCameraSettingPopup(View view) {
        if (settingPopup == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(R.layout.camera_setting_layout, null);

            settingPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            micoLayout = (LinearLayout) contentView.findViewById(R.id.lv_camera_mico);
            mirrorLayout = (LinearLayout) contentView.findViewById(R.id.lv_camera_mirror);
            beautyLayout = (LinearLayout) contentView.findViewById(R.id.lv_camera_beauty);
            turnLayout = (LinearLayout) contentView.findViewById(R.id.lv_camera_turn);
            flashLayout = (LinearLayout) contentView.findViewById(R.id.lv_camera_flash);

            micoIcon = (ImageView) contentView.findViewById(R.id.iv_mico);
            flashIcon = (ImageView) contentView.findViewById(R.id.iv_flash);
            cameraIcon = (ImageView) contentView.findViewById(R.id.iv_camera);
            cameraText = (TextView) contentView.findViewById(R.id.tv_camera);

            flashText = (TextView) contentView.findViewById(R.id.tv_flash);
            mirrorText = (TextView) contentView.findViewById(R.id.tv_Mirror);
            micoText = (TextView) contentView.findViewById(R.id.tv_mico);

            magicLayout = (LinearLayout) contentView.findViewById(R.id.lv_camera_magic);
            voiceLayout = (LinearLayout) contentView.findViewById(R.id.lv_camera_voice);
            // The volume entry starts hidden and is relabelled with the volume text, since it
            // shares a layout with the other entries.
            voiceLayout.setVisibility(View.GONE);
            TextView tv = (TextView) voiceLayout.findViewById(R.id.tv_camera_setting);
            tv.setText(R.string.camera_setting_voice_tex);

            clickListener = new CameraSettingClickListener();

            voiceLayout.setOnClickListener(clickListener);
            magicLayout.setOnClickListener(clickListener);
            flashLayout.setOnClickListener(clickListener);
            mirrorLayout.setOnClickListener(clickListener);
            turnLayout.setOnClickListener(clickListener);
            beautyLayout.setOnClickListener(clickListener);
            micoLayout.setOnClickListener(clickListener);
        }
        // Refreshed on every show, so an RTC state change between shows is reflected in the icon
        // and clickability.
        ImageView iconSetting = (ImageView) voiceLayout.findViewById(R.id.iv_camera_setting);
        if (rtcReady) {
            iconSetting.setImageResource(R.drawable.icon_camera_setting_voice);
            voiceLayout.setClickable(true);
        } else {
            iconSetting.setImageResource(R.drawable.icon_camera_setting_voice_closed);
            voiceLayout.setClickable(false);
        }

        // 使其聚集
        settingPopup.setFocusable(true);
        settingPopup.setOutsideTouchable(true);
        // 设置允许在外点击消失
        settingPopup.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];
        view.getLocationInWindow(location);
        View viewContent = settingPopup.getContentView();
        // Measuring with zero specs (unspecified mode) yields the popup's natural size before it
        // is shown, which the position maths needs.
        viewContent.measure(0, 0);
        // Centres the popup horizontally over the anchor; for an anchor at x 100 and width 40 and
        // a popup 200 wide, x = 100 + 20 − 100 = 20.
        int x = location[0] + view.getWidth() / 2 - viewContent.getMeasuredWidth() / 2;
        // Puts the popup's bottom edge at the anchor's top, then moves it down by two fifths of
        // the triangle side so the pointer overlaps the anchor.
        int y = (int) (location[1] - viewContent.getMeasuredHeight() +
                activity.getResources().getDimension(R.dimen.camera_setting_triangle_length_of_side)
                        * 2 / 5);
        settingPopup.showAtLocation(view, Gravity.TOP | Gravity.LEFT, x, y);
    }

    /**
     * Handles taps on all popup entries, dispatching on the entry's view id.
     */
    class CameraSettingClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // When the debouncer for key 0 reports true the tap is dropped; the prop tab listener
            // uses the same key, so the two share one debounce.
            if (Debouncer.forKey(0).acquire()) {
                return;
            }
            switch (view.getId()) {
                case R.id.lv_camera_flash:
                    // While cameraOn is true the flash entry does nothing.
                    if (cameraOn) {
                        return;
                    } else {
                        if (torchOn) {
                            torchOn = false;
                            flashIcon.setBackgroundResource(R.drawable.flash_off_icon);
                            flashText.setText(activity.getResources().getString(R.string.flash_open));
                        } else {
                            torchOn = true;
                            flashIcon.setBackgroundResource(R.drawable.flash_on_icon);
                            flashText.setText(activity.getResources().getString(R.string
                                    .flash_close));
                        }
                        // The new torch state is posted after the icon and text are updated.
                        EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamAction
                                .TOGGLE_TORCH, new StreamEvent.StreamData(torchOn)));
                    }
                    break;
                case R.id.lv_camera_mico:
                    // Toggles muted, shows the opposite action as the label, and posts the new
                    // mute state.
                    if (muted) {
                        muted = false;
                        micoIcon.setBackgroundResource(R.drawable.mico_on_icon);
                        micoText.setText("关麦");
                    } else {
                        muted = true;
                        micoIcon.setBackgroundResource(R.drawable.mico_off_icon);
                        micoText.setText("开麦");
                    }
                    EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamAction
                            .SET_MUTE_AUDIO, new StreamEvent.StreamData(muted)));
                    break;
                case R.id.lv_camera_mirror:
                    // Mirror changes are taken only while cameraOn is true; each change shows a
                    // toast and closes the popup.
                    if (cameraOn) {
                        String text;
                        if (mirrorOn) {
                            // 如果开启镜像
                            mirrorOn = false;
                            mirrorText.setText("开启镜像");
                            text = "镜像已关闭，现在观众与您看到的视频是相反的！";
                        } else {
                            mirrorOn = true;
                            mirrorText.setText("关闭镜像");
                            text = "镜像已开启,现在观众与您看到的视频是一致的！";
                        }
                        Utils.showToast(text);
                        EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamAction
                                .SET_CAMERA_MIRROR, new StreamEvent.StreamData(!mirrorOn)));
                        if (settingPopup != null) {
                            settingPopup.dismiss();
                        }
                    } else return;
                    break;
                case R.id.lv_camera_turn:
                    // The switch is throttled to one per second; a tap within that window changes
                    // nothing.
                    long current = System.currentTimeMillis();
                    if (current - lastSwitchTime < 1000) {
                        return;
                    }
                    lastSwitchTime = current;
                    if (cameraOn) {
                        cameraOn = false;
                        cameraIcon.setBackgroundResource(R.drawable.camera_off);
                    } else {
                        cameraOn = true;
                        cameraIcon.setBackgroundResource(R.drawable.camera_on);
                        // Returning to cameraOn turns a lit torch off, updates its icon and text,
                        // and posts the torch-off event before the camera switch event.
                        if (torchOn) {
                            torchOn = false;
                            flashIcon.setBackgroundResource(R.drawable.flash_off_icon);
                            flashText.setText(activity.getResources().getString(R.string.flash_open));
                            EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamAction.TOGGLE_TORCH, new
                                    StreamEvent.StreamData(torchOn)));
                        }
                    }
                    // The switch event is posted on every accepted tap, whichever way cameraOn
                    // moved.
                    EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamAction.SWITCH_CAMERA));
                    break;
                case R.id.lv_camera_magic:
                    if (settingPopup != null) {
                        settingPopup.dismiss();
                    }
                    // An empty category map is first filled from config, which opens the dialog
                    // itself if anything was loaded.
                    if (magicCategories != null && magicCategories.size() > 0) {
                        showMagicDialog();
                    } else {
                        loadMagicCategories();
                    }
                    break;
                case R.id.lv_camera_voice:
                    if (settingPopup != null) {
                        settingPopup.dismiss();
                    }
                    // The slider opens at the last stored StatusInfo.DEFAULT_CODE.
                    showVoiceDialog(StatusInfo.DEFAULT_CODE);
                    break;
                case R.id.lv_camera_beauty:
                    if (settingPopup != null) {
                        settingPopup.dismiss();
                    }
                    EventBus.getDefault().post(new MiscEvent(MiscEvent.MiscAction.SHOW_BEAUTY_SETTING));
                    break;
            }
        }
    }

    /**
     * Keeps the dots in step with the pager by checking the dot for the selected page, with the
     * page index taken modulo dotCount.
     */
    class DotIndicatorListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            ((RadioButton) dotGroup.getChildAt(i % dotCount)).setChecked(true);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * Switches the prop dialog to the tapped category: every tab is reset to the unselected style,
     * the tapped one is highlighted, and the dots and pager are rebuilt for its props.
     */
    class MagicTabClickListener implements View.OnClickListener {
        private Activity activity;
        public MagicTabClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (Debouncer.forKey(0).acquire()){
                return;
            }
            for (int i = 0; i < magicTabLayout.getChildCount(); i++) {
                magicTabLayout.getChildAt(i).setBackgroundDrawable(null);
                ((Button) magicTabLayout.getChildAt(i)).setTextColor(Color.parseColor("#d4d4d4"));
            }
            // The tag holds the category entry set by showMagicDialog.
            Map.Entry<String, ArrayList<PropItem>> entry = (Map.Entry<String, ArrayList<PropItem>>) v.getTag();
            String tabName = entry.getKey();
            // Old dots are cleared before the new category's page count adds fresh ones.
            dotGroup.removeAllViews();
            v.setBackgroundResource(R.drawable.show_magic_prop_tab_select);
            ((Button) v).setTextColor(Color.WHITE);
            ArrayList<PropItem> propInfo = (ArrayList<PropItem>) ((Map.Entry) v.getTag()).getValue();
            // Same eight-per-page rounding as in showMagicDialog.
            dotCount = propInfo.size() % 8 == 0 ? propInfo.size() / 8 : propInfo.size() / 8 + 1;
            addDots(activity, dotCount);
            magicViewPager.setAdapter(new MagicPropPagerAdapter(activity, propInfo, tabName));
            magicViewPager.setOffscreenPageLimit(dotCount);
        }
    }

    /**
     * Builds the face prop category from config and opens the prop dialog if any category exists
     * afterwards. The config value is a ';'-separated list of 'file,icon' pairs, each joined to
     * the configured root path; for example "a.bundle,a.png;b" yields one item for a, skips b for
     * having fewer than two parts, then adds the blank first item, for two in all.
     */
    public void loadMagicCategories() {
        String ff = "";
        try {
            ff = ResourceConfig.getConstantString("dy.room.lianmeng.files");
            String[] files = null;
            // An empty or missing config value leaves files null and skips loading.
            if (!TextUtils.isEmpty(ff)) {
                files = ff.split(";");
            }

            if (files != null && files.length > 0) {
                ArrayList<PropItem> mFireFilters = new ArrayList<PropItem>();
                String mRootPath = ResourceConfig.getConstantString("dy.room.lianmeng.root.path");
                for (int i = 0; i < files.length; i++) {
                    String file = files[i];
                    if (!TextUtils.isEmpty(file)) {
                        String[] tmp = file.split(",");
                        if (tmp != null && tmp.length > 1) {
                            PropItem beautyItem = new PropItem();
                            beautyItem.filePath = mRootPath + tmp[0];              //	lmFilePath
                            beautyItem.iconPath = mRootPath + tmp[1];              //	icon_fileName
                            beautyItem.type = 2;
                            mFireFilters.add(beautyItem);
                        }
                    }
                }
                // A blank item of the same type goes first in the list; it is added only when at
                // least one real item was parsed.
                if (mFireFilters.size() > 0) {
                    PropItem beautyItem = new PropItem();
                    beautyItem.type = 2;
                    mFireFilters.add(0, beautyItem);
                    // Put under a fixed name, so a later load replaces that category's list rather
                    // than adding a second tab.
                    magicCategories.put("脸萌", mFireFilters);
                }
            }
        } catch (Exception e) {
            // Any failure while parsing is printed and swallowed; the dialog still opens if other
            // categories are present.
            e.printStackTrace();
        }
        if (magicCategories != null && magicCategories.size() > 0) {
            showMagicDialog();
        }
    }

    /**
     * Runs on the main thread; only SET_RTC_STATE is handled, with its first argument as the new
     * ready flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJinShanPushEvent(RtcStateEvent event) {
        switch (event.getAction()) {
            case SET_RTC_STATE:
                rtcReady = (boolean) event.getArgs()[0];
                break;
        }
    }
}
