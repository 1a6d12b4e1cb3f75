package com.alsania.show.bean;

/** An anchor grade: the score range [score, scoreUp) it covers (config "shallUserGrades"). */
public class AnchorGradeBean {
    public long score;
    /**
     * A score s is in this grade when score <= s < scoreUp, so [100, 500) holds 499 but not 500.
     */
    public long scoreUp;
}
