/*
 * Holds one venue booking as independent mutable fields with no logic: numeric ids for
 * organisation, institution, dsc, user and booking, plus booking contact, schedule and description
 * text; each setter just stores its argument and each getter returns it unchanged.
 */
package com.prirovik.schoolanalytics.Pojo;

public class VenueBookingData {


    /**
     * The ids are boxed Integer rather than int, so an unset id stays null instead of 0, and
     * unboxing one into an int variable throws NullPointerException.
     */
    private Integer orgId,insId,dscId,usrId,vbkId;
    /**
     * Date and timing are kept as raw strings; no format is parsed or checked here, so whatever
     * text the caller stores is what comes back. bookedBy is also text, not an id.
     */
    private String vbkEmail,vbkMobile,vbkDate,vbkDescription,vbkEquipment,vbkTiming,vbkVenue,bookedBy;

    public Integer getOrgId() {
        return orgId;
    }

    public void setOrgId(Integer orgId) {
        this.orgId = orgId;
    }

    public Integer getInsId() {
        return insId;
    }

    public void setInsId(Integer insId) {
        this.insId = insId;
    }

    public Integer getDscId() {
        return dscId;
    }

    public void setDscId(Integer dscId) {
        this.dscId = dscId;
    }

    public Integer getUsrId() {
        return usrId;
    }

    public void setUsrId(Integer usrId) {
        this.usrId = usrId;
    }

    public Integer getVbkId() {
        return vbkId;
    }

    public void setVbkId(Integer vbkId) {
        this.vbkId = vbkId;
    }

    public String getBookedBy() {
        return bookedBy;
    }

    public void setBookedBy(String bookedBy) {
        this.bookedBy = bookedBy;
    }


    public String getVbkEmail() {
        return vbkEmail;
    }

    public void setVbkEmail(String vbkEmail) {
        this.vbkEmail = vbkEmail;
    }

    public String getVbkMobile() {
        return vbkMobile;
    }

    public void setVbkMobile(String vbkMobile) {
        this.vbkMobile = vbkMobile;
    }

    public String getVbkDate() {
        return vbkDate;
    }

    public void setVbkDate(String vbkDate) {
        this.vbkDate = vbkDate;
    }

    public String getVbkDescription() {
        return vbkDescription;
    }

    public void setVbkDescription(String vbkDescription) {
        this.vbkDescription = vbkDescription;
    }

    public String getVbkEquipment() {
        return vbkEquipment;
    }

    public void setVbkEquipment(String vbkEquipment) {
        this.vbkEquipment = vbkEquipment;
    }

    public String getVbkTiming() {
        return vbkTiming;
    }

    public void setVbkTiming(String vbkTiming) {
        this.vbkTiming = vbkTiming;
    }

    public String getVbkVenue() {
        return vbkVenue;
    }

    public void setVbkVenue(String vbkVenue) {
        this.vbkVenue = vbkVenue;
    }


}
