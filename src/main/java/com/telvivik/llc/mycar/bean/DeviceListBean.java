/*
 * Records which of four device kinds (HSJ, OBD, central control and DVR) are bound, each with its
 * device number and a pair of front and rear int values, and renders them all in toString. Unlike
 * the request beans, it extends nothing and is not Serializable.
 */
package com.telvivik.llc.mycar.bean;

public class DeviceListBean {

    /**
     * 是否绑定HSJ设备
     */
    public boolean hasHsj;

    /**
     * HSJ设备编号
     */
    public String hsjUUID;

    public int hsjFront;

    public int hsjRear;

    /**
     * 是否绑定OBD设备
     */
    public boolean hasObd;

    /**
     * OBD设备编号
     */
    public String obdUUID;

    public int obdFront;

    public int obdRear;

    /**
     * 是否绑定中控设备
     */
    public boolean hasCenterControl;

    /**
     * 中控设备编号
     */
    public String centerControlUUID;

    public int centerFront;

    public int centerRear;

    /**
     * 是否绑定DVR设备
     */
    public boolean hasDvr;

    /**
     * DVR设备编号
     */
    public String dvrUUID;

    public int dvrFront;

    public int dvrRear;


    /**
     * The labels hasHSJ, hasOBD and hasDVR differ in case from the field names hasHsj, hasObd and
     * hasDvr.
     */
    @Override
    public String toString() {
        return "DeviceListBean [hasHSJ=" + hasHsj + ", hsjUUID=" + hsjUUID
                + ", hsjFront=" + hsjFront + ", hsjRear=" + hsjRear
                + ", hasOBD=" + hasObd + ", obdUUID=" + obdUUID
                + ", obdFront=" + obdFront + ", obdRear=" + obdRear
                + ", hasCenterControl=" + hasCenterControl
                + ", centerControlUUID=" + centerControlUUID
                + ", centerFront=" + centerFront + ", centerRear="
                + centerRear + ", hasDVR=" + hasDvr + ", dvrUUID="
                + dvrUUID + ", dvrFront=" + dvrFront + ", dvrRear="
                + dvrRear + "]";
    }


}
