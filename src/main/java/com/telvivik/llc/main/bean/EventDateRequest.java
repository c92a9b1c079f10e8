/*
 * Request bean adding a time string and an integer day count to BaseRequestBean.
 */
package com.telvivik.llc.main.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class EventDateRequest extends BaseRequestBean{
    private static final long serialVersionUID = -7558862479690080565L;
    public String Time;
    public int Days;
}
