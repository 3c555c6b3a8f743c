/*
 * Holds one alter-attendance request as plain fields: the staff member (stfId, stfName), the
 * organization and institute, the day concerned, the requested in and out times, the reason, and
 * when it was applied. Dates and times stay strings, so nothing here checks or converts their
 * format.
 */
package com.prirovik.schoolanalytics.Pojo;

/**
 * One staff request to alter the attendance (in/out time) of a day.
 */
public class AlterAttData {

    private String reason;
    private String appliedDate;
    private String attDate;
    private String inTime;
    private String outTime;
    /**
     * Held separately from inTime and outTime; setting one does not change the others.
     */
    private String inOutTime;
    private String stfName;
    private String status;
    /**
     * The request's own id, separate from the staff, organization and institute ids below; all
     * four default to 0 until set.
     */
    private int alrId;
    private int orgId;
    private int insId;
    private int stfId;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getAppliedDate() {
        return appliedDate;
    }

    public void setAppliedDate(String appliedDate) {
        this.appliedDate = appliedDate;
    }

    public String getAttDate() {
        return attDate;
    }

    public void setAttDate(String attDate) {
        this.attDate = attDate;
    }

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public void setInOutTime(String inOutTime) {
        this.inOutTime = inOutTime;
    }

    public String getStfName() {
        return stfName;
    }

    public void setStfName(String stfName) {
        this.stfName = stfName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getAlrId() {
        return alrId;
    }

    public void setAlrId(int alrId) {
        this.alrId = alrId;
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

    public int getStfId() {
        return stfId;
    }

    public void setStfId(int stfId) {
        this.stfId = stfId;
    }
}
