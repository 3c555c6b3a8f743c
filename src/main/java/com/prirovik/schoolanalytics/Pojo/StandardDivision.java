package com.prirovik.schoolanalytics.Pojo;

/**
 * A standard of the curriculum plan, listed in a spinner by its name.
 */
public class StandardDivision {

    private int stdId;
    private String stdName;

    public int getStdId() {
        return stdId;
    }

    public void setStdId(int stdId) {
        this.stdId = stdId;
    }

    public void setStdName(String stdName) {
        this.stdName = stdName;
    }

    @Override
    public String toString() {
        return stdName;
    }
}
