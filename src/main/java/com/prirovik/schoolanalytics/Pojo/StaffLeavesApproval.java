/*
 * Holds one staff leave application: leaveType, applicationNo, reason, start and end,
 * accountedDays, stfId, lvrId and stfName as strings, plus orgId, insId and dscId as ints. Every
 * field has a getter and a setter, and none of them validates its value.
 */
package com.prirovik.schoolanalytics.Pojo;

/**
 * One staff leave application waiting for approval. The numbers come as text and
 * are parsed where they are sent.
 */
public class StaffLeavesApproval {

    private String leaveType;
    /**
     * applicationNo is a string even though it serves as an identifier, so leading zeros or spaces
     * stay exactly as set.
     */
    private String applicationNo;
    private String leaveReason;
    private String leaveStart;
    private String leaveEnd;
    /**
     * accountedDays is text, so a value such as "0.5" is kept as given; this class does no
     * parsing.
     */
    private String accountedDays;
    /**
     * stfId and lvrId are strings while orgId, insId and dscId are ints, so they default
     * differently: an unset string is null and an unset int is 0.
     */
    private String stfId;
    private String lvrId;
    private String stfName;
    private int orgId;
    private int insId;
    private int dscId;

    public String getLeaveType() {
        return leaveType;
    }

    public void setLeaveType(String leaveType) {
        this.leaveType = leaveType;
    }

    public String getApplicationNo() {
        return applicationNo;
    }

    public void setApplicationNo(String applicationNo) {
        this.applicationNo = applicationNo;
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

    public String getAccountedDays() {
        return accountedDays;
    }

    public void setAccountedDays(String accountedDays) {
        this.accountedDays = accountedDays;
    }

    public String getStfId() {
        return stfId;
    }

    public void setStfId(String stfId) {
        this.stfId = stfId;
    }

    public String getLvrId() {
        return lvrId;
    }

    public void setLvrId(String lvrId) {
        this.lvrId = lvrId;
    }

    public String getStfName() {
        return stfName;
    }

    public void setStfName(String stfName) {
        this.stfName = stfName;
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
}
