package com.telvivik.llc.mycar.bean;

import com.telvivik.llc.base.BaseRequestBean;

/**
 * Unlike AddPrimaryCarRequest, this also carries CarId, brand and series names, a nickname and
 * remarks.
 */
public class UpdatePrimaryCarRequest extends BaseRequestBean {

    private static final long serialVersionUID = -6093731150213587123L;

    public String CarId; // 车辆ID
    public String BrandId; // 品牌ID
    public String BrandName;// 品牌名称
    public String SeriesId;//车系ID
    public String SeriesName;//车系名称
    public String ModelsId;//车型ID
    public String PlateNumber;//车牌号码
    public String Transmission;//变速箱
    public String Fuelgrade; //燃油等级
    public String EngineNumber;//发动机号
    public String FrameNumber;//车架号
    public String CarNickname; // 车辆昵称
    public String CarRemarks; // 车辆备注
}
