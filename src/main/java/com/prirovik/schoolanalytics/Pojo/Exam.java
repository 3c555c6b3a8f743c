/*
 * Holds one exam schedule row, all as strings: exam name, start and end dates and times, a
 * combined time, division name, mark limits, annual effect percentage, status, subject name and
 * portion. Nothing here parses or validates a value or derives one value from another.
 */
package com.prirovik.schoolanalytics.Pojo;

/**
 * One exam of the exam schedule. Missing values are kept as empty strings.
 */
public class Exam {

    private String exmName;
    private String exmStartDate;
    private String exmEndDate;
    private String exmStartTime;
    private String exmEndTime;
    /**
     * Set on its own, not built here from exmStartTime and exmEndTime.
     */
    private String exmTime;
    private String exmDivName;
    /**
     * Maximum and minimum pass marks are strings, so comparing them needs parsing first; nothing
     * here checks that the pass mark stays below the maximum.
     */
    private String exmMaxMarks;
    private String exmMinPassMarks;
    /**
     * A percentage stored as text; a caller doing arithmetic must parse it first.
     */
    private String exmAnnualEfectPer;
    private String exmStatus;
    private String subName;
    private String portion;

    public String getExmName() {
        return exmName;
    }

    public void setExmName(String exmName) {
        this.exmName = exmName;
    }

    public String getExmStartDate() {
        return exmStartDate;
    }

    public void setExmStartDate(String exmStartDate) {
        this.exmStartDate = exmStartDate;
    }

    public String getExmEndDate() {
        return exmEndDate;
    }

    public void setExmEndDate(String exmEndDate) {
        this.exmEndDate = exmEndDate;
    }

    public String getExmStartTime() {
        return exmStartTime;
    }

    public void setExmStartTime(String exmStartTime) {
        this.exmStartTime = exmStartTime;
    }

    public String getExmEndTime() {
        return exmEndTime;
    }

    public void setExmEndTime(String exmEndTime) {
        this.exmEndTime = exmEndTime;
    }

    public void setExmTime(String exmTime) {
        this.exmTime = exmTime;
    }

    public void setExmDivName(String exmDivName) {
        this.exmDivName = exmDivName;
    }

    public String getExmMaxMarks() {
        return exmMaxMarks;
    }

    public void setExmMaxMarks(String exmMaxMarks) {
        this.exmMaxMarks = exmMaxMarks;
    }

    public String getExmMinPassMarks() {
        return exmMinPassMarks;
    }

    public void setExmMinPassMarks(String exmMinPassMarks) {
        this.exmMinPassMarks = exmMinPassMarks;
    }

    public String getExmAnnualEfectPer() {
        return exmAnnualEfectPer;
    }

    public void setExmAnnualEfectPer(String exmAnnualEfectPer) {
        this.exmAnnualEfectPer = exmAnnualEfectPer;
    }

    public String getExmStatus() {
        return exmStatus;
    }

    public void setExmStatus(String exmStatus) {
        this.exmStatus = exmStatus;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    /**
     * Returns the stored string unchanged, or null if it was never set.
     */
    public String getPortion() {
        return portion;
    }

    public void setPortion(String portion) {
        this.portion = portion;
    }
}
