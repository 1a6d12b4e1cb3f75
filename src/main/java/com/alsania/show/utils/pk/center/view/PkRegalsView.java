/*
 * Panel with two rows of three contributor slots, ally and enemy, bound from two lists and played
 * in with a Lottie animation. initItems takes the slots from the binding and gives each its team
 * and a rank from 0 to 2. bindItems gives slot i list entry i and null to any slot past the list,
 * so lists longer than three are cut. show and showAnimated make the panel visible, rebind and
 * play the animation; hide makes it GONE and resets every slot; update only rebinds.
 */
package com.alsania.show.utils.pk.center.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.jumei.ui.R;
import com.teltezo.ui.binding.PkRegalsBinding;
import com.alsania.domain.PkRegalBean;

import java.util.ArrayList;

public class PkRegalsView extends ConstraintLayout {

    private PkRegalsBinding binding;
    private PkRegalItemView[] allyItems = new PkRegalItemView[3];
    private PkRegalItemView[] enemyItems = new PkRegalItemView[3];

    public PkRegalsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_pk_regals_layout, this, true);
        // The panel starts hidden until show or showAnimated is called.
        setVisibility(GONE);
        initItems();
    }

    private void bindItems(PkRegalItemView[] items, ArrayList<PkRegalBean> regals) {
        // A null list counts as empty, so all three slots get null and a total of 0. With two
        // entries, slots 0 and 1 are bound, slot 2 is cleared, and all three get total 2.
        int total = regals != null ? regals.size() : 0;
        for (int i = 0; i < items.length; i++) {
            if (i < total) {
                items[i].bind(regals.get(i), total);
            } else {
                items[i].bind(null, total);
            }
        }
    }

    private void initItems() {
        allyItems[0] = binding.allyFirst;
        allyItems[1] = binding.allySecond;
        allyItems[2] = binding.allyThird;
        for (int i = 0;i < allyItems.length;i++) {
            allyItems[i].setupTeam(true, i);
        }
        enemyItems[0] = binding.enemyFirst;
        enemyItems[1] = binding.enemySecond;
        enemyItems[2] = binding.enemyThird;
        // Both arrays hold three slots, so this loop bound also covers every enemy slot.
        for (int i = 0;i < allyItems.length;i++) {
            enemyItems[i].setupTeam(false, i);
        }
    }

    public void playAnimation() {
        // setAnimation(String) loads this asset path again on each call before playing.
        binding.lottieView.setAnimation("lottie/room_pk_regals.json");
        binding.lottieView.playAnimation();
    }

    public void show(ArrayList<PkRegalBean> ally, ArrayList<PkRegalBean> enemy) {
        setVisibility(VISIBLE);
        updateLists(ally, enemy);
        playAnimation();
    }

    public void hide() {
        setVisibility(GONE);
        for (PkRegalItemView item : allyItems) {
            item.reset();
        }
        for (PkRegalItemView item : enemyItems) {
            item.reset();
        }
    }

    public void update(ArrayList<PkRegalBean> ally, ArrayList<PkRegalBean> enemy) {
        updateLists(ally, enemy);
    }

    public void showAnimated(ArrayList<PkRegalBean> ally, ArrayList<PkRegalBean> enemy) {
        setVisibility(VISIBLE);
        updateLists(ally, enemy);
        playAnimation();
    }

    public void updateLists(ArrayList<PkRegalBean> ally, ArrayList<PkRegalBean> enemy) {
        bindItems(allyItems, ally);
        bindItems(enemyItems, enemy);
    }

    /**
     * All six slots share one listener; a click can be traced to its team through the ally flag
     * each slot keeps as its tag.
     */
    public void setOnItemClickListener(OnClickListener listener) {
        for (PkRegalItemView item : allyItems) {
            item.setOnItemClickListener(listener);
        }
        for (PkRegalItemView item : enemyItems) {
            item.setOnItemClickListener(listener);
        }
    }
}
