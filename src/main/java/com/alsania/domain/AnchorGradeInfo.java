package com.alsania.domain;

/** PK grade of an anchor: the level is the PK grade, the score the PK power. */
public class AnchorGradeInfo {
    private int pkGrade;
    private int pkPower;
    private int winTimes;

    /**
     * getLevel and getScore read the PK grade and PK power; both are 0 until set.
     */
    public int getLevel() { return pkGrade; }
    public int getScore() { return pkPower; }
    public void setPkGrade(int pkGrade) { this.pkGrade = pkGrade; }
    public void setPkPower(int pkPower) { this.pkPower = pkPower; }
    public void setWinTimes(int winTimes) { this.winTimes = winTimes; }
}
