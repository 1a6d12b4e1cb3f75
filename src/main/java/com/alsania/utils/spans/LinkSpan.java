/*
 * A clickable link span without underline. A click on a showself user URL posts a show-dialog
 * event for that user on the default EventBus; any other URL goes through UrlIntentRouter, and
 * routing failures are only printed.
 */
package com.alsania.utils.spans;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alsania.show.event.ShowDialogEvent;
import com.alsania.utils.UrlIntentRouter;

public class LinkSpan extends ClickableSpan implements View.OnClickListener{
	
	private String url;
	private Context context;
	public LinkSpan(Context context,String url){
		this.context=context;
		this.url=url;
	}

	@Override
	public void onClick(View v) {
		if(url.startsWith("showself://user/")){
			int uid=parseUserId(url);
			// parseUserId returns 0 when it fails, so only positive ids open the dialog.
			if (uid>0) {
				org.greenrobot.eventbus.EventBus.getDefault().post(new ShowDialogEvent(ShowDialogEvent.ShowDialogAction.SHOW_DIALOG,new ShowDialogEvent.ShowDialogData(uid)));
			}
		} else {
            try {
                Intent intent= UrlIntentRouter.createIntent(url,context);
                if(intent!=null) {
                    UrlIntentRouter.dispatchIntent(context, intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}

    @Override
    public void updateDrawState(TextPaint ds) {
        // With no super call, the span neither underlines nor recolors the text.
        ds.setUnderlineText(false);
    }

    private int parseUserId(String showselfUrl){
		try {
			if(!TextUtils.isEmpty(showselfUrl)&&showselfUrl.startsWith("showself")){
				String []params=showselfUrl.substring(11).split("/");
				if(params!=null&&params.length>1){
					if("user".endsWith(params[0])){
						return Integer.parseInt(params[1]);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

}
