/*
 * Request naming a province as a string, sent when selecting fuel data for that province.
 */
package com.telvivik.llc.mycar.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class SelectOilCityRequest extends BaseRequestBean {

    private static final long serialVersionUID = -1890511386342550534L;

    public String Province; //省份
}
