package com.prirovik.schoolanalytics.Pojo;

/**
 * A label with a whole-number value, one bar of a graph.
 */
public class KeyValueData {

    private String key;
    private int value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
