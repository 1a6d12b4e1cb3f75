/*
 * Binds chest box entries shown outside the dialog, with the text and icon of the appearance
 * picked by displayState; it adds no overlay, dot or click handling.
 */
package com.alsania.show.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jumei.ui.R;
import com.alsania.show.bean.box.BoxItemBean;

import java.util.List;

// 屏外宝箱适配
public class ChestBoxItemAdapter extends BaseQuickAdapter<BoxItemBean,BaseViewHolder>
{
    private ImageLoader imageLoader;
    
    public ChestBoxItemAdapter(int layoutResId, List<BoxItemBean> data)
    {
        super(layoutResId, data);
    }
    
    @Override
    protected void convert(BaseViewHolder holder, BoxItemBean item)
    {
        // Fetched on the first bind and reused for every later row.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance(mContext);
        }
        ImageView iv = holder.getView(R.id.iv_chest_item);
        TextView tv = holder.getView(R.id.tv_chest_item);
        if (item.displayState == 1 || item.displayState == 2) {
            // Maps displayState 1 to appearance 0 and 2 to appearance 1. For example, displayState
            // 2 needs at least two appearances and the second one's state must equal 2; otherwise
            // the row is left unchanged.
            int index = item.displayState - 1;
            if (item.appearances.size() > index && item.appearances.get(index).state == item.displayState) {
                tv.setText(item.appearances.get(index).text);
                // A local file path wins over the URL and is decoded synchronously.
                if (!TextUtils.isEmpty(item.appearances.get(index).iconPath)) {
                    Bitmap bitmap = BitmapFactory.decodeFile(item.appearances.get(index).iconPath);
                    iv.setImageBitmap(bitmap);
                } else {
                    imageLoader.displayImage(item.appearances.get(index).icon, iv);
                }
                
            }
            
        }
        
    }
}
