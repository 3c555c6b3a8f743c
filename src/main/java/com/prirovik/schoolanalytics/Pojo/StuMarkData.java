/*
 * Holds a student's name, stuId, integer mark and a colour string, and orders these objects by
 * mark.
 */
package com.prirovik.schoolanalytics.Pojo;

/**
 * A student's mark in one subject. Sorting puts the highest mark first.
 */
public class StuMarkData implements Comparable<StuMarkData> {

    private String stuName;
    private int stuId;
    private int stuMark;
    private String color;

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

    public int getStuMark() {
        return stuMark;
    }

    public void setStuMark(int stuMark) {
        this.stuMark = stuMark;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Compares the other mark with this one, which reverses the natural order, so Collections.sort
     * gives descending marks: 80 and 95 sort as 95, 80. Integer.compare avoids the overflow that
     * subtracting the two marks could cause. Equal marks return 0, so ties keep their input order
     * under that stable sort.
     */
    @Override
    public int compareTo(StuMarkData other) {
        return Integer.compare(other.stuMark, stuMark);
    }
}
