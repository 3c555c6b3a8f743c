/*
 * Holds one upcoming event: ids, text details, from, to, an event date and optional picture bytes.
 * Only title, description and evtDate can be read back through this class; the other fields have
 * setters but no getters here.
 */
package com.prirovik.schoolanalytics.Pojo;

/**
 * One upcoming event. The image holds the picture bytes, or null when the event has none.
 */
public class EventsData {

    private int orgId;
    private int insId;
    private int dscId;
    private int ayrYear;
    private int evtId;
    private String title;
    private String organizedBy;
    private String from;
    private String to;
    private String description;
    private String venue;
    /**
     * A string kept separate from from and to; setting one does not change the others.
     */
    private String evtDate;
    private byte[] image;

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public void setInsId(int insId) {
        this.insId = insId;
    }

    public void setDscId(int dscId) {
        this.dscId = dscId;
    }

    public void setAyrYear(int ayrYear) {
        this.ayrYear = ayrYear;
    }

    public void setEvtId(int evtId) {
        this.evtId = evtId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOrganizedBy(String organizedBy) {
        this.organizedBy = organizedBy;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getEvtDate() {
        return evtDate;
    }

    public void setEvtDate(String evtDate) {
        this.evtDate = evtDate;
    }

    /**
     * Stores the caller's array reference, not a copy; null means no picture.
     */
    public void setImage(byte[] image) {
        this.image = image;
    }
}
