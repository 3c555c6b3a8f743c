/*
 * Holds one fee summary row: the standard-division name and the paid, pending and waived amounts,
 * all as strings passed through unchanged.
 */
package com.prirovik.schoolanalytics.Pojo;

/**
 * Fees collected, pending and waived (scholarship) for one standard-division.
 */
public class FeeSummaryDetails {

    private String stdDivName;
    /**
     * Amounts are text, so totals across rows need each value parsed first.
     */
    private String feesPaid;
    private String feesPending;
    private String feesWaived;

    public String getStdDivName() {
        return stdDivName;
    }

    public void setStdDivName(String stdDivName) {
        this.stdDivName = stdDivName;
    }

    public String getFeesPaid() {
        return feesPaid;
    }

    public void setFeesPaid(String feesPaid) {
        this.feesPaid = feesPaid;
    }

    public String getFeesPending() {
        return feesPending;
    }

    public void setFeesPending(String feesPending) {
        this.feesPending = feesPending;
    }

    public String getFeesWaived() {
        return feesWaived;
    }

    public void setFeesWaived(String feesWaived) {
        this.feesWaived = feesWaived;
    }
}
