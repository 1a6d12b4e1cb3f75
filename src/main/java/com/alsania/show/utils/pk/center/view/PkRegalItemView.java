/*
 * One avatar slot in a top-three contributor row, styled by team and rank. setupTeam stores the
 * team and zero-based rank and sets the avatar frame, the border and the rank badge; bind loads a
 * contributor's avatar and shows either an MVP badge or the rank number; reset clears the avatar
 * and restores the numbered badge.
 */
package com.alsania.show.utils.pk.center.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.teltezo.ui.binding.PkRegalItemBinding;
import com.alsania.domain.PkRegalBean;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.DrawableUtils;
import com.alsania.utils.RoundedDrawableFactory;
import com.alsania.utils.ScaledImageListener;

public class PkRegalItemView extends ConstraintLayout {
    private ImageLoader imageLoader;
    private PkRegalItemBinding binding;
    private int rank;
    private boolean ally;

    public PkRegalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_pk_regal_item_layout, this, true);
        imageLoader = ImageLoader.getInstance(context);
    }

    private Drawable getRankDrawable() {
        String color = ally ? "#2344FF" : "#ff2e82";
        return RoundedDrawableFactory.createRoundDrawableFromUrl(color, 2.5f);
    }

    public void reset() {
        binding.avatarImage.setImageDrawable(null);
        binding.rankText.setBackground(getRankDrawable());
        // The rank is zero-based but shown one-based, so rank 0 reads "1".
        binding.rankText.setText((rank + 1) +"");
    }

    public void bind(PkRegalBean pkRegal, int total) {
        // A null entry clears the avatar but leaves the rank badge as it was.
        if (pkRegal == null) {
            binding.avatarImage.setImageDrawable(null);
        } else {
            imageLoader.displayImage(pkRegal.getAvatar(), binding.avatarImage, R.drawable.rank_item_head_icon_default, new ScaledImageListener(binding.avatarImage));
            // winMax 1 swaps the number for the MVP drawable; any other value restores the number
            // and team badge, undoing an earlier MVP state.
            if (pkRegal.getWinMax() == 1) {
                binding.rankText.setText(null);
                binding.rankText.setBackgroundResource(R.drawable.room_pk_regal_bg_icon_mvp);
            } else {
                binding.rankText.setText((rank + 1) +"");
                binding.rankText.setBackground(getRankDrawable());
            }
        }
        // The list size is stored under the view's id as the key; View.setTag(int, Object) throws
        // IllegalArgumentException unless the key is an application resource id.
        setTag(getId(), total);
    }

    public void setupTeam(boolean ally, int rank) {
        this.ally = ally;
        this.rank = rank;
        // The plain tag carries the ally flag, separate from the keyed tag that bind sets.
        setTag(ally);
        binding.avatarFrame.setBackgroundResource(ally ? R.drawable.room_pk_regal_bg_ally_avatar : R.drawable.room_pk_regal_bg_enemy_avatar);
        // getLayoutParams().width is the declared width, which is negative for match_parent or
        // wrap_content, so the border view needs a fixed width.
        binding.avatarBorder.setBackground(DrawableUtils.createRoundedDrawable(binding.avatarBorder.getLayoutParams().width / 2, "#00000000", ally ? "#6dc9ff" : "#de004b", DensityUtils.dp2px(1f)));
        binding.rankText.setBackground(getRankDrawable());
        binding.rankText.setText((rank + 1) + "");
    }

    public void setOnItemClickListener(OnClickListener clickListener) {
        setOnClickListener(clickListener);
    }
}
