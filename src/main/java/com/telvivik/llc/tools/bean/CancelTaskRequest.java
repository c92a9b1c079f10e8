/*
 * Request body for cancelling a task, which is identified by a user token and a task token that
 * the caller assigns to the public fields.
 */
package com.telvivik.llc.tools.bean;

import com.telvivik.llc.base.BaseRequestBean;

/***
 * 取消任务的request bean
 *
 */

public class CancelTaskRequest extends BaseRequestBean {
    private static final long serialVersionUID = -5954334628461258575L;

    public String UserToken;
    public String TaskToken;

}
