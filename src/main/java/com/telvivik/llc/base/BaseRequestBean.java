/*
 * Serializable base for outgoing requests, with language, user id and session id fields.
 */
package com.telvivik.llc.base;

import java.io.Serializable;

/**
 * @Description: 发送到后台的对象的基类
 */
public class BaseRequestBean implements Serializable {

    private static final long serialVersionUID = -2724611580653868759L;

    public String Language;
    public String UserId;
    public String SessionId;
}
