package com.telvivik.llc.tools.bean;

import com.telvivik.llc.base.BaseRequestBean;

/***
 * 获取图片视频的request
 *
 */

public class GetPictureVideoRequest extends BaseRequestBean {
    private static final long serialVersionUID = 2026780183005652583L;
    public String Step;
    public String Type;
    public String Classify="1001";
    public String CommandType;
    //当前页
    public int PageNo;
    //页大小
    public int Size;
    /**
     * 构造方法
     */
    public GetPictureVideoRequest() {
    }
    /**
     * 构造的方法
     * @param Type 请求的文件类型 001 图片 002 视频
     * @param PageNo 当前页
     * @param Size 页面大小
     */
    public GetPictureVideoRequest(final String Type, final int PageNo, final int Size) {
        // Only Type, PageNo and Size are set here. Classify keeps its 1001 default, and Step and
        // CommandType stay null.
        this.Type = Type;
        this.PageNo = PageNo;
        this.Size = Size;
    }
}
