/*
 * Holds one sent e-mail record as seven strings: subject, recipients, message body, and the times
 * the send was requested and processed. Values pass through unchanged; nothing here parses the
 * timestamps or splits address lists.
 */
package com.prirovik.schoolanalytics.Pojo;

/**
 * One e-mail sent from the communication portal, with its request and processing times.
 */
public class EmailLog {

    private String ascSubject;
    /**
     * The two timestamps are independent strings; nothing here orders or compares them.
     */
    private String ascTimestampRequested;
    private String ascTimestampProcessed;
    /**
     * To, cc and bcc are each one string, and each is null until set.
     */
    private String ascTo;
    private String ascCc;
    private String ascBcc;
    private String ascMessage;

    public String getAscSubject() {
        return ascSubject;
    }

    public void setAscSubject(String ascSubject) {
        this.ascSubject = ascSubject;
    }

    public String getAscTimestampRequested() {
        return ascTimestampRequested;
    }

    public void setAscTimestampRequested(String ascTimestampRequested) {
        this.ascTimestampRequested = ascTimestampRequested;
    }

    public String getAscTimestampProcessed() {
        return ascTimestampProcessed;
    }

    public void setAscTimestampProcessed(String ascTimestampProcessed) {
        this.ascTimestampProcessed = ascTimestampProcessed;
    }

    public String getAscTo() {
        return ascTo;
    }

    public void setAscTo(String ascTo) {
        this.ascTo = ascTo;
    }

    public String getAscCc() {
        return ascCc;
    }

    public void setAscCc(String ascCc) {
        this.ascCc = ascCc;
    }

    public String getAscBcc() {
        return ascBcc;
    }

    public void setAscBcc(String ascBcc) {
        this.ascBcc = ascBcc;
    }

    public String getAscMessage() {
        return ascMessage;
    }

    public void setAscMessage(String ascMessage) {
        this.ascMessage = ascMessage;
    }
}
