/*
 * Declares callbacks for chest-box item selection, removal, visibility changes and results.
 */
package com.alsania.show.utils;

public interface ChestBoxListener {
    void onSelect(int gameCode);

    void onShow();

    void onHide();

    void onRemove(int gameCode);

    void onResult(boolean reward, String jsonString);
}
