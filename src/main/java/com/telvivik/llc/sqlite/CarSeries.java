package com.telvivik.llc.sqlite;

import java.io.Serializable;

// A car series row of okl_car_series; tid is its brand id.
public class CarSeries implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String tid;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
