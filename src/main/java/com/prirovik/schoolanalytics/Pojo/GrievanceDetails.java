/*
 * Holds one grievance row as six strings: subject, description, application date, status, and the
 * efforts and action taken. Each value is read back exactly as set, with no validation or
 * conversion.
 */
package com.prirovik.schoolanalytics.Pojo;

/**
 * One grievance of a student and what was done about it.
 */
public class GrievanceDetails {

    private String subject;
    private String description;
    private String dateOfApplication;
    /**
     * Status is free text here; nothing limits it to a fixed set of values.
     */
    private String status;
    /**
     * Efforts and action taken are separate strings, and either is null until set.
     */
    private String effortsTaken;
    private String actionTaken;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDateOfApplication() {
        return dateOfApplication;
    }

    public void setDateOfApplication(String dateOfApplication) {
        this.dateOfApplication = dateOfApplication;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEffortsTaken() {
        return effortsTaken;
    }

    public void setEffortsTaken(String effortsTaken) {
        this.effortsTaken = effortsTaken;
    }

    public String getActionTaken() {
        return actionTaken;
    }

    public void setActionTaken(String actionTaken) {
        this.actionTaken = actionTaken;
    }
}
