package com.prirovik.schoolanalytics.Pojo;

/**
 * A module of the app that a suggestion can be about, listed in a spinner by its name.
 */
public class ModuleData {

    private int mdlId;
    private String mdlName;

    public int getMdlId() {
        return mdlId;
    }

    public void setMdlId(int mdlId) {
        this.mdlId = mdlId;
    }

    public void setMdlName(String mdlName) {
        this.mdlName = mdlName;
    }

    @Override
    public String toString() {
        return mdlName;
    }
}
