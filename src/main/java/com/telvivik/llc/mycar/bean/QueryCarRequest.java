/*
 * Request to look up car details by model ID alone.
 */
package com.telvivik.llc.mycar.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class QueryCarRequest extends BaseRequestBean {

    private static final long serialVersionUID = 3981769859284449552L;

    public String ModelsId; // 车型ID

}
