/*
 * Request asking for a short link; it carries the source url on top of the base request.
 */
package com.telvivik.llc.tools.bean;

import com.telvivik.llc.base.BaseRequestBean;

/**
 *
 * 返回一个短链接url
 *
 *
 */
public class ReturnShortLinkRequest extends BaseRequestBean {
    private static final long serialVersionUID = -2109303544005212647L;
    public String url;
}
