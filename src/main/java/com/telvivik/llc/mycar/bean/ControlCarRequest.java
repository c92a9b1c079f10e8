/*
 * Request to control the car, carrying only an int control type code.
 */
package com.telvivik.llc.mycar.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class ControlCarRequest extends BaseRequestBean {

    private static final long serialVersionUID = -8079265515916884091L;
    
    public int Type; // 控车类型
}
