package com.prirovik.schoolanalytics.Pojo;

/**
 * A subject of the curriculum plan, listed in a spinner by its name.
 */
public class SubjectsForCurriculumPlan {

    private int subId;
    private String subName;

    public int getSubId() {
        return subId;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    @Override
    public String toString() {
        return subName;
    }
}
