/*
 * Describes one past event with the numeric orgId, insId, dscId, ayr and evtId, and the text
 * fields title, description, organiser, from date and to date, plus an image count. Every field is
 * independent and unchecked, and the int fields read 0 until they are set.
 */
package com.prirovik.schoolanalytics.Pojo;

/**
 * One past event and the number of its images.
 */
public class PastEvents {

    private int orgId;
    private int insId;
    private int dscId;
    private int ayr;
    /**
     * Unlike the other ids, evtId has only a setter here.
     */
    private int evtId;
    private String evtDesc;
    /**
     * From and to dates are strings, so this class does not check that the start comes before the
     * end.
     */
    private String evtFrom;
    private String evtTo;
    private String evtTitle;
    /**
     * imgCount is stored as given and is not tied to any image list held here, so zero or even a
     * negative value passes through unchanged.
     */
    private int imgCount;
    private String evtOrganizedBy;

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

    public int getAyr() {
        return ayr;
    }

    public void setAyr(int ayr) {
        this.ayr = ayr;
    }

    public void setEvtId(int evtId) {
        this.evtId = evtId;
    }

    public String getEvtDesc() {
        return evtDesc;
    }

    public void setEvtDesc(String evtDesc) {
        this.evtDesc = evtDesc;
    }

    public String getEvtFrom() {
        return evtFrom;
    }

    public void setEvtFrom(String evtFrom) {
        this.evtFrom = evtFrom;
    }

    public String getEvtTo() {
        return evtTo;
    }

    public void setEvtTo(String evtTo) {
        this.evtTo = evtTo;
    }

    public String getEvtTitle() {
        return evtTitle;
    }

    public void setEvtTitle(String evtTitle) {
        this.evtTitle = evtTitle;
    }

    public int getImgCount() {
        return imgCount;
    }

    public void setImgCount(int imgCount) {
        this.imgCount = imgCount;
    }

    public String getEvtOrganizedBy() {
        return evtOrganizedBy;
    }

    public void setEvtOrganizedBy(String evtOrganizedBy) {
        this.evtOrganizedBy = evtOrganizedBy;
    }
}
