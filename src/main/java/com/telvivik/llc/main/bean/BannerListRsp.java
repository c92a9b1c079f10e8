/*
 * Response bean for one banner: a type, an image URL and a target URL, with toString listing all
 * three.
 */
package com.telvivik.llc.main.bean;

import com.telvivik.llc.base.BaseResponseBean;

public class BannerListRsp extends BaseResponseBean {
    private static final long serialVersionUID = 3918522849029747474L;
    public String Type;
    public String Imageurl;
    public String Url;
    
    @Override
    public String toString() {
        return "BannerListRsp [Type=" + Type + ", Imageurl=" + Imageurl + ", URL=" + Url + "]";
    }
    
    
}
