/*
 * Lane state for NormalFlyScreenManager: -1 free, 0 leaving, 1 busy; count tracks views.
 */
package com.alsania.show.flyscreen.model;

public class FlySlot {
    public int state = -1;
    public int count = 0;
}
