/*
 * Callback contract that receives an activity result's request code, result code and returned
 * intent.
 */
package com.alsania.ui.view;

import android.content.Intent;

public interface ActivityResultCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
