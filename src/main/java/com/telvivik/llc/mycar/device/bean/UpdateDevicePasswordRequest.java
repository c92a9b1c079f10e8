package com.telvivik.llc.mycar.device.bean;

import com.telvivik.llc.base.BaseRequestBean;

/**
 * Request body for a device password change. NewPassword stays null for a reset.
 */
public class UpdateDevicePasswordRequest extends BaseRequestBean {

    private static final long serialVersionUID = 7178495972140031520L;
    public String Classify;
    public String DeviceId;
    public String OldPassword;
    public String NewPassword;

}
