/*
 * Menu entry holding an icon drawable resource ID, a title and an int type, all set at
 * construction and changeable through setters.
 */
package com.telvivik.llc.mycar.bean;

/**
 * 菜单子项实体类
 */
public class MenuItem {

    // 资源id
    private int drawableResId;
    // 标题名
    private String title;
    // 类型
    private int type;

    /**
     * No argument is checked, so a null title or a zero resource ID is stored as given.
     */
    public MenuItem(int drawableResId, String title, int type) {
	this.drawableResId = drawableResId;
	this.title = title;
	this.type = type;
    }

    public int getType() {
	return type;
    }

    public int getDrawableResId() {
	return drawableResId;
    }

    public String getTitle() {
	return title;
    }

    public void setDrawableResId(int drawableResId) {
	this.drawableResId = drawableResId;
    }

    public void setTitle(String title) {
	this.title = title;
    }

    public void setType(int type) {
	this.type = type;
    }

}
