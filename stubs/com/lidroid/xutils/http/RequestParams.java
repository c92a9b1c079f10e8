// Stand-in for xUtils 2 RequestParams: ordered body fields (text or file) and the form charset.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	final String charset;
	/** name/value pairs in the order added; a value is a String or a File */
	final List<Object[]> bodyParams = new ArrayList<Object[]>();

	public RequestParams() {
		this("UTF-8");
	}

	public RequestParams(String charset) {
		this.charset = charset;
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.add(new Object[] { name, file });
	}

	/** A File among the fields makes the body multipart/form-data. */
	boolean hasFile() {
		for (Object[] p : bodyParams) {
			if (p[1] instanceof File) return true;
		}
		return false;
	}
}
