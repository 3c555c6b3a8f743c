/*
 * Holds a subject teacher's name, contact number, address, email and image as strings, each with a
 * getter and a setter.
 */
package com.prirovik.schoolanalytics.Pojo;

/**
 * A teacher of a subject and how to reach them. The image is a comma-separated list of byte values.
 */
public class SubjectTeacherDetails {

    private String stfName;
    /**
     * Contact number and email are not validated, so anything that dials or mails them gets
     * exactly the text that was set.
     */
    private String stfContactNo;
    private String stfAddress;
    private String stfEmail;
    /**
     * This class does not convert the image text; it is returned exactly as set, or null if it was
     * never set.
     */
    private String stfImage;

    public String getStfName() {
        return stfName;
    }

    public void setStfName(String stfName) {
        this.stfName = stfName;
    }

    public String getStfContactNo() {
        return stfContactNo;
    }

    public void setStfContactNo(String stfContactNo) {
        this.stfContactNo = stfContactNo;
    }

    public String getStfAddress() {
        return stfAddress;
    }

    public void setStfAddress(String stfAddress) {
        this.stfAddress = stfAddress;
    }

    public String getStfEmail() {
        return stfEmail;
    }

    public void setStfEmail(String stfEmail) {
        this.stfEmail = stfEmail;
    }

    public String getStfImage() {
        return stfImage;
    }

    public void setStfImage(String stfImage) {
        this.stfImage = stfImage;
    }
}
