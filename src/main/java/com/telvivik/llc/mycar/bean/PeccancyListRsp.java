/*
 * One traffic violation record with ID, coordinates as strings, event, time, fine, deducted
 * points, place and enforcing authority, plus an int handling state.
 */
package com.telvivik.llc.mycar.bean;

import com.telvivik.llc.base.BaseResponseBean;

public class PeccancyListRsp extends BaseResponseBean {

    private static final long serialVersionUID = -4674315555644415784L;

    public String PeccancyId; // 违章ID
    public String Latitude; // 纬度
    public String Longitude; // 经度
    public String PeccancyEvent; // 违章事件
    public String PeccancyTime; // 违章时间
    public String Fined; // 违章罚金
    public String DeductionScore; // 扣分
    public int PeccancyState; // 违章状态
    public String PeccancyAdd;//违章地点
    public String Mechanism;//执法机关
}
