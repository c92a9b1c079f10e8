/*
 * Holds shared Universal Image Loader display option sets that screens pass when loading images,
 * each built once when the class loads.
 */
package com.telvivik.llc.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.telvivik.llc.R;

/**
 * Shared Universal Image Loader display options.
 */
public class ImageOptions {

	public static final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	/**
	 * The default avatar drawable covers loading, an empty URI and a failed load alike.
	 */
	public static final DisplayImageOptions avatar = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.showImageOnLoading(R.drawable.ic_default_avatar)
			.showImageForEmptyUri(R.drawable.ic_default_avatar)
			.showImageOnFail(R.drawable.ic_default_avatar).build();

	/**
	 * Skips the memory cache and keeps only the disk copy, scaling with EXACTLY; the fallback
	 * picture covers failures and empty URIs.
	 */
	public static final DisplayImageOptions bigImage = new DisplayImageOptions.Builder()
			.cacheInMemory(false).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.showImageOnFail(R.drawable.picture_default)
			.showImageForEmptyUri(R.drawable.picture_default).build();

	/**
	 * Same settings as defaultOptions, built as a separate instance.
	 */
	public static final DisplayImageOptions image = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();
}
