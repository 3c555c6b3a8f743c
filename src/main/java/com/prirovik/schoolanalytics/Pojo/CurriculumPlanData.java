/*
 * Holds the eight text fields of one curriculum plan entry. Each is set and read through a plain
 * getter and setter, with no checks, trimming or conversion.
 */
package com.prirovik.schoolanalytics.Pojo;

/**
 * One curriculum plan entry as the server sends it; each value is shown as text.
 */
public class CurriculumPlanData {

    /**
     * Stored as one string; nothing here splits or parses it.
     */
    private String cpnStdSub;
    private String cpnPlannedBy;
    /**
     * Kept as a String like every field here, so a caller that needs a count must parse it and
     * handle non-numeric text.
     */
    private String cpnPeriods;
    private String cpnTopic;
    private String cpnLearningObjective;
    private String cpnAssessment;
    private String cpnTeachingAid;
    private String cpnResources;

    /**
     * Getters return exactly what was set, or null for a field never set.
     */
    public String getCpnStdSub() {
        return cpnStdSub;
    }

    public void setCpnStdSub(String cpnStdSub) {
        this.cpnStdSub = cpnStdSub;
    }

    public String getCpnPlannedBy() {
        return cpnPlannedBy;
    }

    public void setCpnPlannedBy(String cpnPlannedBy) {
        this.cpnPlannedBy = cpnPlannedBy;
    }

    public String getCpnPeriods() {
        return cpnPeriods;
    }

    public void setCpnPeriods(String cpnPeriods) {
        this.cpnPeriods = cpnPeriods;
    }

    public String getCpnTopic() {
        return cpnTopic;
    }

    public void setCpnTopic(String cpnTopic) {
        this.cpnTopic = cpnTopic;
    }

    public String getCpnLearningObjective() {
        return cpnLearningObjective;
    }

    public void setCpnLearningObjective(String cpnLearningObjective) {
        this.cpnLearningObjective = cpnLearningObjective;
    }

    public String getCpnAssessment() {
        return cpnAssessment;
    }

    public void setCpnAssessment(String cpnAssessment) {
        this.cpnAssessment = cpnAssessment;
    }

    public String getCpnTeachingAid() {
        return cpnTeachingAid;
    }

    public void setCpnTeachingAid(String cpnTeachingAid) {
        this.cpnTeachingAid = cpnTeachingAid;
    }

    public String getCpnResources() {
        return cpnResources;
    }

    public void setCpnResources(String cpnResources) {
        this.cpnResources = cpnResources;
    }
}
