/*
 * Holds the step and type strings for a remote-command request. Both are public with no defaults,
 * so they stay null until assigned.
 */
package com.telvivik.llc.tools.bean;

import com.telvivik.llc.base.BaseData;

public class UpdateRemoteStep extends BaseData {


private static final long serialVersionUID = 4373694548505378350L;



/**
 * 1Get,2Add,3Status,4Delete It’s required
 */
public String Step;
/**
 * 001 图片 002 视频
 */
public String Type;


@Override
public String toString() {
	// Prints Type before Step; null fields show as "null".
	return "UpdateRemoteStep [Type=" + this.Type + ", Step=" + this.Step + "]";
}


}
