package com.teltezo.ui.base;

import com.alsania.ui.BaseActivity;

/**
 * Base of screens that lead into the app after sign-in; LaunchNavigator opens the home screen
 * from them without the splash-ad and room extras.
 */
public abstract class EntryActivity extends BaseActivity {
}
