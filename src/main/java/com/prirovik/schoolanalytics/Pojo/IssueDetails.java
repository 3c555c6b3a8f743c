/*
 * Holds one issue or suggestion row: module name, title, description, reporting and expected due
 * dates, and the sctPriorityUhml, sctTypeBe and sctProgressStatusNircj values, all as strings,
 * plus the numeric sctId. Values pass through the getters and setters unchanged.
 */
package com.prirovik.schoolanalytics.Pojo;

/**
 * One issue or suggestion reported by the user, with its progress.
 */
public class IssueDetails {

    private String mdlName;
    private String sctDescription;
    /**
     * The only int field, defaulting to 0; it can be set but has no getter here, so it is not read
     * back through this class.
     */
    private int sctId;
    private String sctTitle;
    /**
     * Dates stay strings; nothing here checks that the due date falls after the reporting date.
     */
    private String sctReportingDate;
    private String sctExpDueDate;
    /**
     * Kept exactly as received; nothing here maps it to labels or checks its value.
     */
    private String sctPriorityUhml;
    private String sctTypeBe;
    private String sctProgressStatusNircj;

    public String getMdlName() {
        return mdlName;
    }

    public void setMdlName(String mdlName) {
        this.mdlName = mdlName;
    }

    public String getSctDescription() {
        return sctDescription;
    }

    public void setSctDescription(String sctDescription) {
        this.sctDescription = sctDescription;
    }

    public void setSctId(int sctId) {
        this.sctId = sctId;
    }

    public String getSctTitle() {
        return sctTitle;
    }

    public void setSctTitle(String sctTitle) {
        this.sctTitle = sctTitle;
    }

    public String getSctReportingDate() {
        return sctReportingDate;
    }

    public void setSctReportingDate(String sctReportingDate) {
        this.sctReportingDate = sctReportingDate;
    }

    public String getSctExpDueDate() {
        return sctExpDueDate;
    }

    public void setSctExpDueDate(String sctExpDueDate) {
        this.sctExpDueDate = sctExpDueDate;
    }

    public String getSctPriorityUhml() {
        return sctPriorityUhml;
    }

    public void setSctPriorityUhml(String sctPriorityUhml) {
        this.sctPriorityUhml = sctPriorityUhml;
    }

    public String getSctTypeBe() {
        return sctTypeBe;
    }

    public void setSctTypeBe(String sctTypeBe) {
        this.sctTypeBe = sctTypeBe;
    }

    public String getSctProgressStatusNircj() {
        return sctProgressStatusNircj;
    }

    public void setSctProgressStatusNircj(String sctProgressStatusNircj) {
        this.sctProgressStatusNircj = sctProgressStatusNircj;
    }
}
