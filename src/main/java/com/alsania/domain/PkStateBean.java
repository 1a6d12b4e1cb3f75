/*
 * Reads a PK contest's status and mode flags from JSON and derives its own PkMode, a type distinct
 * from PkInfoBean.PkMode.
 */
package com.alsania.domain;

import org.json.JSONObject;

public class PkStateBean {

    private int status;
    private int pkType;
    private int globalPk;
    private PkMode pkMode;

    /**
     * Never returns null: a null object gives a bean with zero fields and a null mode.
     */
    public static PkStateBean parse(JSONObject object) {
        PkStateBean stateBean = new PkStateBean();
        if (object != null) {
            stateBean.setStatus(object.optInt("status"));
            int globalPk = object.optInt("globalPk");
            stateBean.setGlobalPk(globalPk);
            int pkType = object.optInt("pkType");
            stateBean.setPkType(pkType);
            // pkType 4 means MATCH whatever globalPk is; otherwise globalPk 1 gives GOLDEN and
            // anything else TIME, so pkType 1 with globalPk 0 yields TIME.
            stateBean.setPkMode(   (pkType==4? PkMode.MATCH : globalPk == 1?PkMode.GOLDEN:PkMode.TIME));

        }
        return stateBean;
    }

    public int getStatus() {
        return status;
    }

    public void setPkType(int pkType) {
        this.pkType = pkType;
    }

    public void setPkMode(PkMode pkMode) {
        this.pkMode = pkMode;
    }

    public PkMode getPkMode() {
        return pkMode;
    }

    public void setGlobalPk(int globalPk) {
        this.globalPk = globalPk;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public enum PkMode
    {
        MATCH, TIME, GOLDEN
    }
}
