package com.telvivik.llc.tools.bean;

import com.telvivik.llc.base.BaseRequestBean;

/***
 *
 * 向设备发送车的地点信息
 *

 */

public class SendAddressToDeviceRequest extends BaseRequestBean {
    private static final long serialVersionUID = 2026780183005652583L;

    /**
     * Start fields describe the origin, while the unprefixed Latitude, Longitude and DetailAddress
     * describe the target place.
     */
    public String StartAddress; // 起始点位置
    public String StartLatitude;
    public String StartLongitude;

    public String DetailAddress ; //地点详细信息
    public String Latitude;
    public String Longitude;

    public String ProbablyAddress;
    public String Classify;


    /**
     * 构造方法
     * @param StartLon 起始经度
     * @param StartLat 起始纬度
     * @param StartAddress 起点地址
     * @param Lon 经度(地点的经度信息)
     * @param Lat 纬度(地点的纬度信息)
     * @param DetailAddress 地点的详细地址
     * @param ProbablyAddress 地点的大致地址
     * @param Classify 产品种类
     */
    public SendAddressToDeviceRequest(final String StartLon, final String StartLat,
                                      final String StartAddress, final String Lon, final String Lat, final String DetailAddress,
                                      final String ProbablyAddress, final String Classify) {
        // Parameters take longitude before latitude in both pairs. All are strings, so swapping
        // arguments silently swaps the coordinates.
        this.StartLongitude = StartLon;
        this.StartLatitude  = StartLat;
        this.StartAddress = StartAddress;


        this.Longitude = Lon;
        this.Latitude = Lat;
        this.DetailAddress = DetailAddress;

        this.ProbablyAddress = ProbablyAddress;
        this.Classify = Classify;
    }
}
