/*
 * Request to add a secondary car for a user, identified by a person ID and a QR code string.
 */
package com.telvivik.llc.mycar.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class AddSecondaryCarRequest extends BaseRequestBean {

    private static final long serialVersionUID = -451933918213173938L;

    public String PersonId; // 用户ID
    public String QRCode; // 二维码
}
