/*
 * Serializable model for one icon tile in the tools and shooting screen: it holds a title, a
 * subtitle, a type key, a count and two resource ids. The constructor sets every field, and each
 * field then has a plain getter and setter.
 */
package com.telvivik.llc.tools.bean;

import java.io.Serializable;

/**
 * 工具 拍摄 下面图标的简单bean
 *
 *
 */
public class NewToolBean implements Serializable {
    private static final long serialVersionUID = 6887031871878551644L;

    /**
     * Known values for type. Most pair a zk, hsj or dvr prefix with a feature, while obd and
     * illegal have none; dvr has no cloud or friend entry.
     */
    public static final String TYPE_OBD = "obd";
    public static final String TYPE_ILLEGAL = "illegal";
    public static final String TYPE_ZK_ANTITHEFT = "zk_antiTheft";
    public static final String TYPE_HSJ_ANTITHEFT = "hsj_antiTheft";
    public static final String TYPE_DVR_ANTITHEFT = "dvr_antiTheft";
    public static final String TYPE_ZK_CRASH = "zk_crash";
    public static final String TYPE_HSJ_CRASH = "hsj_crash";
    public static final String TYPE_DVR_CRASH = "dvr_crash";
    public static final String TYPE_ZK_SHOT = "zk_shot";
    public static final String TYPE_HSJ_SHOT = "hsj_shot";
    public static final String TYPE_DVR_SHOT = "dvr_shot";
    public static final String TYPE_ZK_CLOUD = "zk_cloud";
    public static final String TYPE_HSJ_CLOUD = "hsj_cloud";
    public static final String TYPE_ZK_FRIEND = "zk_friend";
    public static final String TYPE_HSJ_FRIEND = "hsj_friend";
    public static final String TYPE_ZK_EVENT = "zk_event";
    public static final String TYPE_HSJ_EVENT = "hsj_event";
    public static final String TYPE_DVR_EVENT = "dvr_event";


    private String title;
    private String type;
    private String subTitle;
    /**
     * Mutable through setCount, so a tile's number can be updated after construction without
     * rebuilding the bean.
     */
    private int count;
    /**
     * Plain int resource ids; nothing here checks that they refer to real resources.
     */
    private int drawableResId;
    private int backgroundResId;

    /**
     * The argument order is background id first, then icon id, then title, subtitle, type and
     * count. The two ints and the two leading strings are easy to swap without a compile error.
     */
    public NewToolBean(int bg, int imageIcon, String title, String subTitle, String type, int count) {
        this.backgroundResId = bg;
        this.drawableResId = imageIcon;
        this.title = title;
        this.subTitle = subTitle;
        this.type = type;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getDrawableResId() {
        return this.drawableResId;
    }

    public void setDrawableResId(int drawableResId) {
        this.drawableResId = drawableResId;
    }

    public int getBackgroundResId() {
        return this.backgroundResId;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return this.subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getType() {
        return this.type;
    }


    public void setType(String type) {
        this.type = type;
    }
}
