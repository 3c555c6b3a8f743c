/*
 * Records one sent SMS as three strings: the message body, the contact number and the processed
 * timestamp.
 */
package com.prirovik.schoolanalytics.Pojo;

/**
 * One SMS sent from the communication portal.
 */
public class SmsLogs {

    private String assMessage;
    private String assContactNo;
    /**
     * Nothing here parses the timestamp or the contact number, so both keep whatever format they
     * were set in, and ordering by the timestamp would be a string comparison.
     */
    private String assTimestampProcessed;

    public String getAssMessage() {
        return assMessage;
    }

    public void setAssMessage(String assMessage) {
        this.assMessage = assMessage;
    }

    public String getAssContactNo() {
        return assContactNo;
    }

    public void setAssContactNo(String assContactNo) {
        this.assContactNo = assContactNo;
    }

    public String getAssTimestampProcessed() {
        return assTimestampProcessed;
    }

    public void setAssTimestampProcessed(String assTimestampProcessed) {
        this.assTimestampProcessed = assTimestampProcessed;
    }
}
