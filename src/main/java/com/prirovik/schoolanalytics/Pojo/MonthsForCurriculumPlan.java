package com.prirovik.schoolanalytics.Pojo;

/**
 * A month of the curriculum plan, listed in a spinner by its name.
 */
public class MonthsForCurriculumPlan {

    private int monthId;
    private String monthName;

    public int getMonthId() {
        return monthId;
    }

    public void setMonthId(int monthId) {
        this.monthId = monthId;
    }

    public void setMonthName(String monthName) {
        this.monthName = monthName;
    }

    @Override
    public String toString() {
        return monthName;
    }
}
