package com.prirovik.schoolanalytics.Pojo;

/**
 * One row of the pending marks table: three text cells. Nothing creates one yet.
 */
public class MarkInfoData {

    private String text1;
    private String text2;
    private String text3;

    public String getText1() {
        return text1;
    }

    public String getText2() {
        return text2;
    }

    public String getText3() {
        return text3;
    }
}
