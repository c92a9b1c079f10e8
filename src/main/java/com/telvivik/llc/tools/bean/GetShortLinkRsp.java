/*
 * Response to the short-link request: the base response plus the resulting link in the public
 * ShortLink field.
 */
package com.telvivik.llc.tools.bean;

import com.telvivik.llc.base.BaseResponseBean;

/**
 * 获取短链接的返回
 */
public class GetShortLinkRsp extends BaseResponseBean {
    private static final long serialVersionUID = 5651517539757098358L;
    /**
     * 短链url
     */
    public String ShortLink;
}
