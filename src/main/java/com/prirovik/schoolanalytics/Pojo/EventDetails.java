package com.prirovik.schoolanalytics.Pojo;

/**
 * An event of the calendar.
 */
public class EventDetails {

}
