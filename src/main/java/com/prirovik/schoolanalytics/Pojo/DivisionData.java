package com.prirovik.schoolanalytics.Pojo;

/**
 * A division of a standard, listed in a spinner by its name.
 */
public class DivisionData {

    private int divId;
    private String divName;
    private int stdId;

    public int getDivId() {
        return divId;
    }

    public void setDivId(int divId) {
        this.divId = divId;
    }

    public String getDivName() {
        return divName;
    }

    public void setDivName(String divName) {
        this.divName = divName;
    }

    public void setStdId(int stdId) {
        this.stdId = stdId;
    }

    @Override
    public String toString() {
        return divName;
    }
}
