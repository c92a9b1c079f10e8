// Stand-in for the mining zxing scanner: the text a scan read.
package com.mining.app.zxing.ui.scan.model;

public class ScanResult {

	private final String content;

	public ScanResult(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
