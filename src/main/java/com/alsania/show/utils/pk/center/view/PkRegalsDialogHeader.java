/*
 * Fills the dialog's top-contributor header with the nickname, the contribution value, the avatar
 * and a credit-level badge. A null bean leaves the header untouched. winMax 1 picks the MVP strip
 * at 162.5dp; any other value picks the champion strip at 91.5dp.
 */
package com.alsania.show.utils.pk.center.view;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.teltezo.ui.binding.DoubleImageBaseBinding;
import com.alsania.domain.PkRegalDialogBean;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Logger;
import com.alsania.utils.ScaledImageListener;
import com.alsania.utils.SizedImageListener;
import com.alsania.utils.Utils;
import com.alsania.image.ResourceConfig;

public class PkRegalsDialogHeader extends ConstraintLayout {
    private DoubleImageBaseBinding binding;
    private ImageLoader imageLoader;

    public PkRegalsDialogHeader(Context context) {
        super(context);
        imageLoader = ImageLoader.getInstance(context);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.pk_regals_dialog_header, this, true);
    }

    public void setData(PkRegalDialogBean data) {
        if (data != null) {
            if (data.getWinMax() == 1) {
                binding.bottomLine.setBackgroundResource(R.drawable.room_pk_regal_bg_winner_mvp);
                // The width is changed in place on the existing layout params rather than through
                // setLayoutParams.
                binding.bottomLine.getLayoutParams().width = DensityUtils.dp2px(162.5f);
            } else {
                binding.bottomLine.getLayoutParams().width = DensityUtils.dp2px(91.5f);
                binding.bottomLine.setBackgroundResource(R.drawable.room_pk_regal_bg_champion);
            }
            binding.subtitleText.setText(data.getNickname());
            // The contribution number is shown followed by a fixed "贡献值" suffix.
            binding.titleText.setText(data.getContribute() + "贡献值");
            imageLoader.displayImage(data.getAvatar(), binding.leftIcon, new ScaledImageListener(binding.leftIcon));
            // The badge URL comes from ResourceConfig for the user's credit level, and the image
            // loads with a SizedImageListener given 13dp.
            String creditUrl = ResourceConfig.getUserGradeHighlightImage(data.getCreditLevel());
            Logger.error("PkRegalsDialogHeader",creditUrl);
            imageLoader.displayImage(creditUrl, binding.rightIcon, new SizedImageListener(binding.rightIcon, DensityUtils.dp2px(13)));
        }
    }
}
