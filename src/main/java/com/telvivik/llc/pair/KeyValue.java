/*
 * Holds one mutable pair of strings, a key and its value.
 */
package com.telvivik.llc.pair;

/**
 * Key-Value Pair
 */
public class KeyValue {

	public String key;
	
	public String value;

	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}

}
