/*
 * Pairs the standard and division ids with their names for a pick list; all four fields have a
 * getter and a setter.
 */
package com.prirovik.schoolanalytics.Pojo;

/**
 * A standard-division, listed in a spinner as "standard division".
 */
public class StandardDivisionData {

    private int stdId;
    private int divId;
    private String stdName;
    private String divName;

    public int getStdId() {
        return stdId;
    }

    public void setStdId(int stdId) {
        this.stdId = stdId;
    }

    public int getDivId() {
        return divId;
    }

    public void setDivId(int divId) {
        this.divId = divId;
    }

    public String getStdName() {
        return stdName;
    }

    public void setStdName(String stdName) {
        this.stdName = stdName;
    }

    public String getDivName() {
        return divName;
    }

    public void setDivName(String divName) {
        this.divName = divName;
    }

    /**
     * Joins the standard and division names with one space. For example, "5" and "A" give "5 A".
     * If a name was never set, Java string concatenation writes "null" in its place, as in "5
     * null".
     */
    @Override
    public String toString() {
        return stdName + " " + divName;
    }
}
