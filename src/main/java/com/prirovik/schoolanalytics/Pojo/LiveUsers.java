/*
 * Carries one logged-in user's group, name, online-since time, IP address, session id, orgName and
 * insName as strings. Each field is set on its own and none is checked, so any of them can be null
 * when its setter was never called.
 */
package com.prirovik.schoolanalytics.Pojo;

/**
 * A user who is logged in right now.
 */
public class LiveUsers {

    private String userGroup;
    private String userName;
    /**
     * The online-since time is text; nothing here parses it, so it keeps whatever format the
     * setter received.
     */
    private String onlineFrom;
    private String ipAddress;
    /**
     * Session id and IP address are stored as given; nothing here compares entries, so two objects
     * may hold the same values.
     */
    private String sessionId;
    private String orgName;
    private String insName;

    public String getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(String userGroup) {
        this.userGroup = userGroup;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOnlineFrom() {
        return onlineFrom;
    }

    public void setOnlineFrom(String onlineFrom) {
        this.onlineFrom = onlineFrom;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setInsName(String insName) {
        this.insName = insName;
    }
}
