/*
 * Request bean that adds a single public AccessToken string to BaseRequestBean.
 */
package com.telvivik.llc.http;

import com.telvivik.llc.base.BaseRequestBean;

public class RefreshSessionidRequest extends BaseRequestBean {
    private static final long serialVersionUID = -9154118654855965981L;
    public String AccessToken;
}
