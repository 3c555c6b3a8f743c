/*
 * Holds one pending student leave: its leaveId, reason, duration text, and the student's name,
 * stuId and mobile number, along with the orgId, dscId and insId that place it. The int fields
 * default to 0, so a zero means either the setter was never called or the value really was zero.
 */
package com.prirovik.schoolanalytics.Pojo;

/**
 * One student leave application waiting for approval.
 */
public class PendingStuLeave {

    /**
     * leaveId identifies the application, but this class keeps no rule that it is unique.
     */
    private int leaveId;
    private String leaveReason;
    /**
     * Duration is free text, not a count of days, so it cannot be summed or compared without
     * parsing first.
     */
    private String leaveDuration;
    private String stuName;
    private String mobileNo;
    private int orgId;
    private int dscId;
    private int insId;
    private int stuId;

    public int getLeaveId() {
        return leaveId;
    }

    public void setLeaveId(int leaveId) {
        this.leaveId = leaveId;
    }

    public String getLeaveReason() {
        return leaveReason;
    }

    public void setLeaveReason(String leaveReason) {
        this.leaveReason = leaveReason;
    }

    public String getLeaveDuration() {
        return leaveDuration;
    }

    public void setLeaveDuration(String leaveDuration) {
        this.leaveDuration = leaveDuration;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public int getDscId() {
        return dscId;
    }

    public void setDscId(int dscId) {
        this.dscId = dscId;
    }

    public int getInsId() {
        return insId;
    }

    public void setInsId(int insId) {
        this.insId = insId;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }
}
