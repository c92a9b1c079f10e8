/*
 * One labelled row of car information: an int title, a unit string and a value that is set
 * separately after construction.
 */
package com.telvivik.llc.mycar.bean;

import java.io.Serializable;

public class CarInfoItem implements Serializable{

	private static final long serialVersionUID = 6122608322776682749L;
	private int title;
    private String unit;
    private String value;

    /**
     * The constructor does not set the value, so getValue returns null until setValue is called.
     */
    public CarInfoItem(int title, String unit) {
	this.title = title;
	this.unit = unit;
    }

    public int getTitle() {
	return title;
    }

    public String getUnit() {
	return unit;
    }

    public String getValue() {
	return value;
    }

    public void setTitle(int title) {
	this.title = title;
    }

    public void setUnit(String unit) {
	this.unit = unit;
    }

    public void setValue(String value) {
	this.value = value;
    }
}
