/*
 * Pairs a standard's numeric id with its name. toString returns the name, so a list widget that
 * renders items through toString shows that name.
 */
package com.prirovik.schoolanalytics.Pojo;

/**
 * A standard, listed in a spinner by its name.
 */
public class StandardData {

    private int stdId;
    private String stdName;

    public int getStdId() {
        return stdId;
    }

    public void setStdId(int stdId) {
        this.stdId = stdId;
    }

    public String getStdName() {
        return stdName;
    }

    public void setStdName(String stdName) {
        this.stdName = stdName;
    }

    /**
     * The id is left out of the text, so two standards with the same name look identical in the
     * list.
     */
    @Override
    public String toString() {
        return stdName;
    }
}
