/*
 * Request body for the get-location call; on top of the base request it sends only a Classify
 * string.
 */
package com.telvivik.llc.tools.bean;

import com.telvivik.llc.base.BaseRequestBean;

/***
 * get location 接口需要的 request bean
 *
 */

public class CurrentLocationRequest extends BaseRequestBean {
    private static final long serialVersionUID = -370940586249971445L;
    public String Classify;
}
