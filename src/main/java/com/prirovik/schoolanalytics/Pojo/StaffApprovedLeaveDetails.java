/*
 * Holds one staff leave record: appNo, leave days, reason, start and end dates, and staff name.
 * appNo and leaveDays have setters only, while the reason, dates and name can also be read back.
 */
package com.prirovik.schoolanalytics.Pojo;

/**
 * A leave of a staff member in the period of the leave being processed.
 */
public class StaffApprovedLeaveDetails {

    private int appNo;
    /**
     * Leave days are text, not an int, so any arithmetic on them needs parsing first.
     */
    private String leaveDays;
    private String leaveReason;
    /**
     * Start and end are strings; this class has no range check between them.
     */
    private String leaveStart;
    private String leaveEnd;
    private String stfName;

    public void setAppNo(int appNo) {
        this.appNo = appNo;
    }

    public void setLeaveDays(String leaveDays) {
        this.leaveDays = leaveDays;
    }

    public String getLeaveReason() {
        return leaveReason;
    }

    public void setLeaveReason(String leaveReason) {
        this.leaveReason = leaveReason;
    }

    public String getLeaveStart() {
        return leaveStart;
    }

    public void setLeaveStart(String leaveStart) {
        this.leaveStart = leaveStart;
    }

    public String getLeaveEnd() {
        return leaveEnd;
    }

    public void setLeaveEnd(String leaveEnd) {
        this.leaveEnd = leaveEnd;
    }

    public String getStfName() {
        return stfName;
    }

    public void setStfName(String stfName) {
        this.stfName = stfName;
    }
}
