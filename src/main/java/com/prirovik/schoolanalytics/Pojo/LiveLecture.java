/*
 * Holds the subName, stdName, divName and stfName of one lecture, plus its start and end times,
 * all as plain text with a getter and setter for each. Nothing here parses or checks any value, so
 * each one stays exactly as it was set, and it is null if never set.
 */
package com.prirovik.schoolanalytics.Pojo;

/**
 * A lecture going on right now.
 */
public class LiveLecture {

    private String subName;
    private String stdName;
    private String divName;
    private String stfName;
    /**
     * Start and end are separate strings, so this class does not check that the start comes before
     * the end.
     */
    private String startTime;
    private String endTime;

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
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

    public String getStfName() {
        return stfName;
    }

    public void setStfName(String stfName) {
        this.stfName = stfName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
