/*
 * Request with no fields beyond those inherited from the base request.
 */
package com.telvivik.llc.mycar.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class UpdatingEquipmentRequest extends BaseRequestBean {

    private static final long serialVersionUID = -456876086274141856L;


}
