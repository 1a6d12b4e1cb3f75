/*
 * Callbacks PkRegalsModel uses to refresh the list, show loading and set the footer.
 */
package com.alsania.show.utils.pk.center.model;

public interface RegalsView {
    void notifyDataChanged();

    void showLoading();

    void setFooterState(int state);
}
