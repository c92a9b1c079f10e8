package com.telvivik.llc.utils;

import android.os.Environment;

import com.telvivik.llc.application.LLCApplication;

import java.io.File;

/**
 * App-wide settings. init runs once in LLCApplication.onCreate.
 */
public class AppConfig {

	// relative to external storage, with leading and trailing "/"
	private static final String DOWNLOAD_DIR = "/llc/download/";

	/**
	 * Makes sure the download folder exists.
	 */
	public static void init(LLCApplication app) {
		new File(Environment.getExternalStorageDirectory() + DOWNLOAD_DIR).mkdirs();
	}

	public static String getDownloadDir() {
		return DOWNLOAD_DIR;
	}
}
