/*
 * Lazily builds one shared Gson on the first getGson call; its naming policy capitalizes field
 * names, so the field userName maps to the JSON key UserName.
 */
package com.telvivik.llc.utils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtil {

	private static Gson gson;
	
	public static Gson getGson() {
		if(gson==null) {
			gson = new GsonBuilder().enableComplexMapKeySerialization()
				    .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
				    .setVersion(1.0)
				    .enableComplexMapKeySerialization()
				    .create();
		}
		return gson;
	}

}
