/*
 * Request bean adding a single long Time value to BaseRequestBean.
 */
package com.telvivik.llc.main.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class TimeLayerRequest extends BaseRequestBean {
    private static final long serialVersionUID = 1807371818302397914L;
    public long Time;
}
