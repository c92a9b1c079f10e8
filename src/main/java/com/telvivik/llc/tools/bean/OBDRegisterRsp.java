package com.telvivik.llc.tools.bean;

import com.telvivik.llc.base.BaseResponseBean;

/**
 * obd绑定状态
 * 
 * */
public class OBDRegisterRsp extends BaseResponseBean {
	    /**
	     * An int field left unset is 0, which for IsRegister means not bound.
	     */
	    private static final long serialVersionUID = -4932483221375215113L;
	  // 0 未绑定 1 绑定
	    public int IsRegister;
	    // 1 已绑定 且支持已缴纳缴费 2 未绑定 且支持已缴纳 3 已缴纳
	    public int Type;
}
