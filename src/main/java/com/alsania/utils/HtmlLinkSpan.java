/*
 * Clickable text span that opens HtmlDisplayActivity for its url.
 */
package com.alsania.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alsania.ui.HtmlDisplayActivity;

public class HtmlLinkSpan extends ClickableSpan {
    private String type;
    private String url;
    /**
     * The context used to start the activity, held for the lifetime of the span.
     */
    private Context context;
    public HtmlLinkSpan(Context context, String url, String type){
        this.context = context;
        this.url = url;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        // Only type "1" opens the page, passing the url and a type extra of 2; null, empty or
        // other types make the click do nothing.
        if (!TextUtils.isEmpty(type)) {
            if(type.equals("1")) {
                Intent intent = new Intent(context, HtmlDisplayActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("type", 2);
                context.startActivity(intent);
            }
        }
    }
}
