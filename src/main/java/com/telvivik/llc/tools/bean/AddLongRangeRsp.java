/*
 * Response to the remote long-video command; adds a task id string to the base response.
 */
package com.telvivik.llc.tools.bean;

import com.telvivik.llc.base.BaseResponseBean;

/**
 * 远程命令 长视频 返回
 *
 *
 */

public class AddLongRangeRsp extends BaseResponseBean {
    private static final long serialVersionUID = -6604415663774591232L;
    public String taskid;


}
