package com.telvivik.llc.tools.bean;

import com.telvivik.llc.base.BaseRequestBean;

/***
 * set Alarm 接口需要的 request bean
 *
 */

public class SetAlarmStatusRequestBean extends BaseRequestBean {
    private static final long serialVersionUID = 301740228984168430L;
    /**
     * Left unset, Status is 0, which is neither listed value.
     */
    public int Status; //  1 开启 2 关闭
    public String Classify;

}
