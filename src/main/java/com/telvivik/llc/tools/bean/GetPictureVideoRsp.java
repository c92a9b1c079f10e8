/*
 * Response for the picture/video list; Data is typed as Object, so callers must cast or convert it
 * to the shape they expect.
 */
package com.telvivik.llc.tools.bean;

import com.telvivik.llc.base.BaseResponseBean;

/**
 * 图片视频的列表
 *
 *
 */

public class GetPictureVideoRsp extends BaseResponseBean {
    private static final long serialVersionUID = 3084851403058082533L;
    private Object Data;

    public Object getData() {
        return Data;
    }

    public void setData(Object data) {
        Data = data;
    }
}
