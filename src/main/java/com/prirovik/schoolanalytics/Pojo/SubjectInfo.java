/*
 * Describes one subject of a class: its name, subId, marks text, colour, and the standard and
 * division it belongs to, plus a list of StudentInfo for its students. The list reference is
 * shared with callers, so changes made through the getter or to a list passed to the setter are
 * seen by every holder of this object.
 */
package com.prirovik.schoolanalytics.Pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * One subject of a class with its marks and, for subject analytics, its students. The student
 * list starts empty, so a subject with no students has none.
 */
public class SubjectInfo {

    private String subName;
    private String marks;
    private String color;
    private int subId;
    private String stdName;
    private int stdId;
    private String divName;
    private int divId;
    /**
     * An empty ArrayList from the start means a new SubjectInfo can be iterated or added to
     * without a null check. The setter replaces this list outright, so passing null brings the
     * null back.
     */
    private List<StudentInfo> studentInfoArrayList = new ArrayList<>();

    public String getSubName() {
        return subName;
    }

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

    public int getSubId() {
        return subId;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    public String getStdName() {
        return stdName;
    }

    public void setStdName(String stdName) {
        this.stdName = stdName;
    }

    public int getStdId() {
        return stdId;
    }

    public void setStdId(int stdId) {
        this.stdId = stdId;
    }

    public String getDivName() {
        return divName;
    }

    public void setDivName(String divName) {
        this.divName = divName;
    }

    public int getDivId() {
        return divId;
    }

    public void setDivId(int divId) {
        this.divId = divId;
    }

    /**
     * Returns the live list, not a copy, so adding to the result changes this subject's students.
     */
    public List<StudentInfo> getStudentInfoArrayList() {
        return studentInfoArrayList;
    }

    /**
     * Stores the caller's list by reference, so any later change the caller makes to it shows up
     * here.
     */
    public void setStudentInfoArrayList(List<StudentInfo> studentInfoArrayList) {
        this.studentInfoArrayList = studentInfoArrayList;
    }
}
