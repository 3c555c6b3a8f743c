/*
 * Holds one class's name, plus its count and status as text, along with the orgId, insId, dscId,
 * ayrYear, stdId, divId and date for that class. Status has a setter only.
 */
package com.prirovik.schoolanalytics.Pojo;

import java.util.Date;

/**
 * Today's attendance of one class, with the ids needed to ask for its absent students.
 */
public class TodaysStudentStatusData {

    private String className;
    /**
     * count is a string, so it is shown as given and cannot be added up without parsing.
     */
    private String count;
    private String status;
    /**
     * The ids are ints that default to 0, so an object whose setters were never called reports 0
     * for each one.
     */
    private int orgId;
    private int insId;
    private int dscId;
    private int ayrYear;
    private int stdId;
    private int divId;
    /**
     * The Date is held by reference: neither getDate nor setDate copies it, so calling setTime on
     * the returned Date changes the value stored here.
     */
    private Date date;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public int getInsId() {
        return insId;
    }

    public void setInsId(int insId) {
        this.insId = insId;
    }

    public int getDscId() {
        return dscId;
    }

    public void setDscId(int dscId) {
        this.dscId = dscId;
    }

    public int getAyrYear() {
        return ayrYear;
    }

    public void setAyrYear(int ayrYear) {
        this.ayrYear = ayrYear;
    }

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

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
