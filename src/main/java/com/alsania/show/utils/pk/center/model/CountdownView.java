/*
 * Callbacks through which a PK countdown shows time, warning and phases.
 */
package com.alsania.show.utils.pk.center.model;

public interface CountdownView {
    void showTime(String time);

    void setWarning(float alpha);

    void onPhaseStart();

    void onPhaseEnd();
}
