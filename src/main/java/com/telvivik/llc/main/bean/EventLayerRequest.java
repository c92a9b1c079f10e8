/*
 * Request bean adding a time string and a lowercase-named integer day field to BaseRequestBean.
 */
package com.telvivik.llc.main.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class EventLayerRequest extends BaseRequestBean {
    private static final long serialVersionUID = -8227787603939463099L;

    public String Time;
    public int days;
}
