/*
 * Empty serializable base for events, with only a serial version.
 */
package com.telvivik.llc.base;

import java.io.Serializable;

/**
 * @Description: 事件对象的基类
 */
public class BaseEvent implements Serializable {

    private static final long serialVersionUID = -135312882459900346L;

}
