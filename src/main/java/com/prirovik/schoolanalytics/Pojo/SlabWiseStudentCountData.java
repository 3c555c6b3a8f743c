package com.prirovik.schoolanalytics.Pojo;

import java.util.ArrayList;

/**
 * The student count per marks slab for one series.
 */
public class SlabWiseStudentCountData {

    private String name;
    private ArrayList<KeyValueData> keyValueDataArrayList;

    public void setName(String name) {
        this.name = name;
    }

    public void setKeyValueDataArrayList(ArrayList<KeyValueData> keyValueDataArrayList) {
        this.keyValueDataArrayList = keyValueDataArrayList;
    }
}
