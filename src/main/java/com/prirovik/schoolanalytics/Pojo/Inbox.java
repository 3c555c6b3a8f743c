/*
 * Holds one inbox message: sender, date, subject and body, all as strings. The body can be set but
 * has no getter here, so only sender, date and subject can be read back through this class.
 */
package com.prirovik.schoolanalytics.Pojo;

/**
 * One message of the inbox.
 */
public class Inbox {

    private String msgFrom;
    private String msgDate;
    private String msgSubject;
    private String msg;

    public String getMsgFrom() {
        return msgFrom;
    }

    public void setMsgFrom(String msgFrom) {
        this.msgFrom = msgFrom;
    }

    public String getMsgDate() {
        return msgDate;
    }

    public void setMsgDate(String msgDate) {
        this.msgDate = msgDate;
    }

    public String getMsgSubject() {
        return msgSubject;
    }

    public void setMsgSubject(String msgSubject) {
        this.msgSubject = msgSubject;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
