/*
 * Holds one payment row as strings: ayrYear, amount, mode and date. Through this class, ayrYear
 * can only be set and the receipt number can only be read.
 */
package com.prirovik.schoolanalytics.Pojo;

/**
 * One fee payment of a student. Nothing sets the receipt number, so it stays null.
 */
public class FeesAnalysis {

    private String ayrYear;
    private String amountPaid;
    private String modeOfPayment;
    private String paymentDate;
    private String receiptNo;

    public void setAyrYear(String ayrYear) {
        this.ayrYear = ayrYear;
    }

    public String getAmountPaid() {
        return amountPaid;
    }

    /**
     * The amount is stored as text; nothing here parses or formats it.
     */
    public void setAmountPaid(String amountPaid) {
        this.amountPaid = amountPaid;
    }

    public String getModeOfPayment() {
        return modeOfPayment;
    }

    public void setModeOfPayment(String modeOfPayment) {
        this.modeOfPayment = modeOfPayment;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public String getReceiptNo() {
        return receiptNo;
    }
}
