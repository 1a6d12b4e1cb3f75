/*
 * Dialog whose context must be a ProfileActivity, since the constructor casts it; dismiss adds
 * nothing to the base behaviour.
 */
package com.alsania.view;

import android.app.Dialog;
import android.content.Context;

import com.alsania.ui.ProfileActivity;

public class ProfileDialog extends Dialog {
	
	private ProfileActivity profileActivity;

	public ProfileDialog(Context context, int theme) {
		super(context, theme);
		this.profileActivity = (ProfileActivity) context;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}


}
