/*
 * Keeps the title, description and period of one remedial event, all as strings with no parsing or
 * validation.
 */
package com.prirovik.schoolanalytics.Pojo;

/**
 * A remedial event of a student.
 */
public class RemedialEvents {

    private String evtTitle;
    private String evtDescription;
    /**
     * The period is a single string rather than a separate start and end, so its format is
     * whatever the setter was given.
     */
    private String evtPeriod;

    public String getEvtTitle() {
        return evtTitle;
    }

    public void setEvtTitle(String evtTitle) {
        this.evtTitle = evtTitle;
    }

    public String getEvtDescription() {
        return evtDescription;
    }

    public void setEvtDescription(String evtDescription) {
        this.evtDescription = evtDescription;
    }

    public String getEvtPeriod() {
        return evtPeriod;
    }

    public void setEvtPeriod(String evtPeriod) {
        this.evtPeriod = evtPeriod;
    }
}
