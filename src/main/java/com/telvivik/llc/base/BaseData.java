/*
 * Empty serializable base that holds only a fixed serial version.
 */
package com.telvivik.llc.base;

import java.io.Serializable;

/**
 * @Description: 带json的接口返回的对象
 */
public class BaseData implements Serializable {

    private static final long serialVersionUID = 5223242336675054518L;

}
