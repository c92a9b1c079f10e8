/*
 * Request for the details of one device, identified by its unique ID and its type classification.
 */
package com.telvivik.llc.mycar.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class EquipmentInfoRequest extends BaseRequestBean {

    private static final long serialVersionUID = -9011849715291297087L;

    public String EquipmentId; // 设备唯一标识ID
    public String Classify;// 设备类型
}
