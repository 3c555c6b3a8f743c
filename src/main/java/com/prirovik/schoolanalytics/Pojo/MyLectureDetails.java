/*
 * Holds one timetable row as six strings: day name, div, std, subName, and lecture start and end
 * times. When only the day name is set, the other five fields stay null, so code that reads them
 * must handle null.
 */
package com.prirovik.schoolanalytics.Pojo;

/**
 * One lecture of the staff timetable, or (with only the day name) one day of it.
 */
public class MyLectureDetails {

    private String dayName;
    private String div;
    /**
     * Times are plain strings; nothing here parses or compares them, so any ordering of lectures
     * by time has to happen outside this class.
     */
    private String lectureStartTime;
    private String lectureEndTime;
    private String subName;
    private String std;

    public String getDayName() {
        return dayName;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public String getDiv() {
        return div;
    }

    public void setDiv(String div) {
        this.div = div;
    }

    public String getLectureStartTime() {
        return lectureStartTime;
    }

    public void setLectureStartTime(String lectureStartTime) {
        this.lectureStartTime = lectureStartTime;
    }

    public String getLectureEndTime() {
        return lectureEndTime;
    }

    public void setLectureEndTime(String lectureEndTime) {
        this.lectureEndTime = lectureEndTime;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getStd() {
        return std;
    }

    public void setStd(String std) {
        this.std = std;
    }
}
