package com.prirovik.schoolanalytics.Pojo;

/**
 * A month, listed in a spinner by its name.
 */
public class MonthDetails {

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
