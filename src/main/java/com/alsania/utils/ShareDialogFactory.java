/*
 * Builds and shows two fixed-layout share dialogs from a map of bitmaps and strings keyed by name.
 * Each path shrinks the background bitmap to fit the screen and sizes the inflated layout and its
 * images by fixed fractions of the scaled width or height. It then fills in text and bitmaps from
 * the map, wires one click listener to every button and shows the view through DialogHelper. A
 * missing background bitmap stops both paths early with null.
 */
package com.alsania.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.view.DialogHelper;

import java.util.HashMap;

public class ShareDialogFactory {

    /**
     * Returns null when the map has no image_bg; otherwise returns the inflated share layout,
     * sized to the scaled background, with its buttons not yet wired.
     */
    private static View buildShareDialogView(Context context, HashMap<Object, Object> dataMap) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The limit is the display width less 80 pixels; on a 1080-wide display maxWidth is 1000
        // and maxHeight about 1304.
        @SuppressWarnings("deprecation")
        float maxWidth = wm.getDefaultDisplay().getWidth() - 80;
        float maxHeight = maxWidth * 1.3042705f;
        // 背景
        Bitmap bitmapBg = null;
        if (dataMap.get("image_bg") == null) {
            return null;
        } else {
            bitmapBg = (Bitmap) dataMap.get("image_bg");
        }
        Matrix m = new Matrix();
        float sx = 1;
        float sy = 1;
        // Each axis is scaled on its own and only shrunk, never enlarged, so proportions can
        // change: a 1200x900 background with the limits above gives sx 0.833 and sy 1, ending at
        // 1000x900.
        sx = bitmapBg.getWidth() > maxWidth ? maxWidth / (float) bitmapBg.getWidth() : 1;
        sy = bitmapBg.getHeight() > maxHeight ? maxHeight / (float) bitmapBg.getHeight() : 1;
        m.postScale(sx, sy);
        // The final width and height come from the rescaled copy, so every size below follows the
        // fitted background rather than the original.
        bitmapBg = Bitmap.createBitmap(bitmapBg, 0, 0, bitmapBg.getWidth(), bitmapBg.getHeight(), m, true);
        int width = bitmapBg.getWidth();
        int height = bitmapBg.getHeight();

        View view = View.inflate(context, R.layout.supei_dialog, null);
        // 正反面
        View frontLayout = view.findViewById(R.id.layout_front);
        frontLayout.getLayoutParams().width = width;
        frontLayout.getLayoutParams().height = height;
        // logo
        View layout_image = frontLayout.findViewById(R.id.layout_image);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The top gap of the image row is a fixed fraction of the height, 25 pixels for a 900-high
        // background.
        imageParams.setMargins(0,(int) (height*0.028649386f),0,0);
        layout_image.setLayoutParams(imageParams);
        // 背景
        View bgLayout = frontLayout.findViewById(R.id.layout_bg);
        bgLayout.setBackgroundDrawable(new BitmapDrawable(bitmapBg));
        bgLayout.getLayoutParams().width = width;
        bgLayout.getLayoutParams().height = height;
        // image1
        LinearLayout.LayoutParams imageViewLp1 = new LinearLayout.LayoutParams(
                (int) (width * 0.28113878f), (int) (width * 0.28113878f));
        // Both round images are square at about 0.281 of the width, 281 pixels for width 1000,
        // with left margins of 135 and, for image2, 188 pixels at that width.
        imageViewLp1.setMargins((int) (width * 0.13523132f), 0, 0, 0);
        imageViewLp1.gravity = Gravity.CENTER_VERTICAL;
        ImageView image1 = (ImageView) frontLayout.findViewById(R.id.imageView1);
        image1.setLayoutParams(imageViewLp1);
        // An image slot stays as the layout left it when its key is absent; a bitmap that is
        // present goes through Utils.toRoundBitmap with a 0 argument before display.
        if (dataMap.get("image1") != null) {
            Bitmap bm = Utils.toRoundBitmap((Bitmap) dataMap.get("image1"), 0.0f);
            image1.setImageBitmap(bm);
        }
        // image2
        LinearLayout.LayoutParams imageViewLp2 = new LinearLayout.LayoutParams(
                (int) (width * 0.28113878f), (int) (width * 0.28113878f));
        imageViewLp2.setMargins((int) (width * 0.1886121f), 0, 0, 0);
        imageViewLp2.gravity = Gravity.CENTER_VERTICAL;
        ImageView image2 = (ImageView) frontLayout.findViewById(R.id.imageView2);
        image2.setLayoutParams(imageViewLp2);
        if (dataMap.get("image2") != null) {
            Bitmap bm = Utils.toRoundBitmap((Bitmap) dataMap.get("image2"), 0.0f);
            image2.setImageBitmap(bm);
        }

        // 内容
        TextView contentView = (TextView) frontLayout.findViewById(R.id.tv_text);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        // The text block starts a fixed fraction of the height down, 196 pixels for a 900-high
        // background.
        lp.setMargins(0, (int) (height * 0.21828103f), 0, 0);
        // Content is read as an HTML string, so markup in it is rendered as styled text.
        contentView.setText(Html.fromHtml((String) dataMap.get("content")));
        // 标题
        ImageView title = (ImageView) frontLayout.findViewById(R.id.iv_desc);
        if (dataMap.get("image_title") != null) {
            title.setImageBitmap((Bitmap) dataMap.get("image_title"));
        }
        // 备注
        TextView shareNoteView = (TextView) frontLayout.findViewById(R.id.tv_share_note);
        // share_note is set as plain text, unlike content.
        shareNoteView.setText((String) dataMap.get("share_note"));

        return view;
    }

    /**
     * Returns the shown dialog, or null with nothing shown when buildShareDialogView gave no view
     * because image_bg was missing.
     */
    public static DialogHelper createShareDialog(Context context, View.OnClickListener l,
                                                 HashMap<Object, Object> dataMap) {
        View view = buildShareDialogView(context, dataMap);
        if (view != null) {
            DialogHelper dialog = new DialogHelper();
            dialog.setTouchOutsideCancel(false);
            dialog.setCancelable(false);

            // One listener serves all buttons and both images, so it must tell them apart by the
            // clicked view's id.
            view.findViewById(R.id.bt_cancle).setOnClickListener(l);
            view.findViewById(R.id.bt_sina).setOnClickListener(l);
            view.findViewById(R.id.bt_wx).setOnClickListener(l);
            view.findViewById(R.id.bt_wx_frineds).setOnClickListener(l);
            view.findViewById(R.id.bt_qwb).setOnClickListener(l);
            view.findViewById(R.id.imageView1).setOnClickListener(l);
            view.findViewById(R.id.imageView2).setOnClickListener(l);

            dialog.showDialog(context, view, 1.0f, Gravity.CENTER);

            return dialog;
        }
        return null;
    }

    /**
     * Builds the single-image variant inline, with the same fit-to-screen scaling but a taller
     * height limit of about 1.325 times maxWidth; returns null before inflating anything when
     * image_bg is absent.
     */
    public static DialogHelper createStarDialog(Context context, View.OnClickListener l,
                                                HashMap<Object, Object> dataMap) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        float maxWidth = wm.getDefaultDisplay().getWidth() - 80;
        float maxHeight = maxWidth * 1.3249098f;
        // 背景
        Bitmap bitmapBg = null;
        if (dataMap.get("image_bg") == null) {
            return null;
        } else {
            bitmapBg = (Bitmap) dataMap.get("image_bg");
        }
        Matrix m = new Matrix();
        float sx = 1;
        float sy = 1;
        sx = bitmapBg.getWidth() > maxWidth ? maxWidth / (float) bitmapBg.getWidth() : 1;
        sy = bitmapBg.getHeight() > maxHeight ? maxHeight / (float) bitmapBg.getHeight() : 1;
        m.postScale(sx, sy);
        bitmapBg = Bitmap.createBitmap(bitmapBg, 0, 0, bitmapBg.getWidth(), bitmapBg.getHeight(), m, true);
        int width = bitmapBg.getWidth();
        int height = bitmapBg.getHeight();

        // image
        int imageSize = (int) (width * 0.51263535f);

        DialogHelper dialog = new DialogHelper();
        View view = View.inflate(context, R.layout.star_dialog, null);
        // 正反面
        View frontLayout = view.findViewById(R.id.layout_front);
        frontLayout.getLayoutParams().width = width;
        frontLayout.getLayoutParams().height = height;
        // 背景
        View bgLayout = view.findViewById(R.id.layout_bg);
        bgLayout.setBackgroundDrawable(new BitmapDrawable(bitmapBg));
        bgLayout.getLayoutParams().width = width;
        bgLayout.getLayoutParams().height = height;
        // 内容
        TextView contentView = (TextView) bgLayout.findViewById(R.id.tv_text);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        // The top margin of the text is about 0.191 of the height, 171 pixels for a 900-high
        // background.
        lp.setMargins(0, (int) (height * 0.1907357f), 0, 0);
        contentView.setText(Html.fromHtml((String) dataMap.get("content")));
        // 圆形
        ImageView image = (ImageView) view.findViewById(com.sjmedia.R.id.image);
        image.getLayoutParams().height = imageSize;
        image.getLayoutParams().width = imageSize;
        if (dataMap.get("image1") != null) {
            Bitmap bm = Utils.toRoundBitmap((Bitmap) dataMap.get("image1"), 0.0f);
            image.setImageBitmap(bm);
        }
        // 标题
        ImageView title = (ImageView) frontLayout.findViewById(R.id.iv_title);
        if (dataMap.get("image_title") != null) {
            title.setImageBitmap((Bitmap) dataMap.get("image_title"));
        }
        // 备注
        TextView shareNoteView = (TextView) frontLayout.findViewById(R.id.tv_share_note);
        shareNoteView.setText((String) dataMap.get("share_note"));

        // Only the five buttons get the listener here; the round image gets none.
        view.findViewById(R.id.bt_cancle).setOnClickListener(l);
        view.findViewById(R.id.bt_sina).setOnClickListener(l);
        view.findViewById(R.id.bt_wx).setOnClickListener(l);
        view.findViewById(R.id.bt_wx_frineds).setOnClickListener(l);
        view.findViewById(R.id.bt_qwb).setOnClickListener(l);
        // The dialog is shown before returning, so callers receive one already on screen.
        dialog.showDialog(context, view, 1.0f, Gravity.CENTER);

        return dialog;
    }
}
