/*
 * Carries one staff member's submitted-attendance row as plain mutable fields: an integer staff id
 * plus names and workflow status strings, filled by setters and read back by getters with no
 * validation or defaults.
 */
package com.prirovik.schoolanalytics.Pojo;

public class StaffSubmittedAttdDetails {

    private int stfId;
    /**
     * Every text field starts as null; the approval adapter treats null, an empty string and the
     * literal text "null" alike as absent and shows a dash for them, except princApproval, which
     * shows nothing after its label.
     */
    private String stfName, coord, admin, reportStatus, coordStatus, adminStatus, princApproval;

    public int getStfId() {
        return stfId;
    }

    public void setStfId(int stfId) {
        this.stfId = stfId;
    }

    public String getStfName() {
        return stfName;
    }

    public void setStfName(String stfName) {
        this.stfName = stfName;
    }

    public String getCoord() {
        return coord;
    }

    public void setCoord(String coord) {
        this.coord = coord;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public String getReportStatus() {
        return reportStatus;
    }

    public void setReportStatus(String reportStatus) {
        this.reportStatus = reportStatus;
    }

    public String getCoordStatus() {
        return coordStatus;
    }

    public void setCoordStatus(String coordStatus) {
        this.coordStatus = coordStatus;
    }

    public String getAdminStatus() {
        return adminStatus;
    }

    public void setAdminStatus(String adminStatus) {
        this.adminStatus = adminStatus;
    }

    public String getPrincApproval() {
        return princApproval;
    }

    public void setPrincApproval(String princApproval) {
        this.princApproval = princApproval;
    }
}
