/*
 * A Serializable holder with plain getters and setters for a brand's id, logo, name and index
 * letter, so an instance can be put into an Intent or Bundle as a Serializable extra.
 */
package com.telvivik.llc.sqlite;

import java.io.Serializable;

// A car brand row of okl_car_type; letter is its pinyin index letter.
public class CarType implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String logo;
	private String name;
	private String letter;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}
}
