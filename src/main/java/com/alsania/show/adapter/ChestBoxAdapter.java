/*
 * Binds chest box entries in a RecyclerView grid. Each row picks the "before" or "after"
 * appearance by displayState, shows its text and icon, toggles a red dot, and sends taps to the
 * dialog's item listener. Icons come from a local file decoded on the spot or from a URL loaded
 * through Glide into BoxImageTarget, and both paths pass through applyProgressOverlay. While an
 * item is downloading, that method tints the icon with a cached mask and draws a pie wedge for the
 * remaining progress.
 */
package com.alsania.show.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jumei.ui.R;
import com.alsania.net.glide.GlideImageRequest;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.utils.ChestBoxDialog;
import com.alsania.utils.LoginPrefs;

import java.util.List;

// 新的宝箱适配
public class ChestBoxAdapter extends BaseQuickAdapter<BoxItemBean,BaseViewHolder>
{
    /**
     * Receives the bean of whichever row is tapped; every row's BoxItemClickListener shares it.
     */
    ChestBoxDialog.ItemClickListener clickCallback;
    
    /**
     * Decoded once by loadOverlayBitmap and reused for every icon; the two sizes hold its pixel
     * dimensions for the source rectangle.
     */
    private Bitmap overlayBitmap;
    private int overlayWidth;
    private int overlayHeight;
    
    public ChestBoxAdapter(int layoutResId, List<BoxItemBean> data, ChestBoxDialog.ItemClickListener clickCallback)
    {
        super(layoutResId, data);
        this.clickCallback=clickCallback;
    }
    
    /**
     * 给图标贴上百分比覆盖层
     * @param sourceBitmap 原始图标
     * @param showOverlay 是否显示覆盖层
     * @param progress 进度 0-100
     * @return 带覆盖层的新图标
     */
    private Bitmap applyProgressOverlay(Bitmap sourceBitmap, boolean showOverlay, int progress) {
        // Returns the input itself, not a copy, when no overlay is wanted, when the icon failed to
        // decode, or when the mask cannot be loaded.
        if (!showOverlay || sourceBitmap == null) {
            return sourceBitmap;
        }
        
        // 加载覆盖层图片（只加载一次）
        loadOverlayBitmap();
        
        if (overlayBitmap == null) {
            return sourceBitmap;
        }
        
        // 创建新的可编辑的bitmap
        Bitmap resultBitmap = Bitmap.createBitmap(
                sourceBitmap.getWidth(), 
                sourceBitmap.getHeight(), 
                Bitmap.Config.ARGB_8888
        );
        
        // The result is a new bitmap the size of the icon. The source is left untouched and is
        // drawn first, so the mask has opaque pixels to land on.
        Canvas canvas = new Canvas(resultBitmap);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setAntiAlias(true);
        
        // 1. 绘制原始图标
        android.graphics.Rect sourceRect = new android.graphics.Rect(
                0, 0, 
                sourceBitmap.getWidth(), 
                sourceBitmap.getHeight()
        );
        android.graphics.Rect destRect = new android.graphics.Rect(
                0, 0, 
                sourceBitmap.getWidth(), 
                sourceBitmap.getHeight()
        );
        canvas.drawBitmap(sourceBitmap, sourceRect, destRect, paint);
        
        // 2. 设置混合模式：只在原图有显示的像素上绘制遮罩
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_ATOP));
        
        // 3. 绘制覆盖层（充满整个画布）
        android.graphics.Rect overlaySourceRect = new android.graphics.Rect(
                0, 0, 
                overlayWidth, 
                overlayHeight
        );
        android.graphics.Rect overlayDestRect = new android.graphics.Rect(
                0, 0, 
                sourceBitmap.getWidth(), 
                sourceBitmap.getHeight()
        );
        // With SRC_ATOP set, the mask is stretched over the whole icon but shows only where the
        // icon already has pixels, keeping the icon's transparency.
        canvas.drawBitmap(overlayBitmap, overlaySourceRect, overlayDestRect, paint);
        
        // 恢复混合模式
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_OVER));
        
        // 4. 在原来图标的圆形位置绘制扇形遮罩
        // 扇形遮罩的边长为图标短边的 35/65，居中显示
        int sectorSize = Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight()) * 35 / 65;
        
        // 设置半透明黑色，仅对图标可见部分绘制
        paint.setColor(Color.parseColor("#99000000"));
        
        // 计算扇形角度（从顶部开始顺时针）
        // 进度0时显示完整扇形（0-360度），进度100时不显示扇形（0度）
        float startAngle = progress * 360 / 100 - 90;  // 从顶部开始（-90度）
        // Integer math: a 130x130 icon gives sectorSize 130*35/65 = 70 and a rectangle from 30,30
        // to 100,100. Progress 25 gives startAngle 90-90 = 0 (three o'clock) and sweepAngle 270,
        // so the dark wedge covers the last three quarters, running clockwise back to the top.
        // Progress 0 gives a full circle, and progress 33 starts at 118-90 = 28 after truncation.
        float sweepAngle = (100 - progress) * 360 / 100;  // 根据进度调整扇形范围
        
        RectF sectorRect = new RectF(
                (sourceBitmap.getWidth() - sectorSize) / 2,
                (sourceBitmap.getHeight() - sectorSize) / 2,
                (sourceBitmap.getWidth() + sectorSize) / 2,
                (sourceBitmap.getHeight() + sectorSize) / 2
        );
        // useCenter true closes the arc through the center, giving a filled pie slice; because the
        // mode is back to SRC_OVER, the wedge also covers transparent pixels inside the rectangle.
        canvas.drawArc(sectorRect, startAngle, sweepAngle, true, paint);
        
        return resultBitmap;
    }
    
    /**
     * Captures the bean bound at that moment; each convert call installs a fresh listener on the
     * row.
     */
    class BoxItemClickListener implements View.OnClickListener
    {
        private BoxItemBean item;
        
        public BoxItemClickListener(BoxItemBean item)
        {
            this.item=item;
        }
        
        @Override
        public void onClick(View v)
        {
            clickCallback.onItemClick(item);
        }
    }
    
    // 图片的下载监听器
    public class BoxImageTarget extends SimpleTarget<Drawable>
    {
        /**
         * The overlay flag and progress are captured when the request starts, so the wedge
         * reflects the state at bind time, not when the image arrives.
         */
        private ImageView imageView;
        private boolean showOverlay;
        private int progress;
        
        public BoxImageTarget(ImageView imageView, boolean showOverlay, int progress)
        {
            super();
            this.imageView=imageView;
            this.showOverlay=showOverlay;
            this.progress=progress;
        }
        
        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition)
        {
            Bitmap bitmap;
            // A null resource falls back to the bundled default image, which still gets the
            // overlay if one is requested.
            if (resource == null) {
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.defalt_big_image); //设置默认图片
            } else {
                bitmap = ((BitmapDrawable) resource).getBitmap();
            }
            
            // 添加覆盖层
            bitmap = applyProgressOverlay(bitmap, showOverlay, progress);
            
            imageView.setImageBitmap(bitmap);
        }
    }
    
    /**
     * 加载图标图片
     */
    private void loadIconImage(String iconUrl, ImageView imageView, boolean showOverlay, int progress) {
        // Loads asynchronously; the ImageView is set only when BoxImageTarget receives the
        // drawable.
        new GlideImageRequest(mContext).setUrl(iconUrl).intoTarget(new BoxImageTarget(imageView,showOverlay,progress)).load();
    }

    /**
     * 判断是否正在下载：downloadState 为 1 且 type 为 "Interaction"
     */
    private boolean isDownloading(BoxItemBean item) {
        // The literal-first comparison treats a null type as not downloading.
        return item.downloadState == 1 && "Interaction".equals(item.type);
    }
    
    /**
     * 加载覆盖层图片（只加载一次）
     */
    private void loadOverlayBitmap() {
        // If decoding returns null, the fields stay unset and the next call tries again.
        if (overlayBitmap == null) {
            overlayBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.chest_box_game_downloading_mask);
            if (overlayBitmap != null) {
                overlayWidth = overlayBitmap.getWidth();
                overlayHeight = overlayBitmap.getHeight();
            }
        }
    }
    
    @Override
    protected void convert(BaseViewHolder holder, BoxItemBean item)
    {
        TextView tv = holder.getView(R.id.tv_chest_item);
        ImageView iv = holder.getView(R.id.iv_chest_item);
        View dot = holder.getView(R.id.dot_chest_box);

        // 加载宝箱或游戏的appearance
        if (item.displayState == 1)//显示 before
        {
            // displayState 1 shows appearance 0, and only when that entry's state is also 1; any
            // other displayState leaves the text and icon as they were.
            if (item.appearances.size() > 0 && item.appearances.get(0).state == 1) {
                tv.setText(item.appearances.get(0).text);
                if (TextUtils.isEmpty(item.appearances.get(0).iconPath)) {
                    loadIconImage(item.appearances.get(0).icon,iv,
                                 isDownloading(item),item.progress);
                } else {
                    // A local iconPath takes priority over the URL and is decoded synchronously
                    // during binding.
                    Bitmap bitmap = BitmapFactory.decodeFile(item.appearances.get(0).iconPath);
                    bitmap = applyProgressOverlay(bitmap, 
                                                  isDownloading(item), item.progress);
                    iv.setImageBitmap(bitmap);
                }
            }
        }
        else if (item.displayState == 2)//显示 after
        {
            // displayState 2 needs at least two appearances, and the second one must have state 2.
            if (item.appearances.size() > 1 && item.appearances.get(1).state == 2) {
                tv.setText(item.appearances.get(1).text);
                if (TextUtils.isEmpty(item.appearances.get(1).iconPath)) {
                    loadIconImage(item.appearances.get(1).icon,iv,
                                 isDownloading(item),item.progress);
                } else {
                    Bitmap bitmap = BitmapFactory.decodeFile(item.appearances.get(1).iconPath);
                    bitmap = applyProgressOverlay(bitmap, 
                                                  isDownloading(item), item.progress);
                    iv.setImageBitmap(bitmap);
                }
            }
        }
        
        // 加入小红点
        if (item.gameCode == 58 && LoginPrefs.getInstance().getChestDot()) {
            // The dot is shown only for gameCode 58 while the login prefs flag is set; otherwise
            // it is set to GONE, so a recycled row never keeps a stale dot.
            dot.setVisibility(View.VISIBLE);
        } else {
            dot.setVisibility(View.GONE);
        }
        
        //下载中-文案变化
        if(isDownloading(item)){
            // Set after the appearance text, so the downloading label wins whenever isDownloading
            // holds.
            tv.setText("下载中...");
        }
        
        // item的点击事件
        holder.itemView.setOnClickListener(new BoxItemClickListener(item));
    }
}
