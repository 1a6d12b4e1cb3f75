/*
 * Binds the gold-center PK panel from a single root view rather than an array, gathering a plain
 * background, PK progress, moment, result and contributor views, two score animations and a title.
 * The public constructor has mapBindings fill a 9-slot array from the ids in sViewsWithIds. The
 * private constructor casts each slot to its field type, clears the root's tag, stores this
 * binding there instead and requests the first rebind.
 */
package com.teltezo.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alsania.show.utils.pk.center.view.PkFatalMomentView;
import com.alsania.show.utils.pk.center.view.PkProgressBarView;
import com.alsania.show.utils.pk.center.view.PkRegalsView;
import com.alsania.show.utils.pk.center.view.PkResultView;
import com.alsania.show.view.PKScoreAnimationView;
import com.teltezo.ui.R;

/** Binding of layout/room_gold_center_pk_layout.xml: the gold-center PK panel. */
public class RoomGoldCenterPkLayoutBinding extends ViewDataBinding {
    /**
     * Each id's value is its index in the bindings array, so changing a number here means changing
     * the matching cast in the private constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.background, 1);
        sViewsWithIds.put(R.id.countdown_view, 2);
        sViewsWithIds.put(R.id.gift_view, 3);
        sViewsWithIds.put(R.id.result_view, 4);
        sViewsWithIds.put(R.id.rank_view, 5);
        sViewsWithIds.put(R.id.left_score, 6);
        sViewsWithIds.put(R.id.right_score, 7);
        sViewsWithIds.put(R.id.title_view, 8);
    }
    public final View background;
    public final PkProgressBarView countdownView;
    public final PkFatalMomentView giftView;
    public final PkResultView resultView;
    public final PkRegalsView rankView;
    public final PKScoreAnimationView leftScore;
    public final PKScoreAnimationView rightScore;
    public final TextView titleView;
    private long mDirtyFlags = -1L;

    public RoomGoldCenterPkLayoutBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private RoomGoldCenterPkLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // The casts are checked only at runtime: if a view with one of these ids is not of the
        // cast type, construction fails with ClassCastException.
        this.background = (View) bindings[1];
        this.countdownView = (PkProgressBarView) bindings[2];
        this.giftView = (PkFatalMomentView) bindings[3];
        this.resultView = (PkResultView) bindings[4];
        this.rankView = (PkRegalsView) bindings[5];
        this.leftScore = (PKScoreAnimationView) bindings[6];
        this.rightScore = (PKScoreAnimationView) bindings[7];
        this.titleView = (TextView) bindings[8];
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the single dirty bit under the lock, then calls requestRebind after the lock is
     * released, so scheduling never happens while the monitor is held.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        // The layout binds no variables: clearing the flags is all there is to do.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
