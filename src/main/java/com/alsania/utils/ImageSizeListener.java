/*
 * Volley image listener that sizes two image views to a bitmap's aspect ratio at fixed heights of
 * size and size + 1, and shows the bitmap only in the first view.
 */
package com.alsania.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class ImageSizeListener implements ImageLoader.ImageListener {
    private ImageView imageView;
    private ImageView imageView2;
    private Context context;
    private int size = 15;
    /**
     * Always one more than size, and used only for the second view.
     */
    private int size2;
    public ImageSizeListener(ImageView photgoImg,ImageView photgoImg2, Context context, int size) {
        imageView = photgoImg;
        imageView2 = photgoImg2;
        this.context = context;
        this.size = size;

        size2=this.size+1;
    }

    @Override
    public void onErrorResponse(VolleyError arg0) {
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1) {
       
        if (imageContainer != null) {
        	 // A response that has no bitmap yet changes nothing.
        	 if (imageContainer.getBitmap() == null) {
                 return;
             }
        	
        	RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageView
					.getLayoutParams();
			imageParams.height = DensityUtils.dp2px(context, size);
			// The width keeps the bitmap's aspect ratio using integer math before the dp2px call:
			// size 15 and a 50 by 20 bitmap give 750 / 20 = 37, truncated.
			imageParams.width = DensityUtils.dp2px(
					context,
					size * (imageContainer.getBitmap().getWidth())
							/ imageContainer.getBitmap().getHeight());
			
			imageView.setLayoutParams(imageParams);
             imageView.setImageBitmap(imageContainer.getBitmap());
             
             
             
             
             
             RelativeLayout.LayoutParams imageParams2 = (RelativeLayout.LayoutParams) imageView2
     					.getLayoutParams();
             // The second view gets the same ratio at size2 but only new layout params; no bitmap
             // is set on it here.
             imageParams2.height = DensityUtils.dp2px(context, size2);
             imageParams2.width = DensityUtils.dp2px(
     					context,
     					size2 * (imageContainer.getBitmap().getWidth())
     							/ imageContainer.getBitmap().getHeight());
     			
     			
             imageView2.setLayoutParams(imageParams2);
             }


    }

}
