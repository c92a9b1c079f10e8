/*
 * Response carrying one double per fuel grade (90, 0, 93 and 97) for the requested province, plus
 * an update time string.
 */
package com.telvivik.llc.mycar.bean;

import com.telvivik.llc.base.BaseResponseBean;

public class SelectOilCityRsp extends BaseResponseBean {

    private static final long serialVersionUID = 6360896121789745457L;

    public double Type90; // 90号油
    public double Type0; // 0号油
    public double Type93; // 93号油
    public double Type97; // 97号油
    public String UpdateTime; // 更新时间
}
