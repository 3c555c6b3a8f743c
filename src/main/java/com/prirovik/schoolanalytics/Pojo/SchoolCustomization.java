/*
 * Carries one customization request as ten strings: title, description, reporting, completion and
 * expected due dates, sctPriorityUhml, remarks, sctReportedByStfIds, sctProgressStatusNircj and
 * sctVerifyYn. Every value, including dates and codes, is text, so nothing here orders the dates
 * or checks that a code belongs to an allowed set.
 */
package com.prirovik.schoolanalytics.Pojo;

/**
 * One customization request of the school, with its priority and progress.
 */
public class SchoolCustomization {

    private String sctTitle;
    private String sctDescription;
    private String sctReportingDate;
    /**
     * Completion and expected due dates are separate strings that can each be null on their own;
     * no ordering between them or against the reporting date is enforced.
     */
    private String sctCompletionDate;
    private String sctExpDueDate;
    /**
     * sctPriorityUhml holds the priority text exactly as set; this class maps it to nothing.
     */
    private String sctPriorityUhml;
    private String sctRemarks;
    /**
     * sctReportedByStfIds is kept as one string; no splitting or parsing of ids happens here.
     */
    private String sctReportedByStfIds;
    /**
     * sctProgressStatusNircj is stored verbatim, so any comparison with a status value must use
     * the exact string, including case.
     */
    private String sctProgressStatusNircj;
    /**
     * sctVerifyYn is a string, not a boolean, so a check on it must compare text and also handle
     * null when it was never set.
     */
    private String sctVerifyYn;

    public String getSctTitle() {
        return sctTitle;
    }

    public void setSctTitle(String sctTitle) {
        this.sctTitle = sctTitle;
    }

    public String getSctDescription() {
        return sctDescription;
    }

    public void setSctDescription(String sctDescription) {
        this.sctDescription = sctDescription;
    }

    public String getSctReportingDate() {
        return sctReportingDate;
    }

    public void setSctReportingDate(String sctReportingDate) {
        this.sctReportingDate = sctReportingDate;
    }

    public String getSctCompletionDate() {
        return sctCompletionDate;
    }

    public void setSctCompletionDate(String sctCompletionDate) {
        this.sctCompletionDate = sctCompletionDate;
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

    public String getSctRemarks() {
        return sctRemarks;
    }

    public void setSctRemarks(String sctRemarks) {
        this.sctRemarks = sctRemarks;
    }

    public String getSctReportedByStfIds() {
        return sctReportedByStfIds;
    }

    public void setSctReportedByStfIds(String sctReportedByStfIds) {
        this.sctReportedByStfIds = sctReportedByStfIds;
    }

    public String getSctProgressStatusNircj() {
        return sctProgressStatusNircj;
    }

    public void setSctProgressStatusNircj(String sctProgressStatusNircj) {
        this.sctProgressStatusNircj = sctProgressStatusNircj;
    }

    public String getSctVerifyYn() {
        return sctVerifyYn;
    }

    public void setSctVerifyYn(String sctVerifyYn) {
        this.sctVerifyYn = sctVerifyYn;
    }
}
