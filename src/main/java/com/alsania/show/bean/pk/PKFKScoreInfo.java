/*
 * Immutable holder of a child position with start and end weights; the values are fixed in the
 * constructor, and there are no setters.
 */
package com.alsania.show.bean.pk;

public class PKFKScoreInfo {
    private int childPos;
    private float startWeight;
    private float endWeight;

    public PKFKScoreInfo(int childPos, float startWeight, float endWeight) {
        this.childPos = childPos;
        this.startWeight = startWeight;
        this.endWeight = endWeight;
    }

    public int getChildPos() {
        return childPos;
    }

    public float getEndWeight() {
        return endWeight;
    }

    public float getStartWeight() {
        return startWeight;
    }
}
