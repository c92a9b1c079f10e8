/*
 * Request to change a violation's handling state, naming the violation ID and the new int state.
 */
package com.telvivik.llc.mycar.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class UpdatePeccancyRequest extends BaseRequestBean {

    private static final long serialVersionUID = 7594499526598970814L;

    public String PeccancyId; // 违章ID
    public int PeccancyState; // 违章状态
}
