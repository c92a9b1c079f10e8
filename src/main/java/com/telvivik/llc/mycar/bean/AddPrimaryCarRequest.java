/*
 * Request data for adding a user's primary car, holding brand, series and model IDs plus plate,
 * transmission, fuel grade, engine and frame numbers, all as strings.
 */
package com.telvivik.llc.mycar.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class AddPrimaryCarRequest extends BaseRequestBean {

    private static final long serialVersionUID = -8079265515916884091L;

    public String BrandId;// 品牌ID
    public String SeriesId; // 车系ID
    public String ModelsId; // 车型ID
    public String PlateNumber; // 车牌号码
    public String Transmission; // 变速箱
    public String Fuelgrade; // 燃油等级
    public String EngineNumber; // 发动机号
    public String FrameNumber; // 车架号
}
