/*
 * Device detail response with model, versions, binding role and time, password and leave time as
 * strings, plus int codes for password switching and online state.
 */
package com.telvivik.llc.mycar.bean;

import com.telvivik.llc.base.BaseResponseBean;

public class EquipmentInfoRsp extends BaseResponseBean {

    private static final long serialVersionUID = -3880336957631989506L;

    public String EquipmentId; // 设备唯一标识ID
    public String EquipmentType; // 设备型号
    public String EquipmentVersion; // 设备版本号
    public String BandingRole; // 绑定角色
    public String BandingTime; // 绑定时间
    public String SystemVersion; // 系统版本号
    public String Password; // 密码
    public String LeaveTime; // 留驻时间
    public int PassType; // 密码启停
    public int OnlineStat; // 在线状态
}
