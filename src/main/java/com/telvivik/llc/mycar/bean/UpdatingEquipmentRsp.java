/*
 * Response that extends BaseData directly and adds no fields of its own.
 */
package com.telvivik.llc.mycar.bean;

import com.telvivik.llc.base.BaseData;

public class UpdatingEquipmentRsp extends BaseData {

    private static final long serialVersionUID = 2720316413784350182L;


}
