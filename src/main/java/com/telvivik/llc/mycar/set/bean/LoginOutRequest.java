/*
 * Request bean extending BaseRequestBean, with DeviceType preset to "1" and YunChannelid left null
 * until assigned.
 */
package com.telvivik.llc.mycar.set.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class LoginOutRequest extends BaseRequestBean {

    private static final long serialVersionUID = -3698491084816897264L;

    /**
     * 设备类型(1:android)
     */
    public String DeviceType = "1";

    /**
     * 绑定设备的ID
     */
    public String YunChannelid;
}
