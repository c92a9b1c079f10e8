/*
 * Builds endpoint URLs: the llc.api system property or a default base, then an app or weixin path,
 * the name and .do.
 */
package com.telvivik.llc.http;

public class ApiUrls {
    public static final String appUrl(String url) {
        return System.getProperty("llc.api", "https://api.example") + "/llc-webapp/app/" + url + ".do";
    }

    public static final String weixinUrl(String url) {
        return System.getProperty("llc.api", "https://api.example") + "/llc-webapp/weixin/" + url + ".do";
    }
}
