/*
 * Shows a tab strip over a ViewPager of four ArmySubFragment pages, built with type arguments 0 to
 * 3. A title-bar button opens a function dialog filled with data from the page on screen. The
 * fragment registers with EventBus in onCreate and unregisters in onDestroy; its subscriber
 * changes the title image, enables the button or sets a tag's visibility. The ready flag, set at
 * the end of initViews, keeps updateTitleBar from touching views before they exist.
 */
package com.alsania.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.jumei.ui.R;
import com.alsania.ui.adapter.FragmentListAdapter;
import com.alsania.domain.event.NamedValue;
import com.alsania.fragment.army.ArmySubFragment;
import com.alsania.image.DialogHelper;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.ArmyFunctionDialog;
import com.alsania.view.tab.EqualSpaceTab;
import com.alsania.utils.Debouncer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArmyFragment extends BaseFragment implements View.OnClickListener {
    private ViewPager viewPager;
    private FragmentListAdapter pagerAdapter;
    private RelativeLayout titleRight;
    private ImageView titleImage;
    private ArmyFunctionDialog popup;
    private Dialog loadingDialog;

    /**
     * False until initViews has built the views; updateTitleBar returns early while it is false.
     */
    private boolean ready = false;

    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.fragment_army_main, null);
    }

    @Override
    protected void initViews() {
        titleRight = (RelativeLayout) findViewById(R.id.layout_army_title_right);
        titleImage = (ImageView) findViewById(R.id.imageView_army_title_right);
        titleRight.setOnClickListener(this);
        EqualSpaceTab tab = (EqualSpaceTab) findViewById(R.id.tb_army);
        String[] titles = getResources().getStringArray(R.array.army_category);
        tab.setConfig(new EqualSpaceTab.TabConfig().setTitles(titles).setBottomMargin(9).setTextSize(15)
                .setIndicatorColor(R.color.store_user_name_color).setNormalColor(R.color.color_light_black).setSelectedColor(R.color.room_dialog_select_text_color));
        // Tab 0 is selected at start, matching the ViewPager's initial page.
        tab.selectTab(0);//设置默认选中

        viewPager = (ViewPager) findViewById(R.id.vp_army);
        // Pages are added in type order 0, 1, 2, 3, so pager position equals the type argument.
        List<BaseFragment> temp = new ArrayList<>();
        ArmySubFragment fragment1 = new ArmySubFragment();
        Bundle b1 = new Bundle();
        b1.putInt("type", 0);
        fragment1.setArguments(b1);
        temp.add(fragment1);
        ArmySubFragment fragment2 = new ArmySubFragment();
        Bundle b2 = new Bundle();
        b2.putInt("type", 1);
        fragment2.setArguments(b2);
        temp.add(fragment2);
        ArmySubFragment fragment3 = new ArmySubFragment();
        Bundle b3 = new Bundle();
        b3.putInt("type", 2);
        fragment3.setArguments(b3);
        temp.add(fragment3);
        ArmySubFragment fragment4 = new ArmySubFragment();
        Bundle b4 = new Bundle();
        b4.putInt("type", 3);
        fragment4.setArguments(b4);
        temp.add(fragment4);
        // A limit of 4 exceeds the three other pages, so every page is kept once created instead
        // of being rebuilt when swiping.
        viewPager.setOffscreenPageLimit(4);

        pagerAdapter = new FragmentListAdapter(getChildFragmentManager(), temp);
        viewPager.setAdapter(pagerAdapter);

        tab.setUpWithViewPager(viewPager);

        ready = true;
        updateTitleBar();
    }

    public void updateTitleBar() {
        if (!ready)
            return;
        // Gives the placeholder view at the top the status bar's height, then colours it with
        // R.color.WhiteColor through StatusBarUtils.
        View titleBar = findViewById(R.id.view_immersive_title_bar);
        LinearLayout.LayoutParams titleBarParams = (LinearLayout.LayoutParams) titleBar.getLayoutParams();
        titleBarParams.height = StatusBarUtils.getStatusBarHeight();// 重设置title部分的高度
        StatusBarUtils.setStatusBarColor(getActivity(), titleBar, R.color.WhiteColor, true);
    }

    public void showPopup() {
        // Reads member, role and hint data from the page on screen and keeps the dialog in popup,
        // so onPause can dismiss it and showOpenIcon can test it.
        ArmySubFragment fragment = (ArmySubFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        popup = DialogHelper.showArmyFunctionDialog(this, fragment.getUserStatus(), fragment.getMemberCount(), fragment.getMassCount(),
                fragment.getArmyGroupId(), fragment.getArmyName(), fragment.getMassHints(), fragment.getArmyRole());
    }

    public void showOpenIcon() {
        // Does nothing until a dialog has been shown at least once.
        if (popup != null) {
            titleImage.setImageResource(R.drawable.icon_army_title_open);
        }
    }

    public void showLoadingDialog() {
        // The cover dialog is sized from the title layout's measured height, which reads 0 if that
        // layout has not been measured yet.
        loadingDialog = DialogHelper.showArmyCoverDialog(getContext(), findViewById(R.id.layout_army_title).getMeasuredHeight());
    }

    /**
     * Runs on the main thread. Each event value used here must be an Integer, and for the
     * visibility event it is passed straight to setVisibility as a View visibility constant;
     * unknown names are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(NamedValue nv) {
        switch (nv.getName()) {
            case "ARMY_FRAGMENT_CHANGE_TITLE_IMAGE":
                titleImage.setImageResource(((Integer) nv.getValue()).intValue());
                break;
            case "ARMY_FRAGMENT_SHOW_RIGHT_BUTTON":
                titleRight.setClickable(true);
                break;
            case "ARMY_FRAGMENT_CONTROL_RIGHT_TAG_VISIBILITY":
                findViewById(R.id.textView_army_title_right_tag).setVisibility(((Integer) nv.getValue()).intValue());
                break;
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_army_title_right) {
            if (Debouncer.forKey(0).acquire()) {
                return;
            }
            // When the current page has no home info, a toast is shown and no dialog opens;
            // otherwise the title icon switches to the closed image before the dialog appears.
            if (((ArmySubFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).getHomeInfo() == null) {
                Utils.showToast(R.string.army_dialog_nodata);
            } else {
                titleImage.setImageResource(R.drawable.icon_army_title_close);
                showPopup();
            }
        }
    }

    @Override
    public void refreshData() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses an open dialog when the fragment pauses, so it does not stay over another
        // screen.
        if (popup != null)
            popup.dismiss();
    }
}
