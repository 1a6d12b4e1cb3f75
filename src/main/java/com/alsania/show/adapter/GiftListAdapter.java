/*
 * Binds one page of the gift panel into GiftItemViewHolder cells through BindingAdapter. bindItem
 * sets each cell's text, picture, count and badge. A gift whose state is 1 is treated as the
 * chosen one: its icon bounces, its container is marked selected, and applyCompactStyle(true)
 * gives it larger, fully white text. A tap is debounced and then sent to the PanelInfoCallback
 * with the gift's details and its index across pages, pageIndex × GiftManager.pageSize + position.
 * updateGifts replaces the data through setItems and redraws.
 */
package com.alsania.show.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.jumei.ui.R;
import com.teltezo.ui.binding.GiftItemViewHolder;
import com.alsania.image.ImageLoaderHelper;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.utils.GiftManager;
import com.alsania.show.utils.PanelInfoCallback;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.DrawableStateUtils;
import com.alsania.utils.DrawableUtils;
import com.alsania.utils.RoundedDrawableFactory;
import com.alsania.utils.Utils;
import com.alsania.utils.ViewUtils;
import com.alsania.utils.Debouncer;

import java.util.List;

public class GiftListAdapter extends BindingAdapter<GiftBean, GiftItemViewHolder> {

    /**
     * Receives the tapped gift's details from GiftClickListener.
     */
    private PanelInfoCallback giftSelectListener;
    /**
     * Must not be null, because onClick calls source.equals. An empty value makes onClick pass the
     * gift id and true; any other value passes null and false.
     */
    private String source;
    /**
     * Page number of this adapter, used to turn a position on the page into an index across all
     * pages.
     */
    private int pageIndex;

    public GiftListAdapter(Context context, int itemViewLayout, List<GiftBean> data, int pageIndex,
                           String source, PanelInfoCallback giftSelectListener) {
        super(context, itemViewLayout, data);
        this.context = context;
        this.source = source;
        this.pageIndex = pageIndex;
        this.giftSelectListener = giftSelectListener;
    }

    /**
     * A true argument (the chosen gift) removes the icon's top margin, gives the divider 4dp of
     * bottom margin and 11dp of height, and sets 11dp price and 12dp opaque white name text. A
     * false argument restores a 5dp icon margin, a 9dp divider with no margin, 9dp and 10dp text,
     * and a partly transparent white name.
     */
    private void applyCompactStyle(GiftItemViewHolder holder, boolean showDivider) {
        if (showDivider) {
            ((ViewGroup.MarginLayoutParams) holder.icon.getLayoutParams()).topMargin = 0;
            ((ViewGroup.MarginLayoutParams) holder.divider.getLayoutParams()).bottomMargin = DensityUtils.dp2px(4f);
            holder.divider.getLayoutParams().height = DensityUtils.dp2px(11f);
            holder.priceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
            holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            holder.nameText.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            ((ViewGroup.MarginLayoutParams) holder.icon.getLayoutParams()).topMargin = DensityUtils.dp2px(5f);
            ((ViewGroup.MarginLayoutParams) holder.divider.getLayoutParams()).bottomMargin = 0;
            holder.divider.getLayoutParams().height = DensityUtils.dp2px(9f);
            holder.priceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f);
            holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
            holder.nameText.setTextColor(Color.parseColor("#CCFFFFFF"));
        }
        // Runs after bindItem's own badge logic, so this visibility is the one shown: hidden for
        // the chosen gift, visible for the others.
        holder.badge.setVisibility(ViewUtils.visibleOrGone(!showDivider));
    }

    /**
     * Starts only when the view has no animation attached, so binding the chosen gift again does
     * not restart the bounce. The icon grows from 1× to 1.4× around its centre in 100ms and moves
     * up by a quarter of its own height over 500ms. Fill-after keeps it enlarged and raised until
     * clearAnimation is called.
     */
    public void playBounceAnimation(View view) {
        if (view.getAnimation() == null) {
            AnimationSet animSet = new AnimationSet(view.getContext(), null);

            //放大
            ScaleAnimation scaleAnimation = new ScaleAnimation(
                    1f, 1.4f, 1f, 1.4f,
                    ScaleAnimation.RELATIVE_TO_SELF, .5f,
                    ScaleAnimation.RELATIVE_TO_SELF, .5f);
            scaleAnimation.setDuration(100);
            scaleAnimation.setFillAfter(true);
            animSet.addAnimation(scaleAnimation);

            //跳动
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -.25f);
            translateAnimation.setDuration(500);
            translateAnimation.setFillAfter(true);
            animSet.addAnimation(translateAnimation);

            // The bounce interpolator set on the whole set gives both motions their springy ease.
            animSet.setInterpolator(new BounceInterpolator());
            animSet.setFillAfter(true);
            view.startAnimation(animSet);
        }
    }

    @Override
    public void bindItem(GiftItemViewHolder holder, GiftBean item, View convertView, final int position) {
        ViewGroup.MarginLayoutParams cParam = (ViewGroup.MarginLayoutParams) holder.container.getLayoutParams();
        // Positions 0 to 3 get an 8dp top margin and later positions none; for example, position 3
        // gets 8dp and position 4 gets 0.
        if (position < 4) {
            cParam.topMargin = DensityUtils.dp2px(8f);
        } else {
            cParam.topMargin = 0;
        }
        Drawable background = holder.container.getBackground();
        // The selector background is built only when the container has none, so a recycled
        // container keeps the one it already has.
        if (background == null) {
            Drawable roundedDrawable = DrawableUtils.createRoundedDrawable(10f, "", "", 1f);
            Drawable urlDrawable = RoundedDrawableFactory.createRoundDrawableFromUrl("", 10f);
            Drawable selectorDrawable = DrawableStateUtils.createSelectorDrawable(roundedDrawable, urlDrawable);
            holder.container.setBackground(selectorDrawable);
        }
        holder.nameText.setText(item.getName());
        holder.priceText.setText(item.getPrice() + "");
        ImageLoaderHelper.loadImageSized(context, item.getOriginalUrl(), R.drawable.defalt_big_image, R.drawable.defalt_big_image, holder.icon);
        if (item.getGiftNum() > 0) {
            holder.countText.setVisibility(View.VISIBLE);
            holder.countText.setText(item.getGiftNum() + "");
        } else {
            holder.countText.setVisibility(View.GONE);
        }
        // The badge is hidden for the chosen gift or when there is no badge URL. Clearing the
        // drawable stops a recycled cell from keeping an old badge picture.
        if (item.getState() == 1 || TextUtils.isEmpty(item.getViewUrl())) {
            holder.badge.setVisibility(View.GONE);
            holder.badge.setImageDrawable(null);
        } else {
            holder.badge.setVisibility(View.VISIBLE);
            ImageLoaderHelper.loadImageNoCache(context, item.getViewUrl(), holder.badge);
        }
        // Non-chosen cells clear any animation, because a recycled icon could still carry the
        // bounce and its fill-after enlargement.
        if (item.getState() == 1) {
            playBounceAnimation(holder.icon);
        } else {
            holder.icon.clearAnimation();
        }
        applyCompactStyle(holder, item.getState() == 1);
        // The selected flag switches the container's selector background to its selected state.
        holder.container.setSelected(item.getState() == 1);
        // A new listener per bind captures this item and position for the tap.
        convertView.setOnClickListener(new GiftClickListener(item, position));
    }

    public void updateGifts(List<GiftBean> gifts) {
        super.setItems(gifts);
        notifyDataSetChanged();
    }

    /**
     * Holds the gift and its page-local position from the bind that created it.
     */
    class GiftClickListener implements View.OnClickListener {

        private GiftBean gift;
        private int position;

        public GiftClickListener(GiftBean gift, int position) {
            this.gift = gift;
            this.position = position;
        }

        @Override
        public void onClick(final View v) {
            // When acquire() returns true, the tap is dropped without notifying the callback.
            if (Debouncer.forKey(0).acquire()) {
                return;
            }
            boolean sourceEmpty = source.equals("");
            String id = sourceEmpty ? gift.getId() : null;
            // The gift id must be numeric, or parseInt throws NumberFormatException. The last
            // index argument is, for example, 2 × 8 + 3 = 19 for page 2, position 3, if pageSize
            // were 8.
            giftSelectListener.bindInfo(v, gift.getName(), gift.getOriginalUrl(),
                    Integer.parseInt(gift.getId()), gift.getBannerTemplateId(), gift.getGiftNum(),
                    source, gift.getNote(), sourceEmpty, pageIndex
                            * GiftManager.pageSize + position, id);
        }
    }
}
