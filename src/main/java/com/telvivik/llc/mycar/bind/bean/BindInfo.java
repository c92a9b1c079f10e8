/*
 * Holds a bind type code and a uuid as public fields, with matching getters and setters.
 */
package com.telvivik.llc.mycar.bind.bean;

public class BindInfo {
	public int type;
	public String uuid;

	public String getUuid() {
		return uuid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
