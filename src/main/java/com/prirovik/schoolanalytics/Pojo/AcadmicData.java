/*
 * Holds one class row of the academic list: standard and division ids and names, single-subject
 * fields (marks, color, subId, subName), and the nested SubjectInfo list. Marks and color are
 * stored as strings with no parsing or checks here.
 */
package com.prirovik.schoolanalytics.Pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * One class (standard-division) row of the academic performance list, with the subjects
 * whose marks are not "0.0". The subject list starts empty, so a class with no such subject has none.
 */
public class AcadmicData {

    private String marks;
    private String color;
    private int subId;
    private String subName;
    private int stdId;
    private int divId;
    private String stdName;
    private String divName;
    /**
     * Starts empty, so the getter returns a usable list until a setter replaces it; callers can
     * add entries directly to the returned list.
     */
    private List<SubjectInfo> subjectInfoArrayList = new ArrayList<>();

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

    public int getSubId() {
        return subId;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public int getStdId() {
        return stdId;
    }

    public void setStdId(int stdId) {
        this.stdId = stdId;
    }

    public int getDivId() {
        return divId;
    }

    public void setDivId(int divId) {
        this.divId = divId;
    }

    public String getStdName() {
        return stdName;
    }

    public void setStdName(String stdName) {
        this.stdName = stdName;
    }

    public String getDivName() {
        return divName;
    }

    public void setDivName(String divName) {
        this.divName = divName;
    }

    public List<SubjectInfo> getSubjectInfoArrayList() {
        return subjectInfoArrayList;
    }

    /**
     * Stores the given reference as is. A null argument makes the getter return null, and later
     * changes to the caller's list show up here.
     */
    public void setSubjectInfoArrayList(List<SubjectInfo> subjectInfoArrayList) {
        this.subjectInfoArrayList = subjectInfoArrayList;
    }
}
