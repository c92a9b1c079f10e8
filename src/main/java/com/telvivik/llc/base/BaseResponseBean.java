/*
 * Common response envelope. Code decides the outcome: 1 means success, 500 a server error, and -1,
 * -2 or -3 a session error. Msg, UserId, SessionId and AccessToken carry the values that come with
 * it.
 */
package com.telvivik.llc.base;

import java.io.Serializable;

/**
 * @Description: 从后台返回的对象的基类
 */

public class BaseResponseBean implements Serializable {

    private static final long serialVersionUID = -2439390717258912226L;
    // 会话异常的状态码
    public static final int TYPE_SESSIONID1 = -1;
    public static final int TYPE_SESSIONID2 = -2;
    // 可重新获取SessionId和AccessToken的状态码
    public static final int TYPE_SESSIONID3 = -3;
    public boolean isBackgroundError() {
        return Code == 500;
    }

    public boolean isOK() {
        return Code == 1;
    }

    // 返回参数结果
    public int Code;
    // 返回的提示信息
    public String Msg;

    public String UserId;
    public String SessionId;
    public String AccessToken;

    public boolean isSessionError() {
        return (Code == TYPE_SESSIONID1 || Code == TYPE_SESSIONID2 || Code == TYPE_SESSIONID3);
    }

}
