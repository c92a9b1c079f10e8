/*
 * Home page response for the user, with nickname, avatar, HSJ and OBD binding flags, one primary
 * car and a list of secondary cars. The primary car carries its full specs together with lists of
 * share recipients, bound equipment and violations, each modelled by a static nested class below.
 * Secondary cars carry only type, ID, nickname, plate and a default flag, with helpers that turn
 * the int codes into booleans.
 */
package com.telvivik.llc.mycar.bean;

import com.telvivik.llc.base.BaseResponseBean;

import java.io.Serializable;
import java.util.List;

public class HomePageRsp extends BaseResponseBean {

    private static final long serialVersionUID = 6389784627274441556L;

    public String NickName; // 用户昵称
    /**
     * These flags are strings, so callers compare text rather than test a boolean.
     */
    public String IsBandHSJ; // 用户是否绑定HSJ
    public String IsBandODB; // 用户是否绑定OBD
    public String UserImage; // 用户头像
    public PrimaryCar PrimaryCar; // 主车信息
    public List<SecondaryCar> SecondaryCar; // 副车信息

    /**
     * Because the nested classes are static, they can be created without a HomePageRsp instance,
     * unlike the inner classes in the other response beans.
     */
    public static class PrimaryCar implements Serializable {
        private static final long serialVersionUID = -495526792326428870L;
        public String CarId; // 车辆ID
        public String BrandId; // 品牌ID
        public String BrandName; // 品牌名称
        public String SeriesId; // 车系ID
        public String SeriesName; // 车系名称
        public String ModelsId; // 车型ID
        public String ModelsName; // 车型名称
        public String PlateNumber; // 车牌号码
        public String FrameNumber; // 车架号
        public String EngineNumber; // 发动机号
        public String Transmission; // 变速箱
        public String Fuelgrade; // 燃油等级
        public String CreateTime; // 创建时间
        /**
         * Uses the same 0/1 coding as SecondaryCar.Type, but PrimaryCar has no helper method to
         * test it.
         */
        public int Type; // 0:副车辆 1:主车辆
        public String CarNickname; // 车辆昵称
        public String CarModels; // 车型
        public String CarRemarks; // 车辆备注
        public List<ShareList> ShareList; // 分享列表
        public List<EquipmentList> EquipmentArray; // 设备列表
        public List<IllegalList> IllegalArray; // 违章列表
    }

    public static class SecondaryCar implements Serializable {
        private static final long serialVersionUID = -3836062195300322204L;
        public int Type; // 0:副车辆 1:主车辆
        public String CarId; // 车辆ID
        public String CarNickname; // 车辆昵称
        public String PlateNumber; // 车牌号码
        public int IsDefault; // 是否是默认车辆 0:不是 1:是

        /**
         * Only the value 1 counts as default, so 0 and every other number give false.
         */
        public boolean isDefault(){
            if(IsDefault == 1){
                return true;
            }else{
                return false;
            }
        }


        /**
         * Type 1 means primary car, so any other value, including 0 for a secondary car, gives
         * false.
         */
        public boolean isPrimaryCar(){
            if(Type == 1){
                return  true;
            }else{
                return false;
            }


        }
    }

    public static class IllegalList implements Serializable {
        private static final long serialVersionUID = 6862504046317512346L;
        public String Latitude; // 纬度
        public String Longitude; // 经度
        public String PeccancyEvent; // 违章事件
        public String Fined; // 罚金
        public String DeductionScore; // 扣分
        public int PeccancyState; // 违章处理状态
    }

    public static class EquipmentList implements Serializable {
        private static final long serialVersionUID = 8979476227496843586L;
        public String EquipmentId; // 设备ID
        public String Classify; // 设备类型
        public int Type; // 类型
    }

    public static class ShareList implements Serializable {
        private static final long serialVersionUID = -1211749266170616156L;
        public String PersonId; // 用户ID
        public String PersonName; // 用户昵称
    }

}
