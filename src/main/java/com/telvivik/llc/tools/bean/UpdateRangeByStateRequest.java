/*
 * Request that updates a remote-command record's state by its RangeId. Classify defaults to
 * "1001", the same default as GetPictureVideoRequest, so it must be overwritten for other
 * products.
 */
package com.telvivik.llc.tools.bean;

import com.telvivik.llc.base.BaseRequestBean;

/**
 *
 * 更新远程命令
 */

public class UpdateRangeByStateRequest extends BaseRequestBean {

    private static final long serialVersionUID = 183570789563093213L;
    public String RangeId;
    public String State;// 1 已读 2 已上传（长视才存在）
    public String Classify = "1001";




}
