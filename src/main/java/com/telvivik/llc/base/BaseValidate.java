/*
 * Abstract serializable validator; each subclass decides whether a string passes checkValidate.
 */
package com.telvivik.llc.base;

import java.io.Serializable;

/**
 * @Description: 校验输入值的基类
 */
public abstract class BaseValidate implements Serializable {

    private static final long serialVersionUID = -6695037837512031857L;

    public abstract boolean checkValidate(String value);

}
