/*
 * Carries a download's byte counts, and optionally the finished file's location, as an event
 * posted on the EventBus by the update download service.
 */
package com.telvivik.llc.service;

import android.net.Uri;

public class DownloadProgressEvent {
	private int progress;
	private int total;
	/**
	 * Stays null unless set; only the successful-download event carries it.
	 */
	private Uri path;
	public DownloadProgressEvent(int progress,int total) {
		this.progress = progress;
		this.total = total;
	}
	public int getProgress() {
		return progress;
	}

	public int getTotal() {
		return total;
	}
	
	public Uri getPath() {
		return path;
	}
	public void setPath(Uri path) {
		this.path = path;
	}
	@Override
	public String toString() {
		return "OnDownloadProgressChanged [progress=" + progress + ", total="
				+ total + "]";
	}
	
	
	
}
