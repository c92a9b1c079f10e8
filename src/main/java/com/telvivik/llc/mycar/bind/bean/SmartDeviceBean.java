package com.telvivik.llc.mycar.bind.bean;

/**
 * An entry of the smart device list that PrefCache keeps as JSON ("smart_device_list"); nothing
 * reads its fields.
 */
public class SmartDeviceBean {
}
