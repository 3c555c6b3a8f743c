/*
 * Holds one pending event: its ids (organization, institute, dscId, year, event), its text
 * details, from and to as strings, and optional picture bytes. Each field has a plain getter and
 * setter with no validation.
 */
package com.prirovik.schoolanalytics.Pojo;

/**
 * One event waiting for approval. The image holds the picture bytes, or null when the event has none.
 */
public class Events {

    private int orgId;
    private int insId;
    private int dscId;
    /**
     * Stored as an int, so year text must be parsed before it is set.
     */
    private int ayrYear;
    /**
     * The event's own id; like the other ids, it defaults to 0 until set.
     */
    private int evtId;
    private String description;
    /**
     * From and to are raw strings; nothing here checks that from comes before to.
     */
    private String from;
    private String to;
    private String title;
    private String organizedBy;
    private String venue;
    private byte[] image;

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

    public int getAyrYear() {
        return ayrYear;
    }

    public void setAyrYear(int ayrYear) {
        this.ayrYear = ayrYear;
    }

    public int getEvtId() {
        return evtId;
    }

    public void setEvtId(int evtId) {
        this.evtId = evtId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrganizedBy() {
        return organizedBy;
    }

    public void setOrganizedBy(String organizedBy) {
        this.organizedBy = organizedBy;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    /**
     * Returns the array itself, not a copy, so a caller's changes to it change this event's
     * picture; null means no picture.
     */
    public byte[] getImage() {
        return image;
    }

    /**
     * Stores the caller's array reference as is.
     */
    public void setImage(byte[] image) {
        this.image = image;
    }
}
