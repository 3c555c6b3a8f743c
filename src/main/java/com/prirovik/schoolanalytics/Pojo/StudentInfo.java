/*
 * Holds one student's name, id, marks and colour in a subject, with the subject, standard and
 * division ids and names. The subject, standard and division fields have setters only.
 */
package com.prirovik.schoolanalytics.Pojo;

/**
 * A student's marks in one subject; the colour is the performance band.
 */
public class StudentInfo {

    private String subName;
    /**
     * marks is text rather than a number, so sorting by it would be lexical: "9" sorts after "10".
     */
    private String marks;
    /**
     * color is a plain string; nothing here checks that it names a valid colour.
     */
    private String color;
    private int subId;
    private String stdName;
    private int stdId;
    private String divName;
    private int divId;
    private String stuName;
    private int stuId;

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    public void setStdName(String stdName) {
        this.stdName = stdName;
    }

    public void setStdId(int stdId) {
        this.stdId = stdId;
    }

    public void setDivName(String divName) {
        this.divName = divName;
    }

    public void setDivId(int divId) {
        this.divId = divId;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }
}
