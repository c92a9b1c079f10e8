/*
 * Response bean holding a usage flag and a price, with isUseful reading the flag.
 */
package com.telvivik.llc.mycar.user.bean;

import com.telvivik.llc.base.BaseResponseBean;

public class CheckCouponsRsp extends BaseResponseBean {
    private static final long serialVersionUID = -6003210325318315768L;
    public int IsUse;
    public double Price;

    /**
     * Only the exact value 1 counts as usable, so 0, 2 or any other value returns false.
     */
    public boolean isUseful() {
        return IsUse == 1;
    }
}
