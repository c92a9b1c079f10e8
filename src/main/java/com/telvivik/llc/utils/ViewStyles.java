package com.telvivik.llc.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Builds rounded-corner backgrounds and pressed-state text colours from colour strings, and starts
 * image loads through the shared Universal Image Loader. Every SetBackGround overload converts a
 * dip radius with DensityUtil, fills a GradientDrawable via Color.parseColor and wraps it in a
 * StateListDrawable; the pressed variants put a pressed drawable ahead of the default one. Colour
 * strings must be in a form parseColor accepts, such as #RRGGBB or #AARRGGBB, or it throws
 * IllegalArgumentException.
 */
public class ViewStyles {
	/**
	 * 设置按钮背景颜色
	 */
	public static void SetBackGround(Context context, View view,
			String BackGroundColor) {
		// The radius comes out in pixels, e.g. 8 dip at density 2.0 gives 16 px; a null context
		// yields 0, which gives square corners.
		float dip = DensityUtil.dipToPx(context, 8);
		GradientDrawable d = new GradientDrawable();
		// Eight values because each of the four corners takes an x and a y radius, here all equal.
		d.setCornerRadii(new float[] { dip, dip, dip, dip, dip, dip, dip, dip });
		d.setColor(Color.parseColor(BackGroundColor));
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] {}, d);

		view.setBackgroundDrawable(drawable);		
	}

	/**
	 * 设置按钮背景颜色
	 */
	public static void SetBackGround(Context context, View view,
			String BackGroundColor, int radiusDIP) {
		// Same as the eight-dip version but with a caller-given radius; 0 gives square corners.
		float dip = DensityUtil.dipToPx(context, radiusDIP);
		GradientDrawable d = new GradientDrawable();
		d.setCornerRadii(new float[] { dip, dip, dip, dip, dip, dip, dip, dip });
		d.setColor(Color.parseColor(BackGroundColor));
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] {}, d);

		view.setBackgroundDrawable(drawable);		
	}
	
	/**
	 * 设置按钮背景颜色,带按压效果
	 */
	@SuppressWarnings("deprecation")
	public static void SetBackGround(Context context, View view,
			String pressColor, String defaultColor, int radiusDIP) {
		float dip = DensityUtil.dipToPx(context, radiusDIP);
		GradientDrawable d_pressed = new GradientDrawable();
		d_pressed.setCornerRadii(new float[] { dip, dip, dip, dip, dip, dip,
				dip, dip });
		d_pressed.setColor(Color.parseColor(pressColor));

		GradientDrawable d_default = new GradientDrawable();
		d_default.setCornerRadii(new float[] { dip, dip, dip, dip, dip, dip,
				dip, dip });
		d_default.setColor(Color.parseColor(defaultColor));

		StateListDrawable drawable = new StateListDrawable();
		// StateListDrawable uses the first entry whose states match, so the pressed entry must
		// come before the catch-all empty set or it would never show.
		drawable.addState(new int[] { android.R.attr.state_pressed }, d_pressed);
		drawable.addState(new int[] {}, d_default);

		view.setBackgroundDrawable(drawable);

	}

	/**
	 * 设置按钮背景颜色,带按压效果
	 */
	@SuppressWarnings("deprecation")
	public static void SetBackGround(Context context, TextView view,
			String pressColor, String defaultColor) {
		// The TextView overloads behave like the View ones; Java picks them at compile time when
		// the argument's static type is TextView, and this one fixes the radius at 8 dip.
		float dip = DensityUtil.dipToPx(context, 8);
		GradientDrawable d_pressed = new GradientDrawable();
		d_pressed.setCornerRadii(new float[] { dip, dip, dip, dip, dip, dip,
				dip, dip });
		d_pressed.setColor(Color.parseColor(pressColor));

		GradientDrawable d_default = new GradientDrawable();
		d_default.setCornerRadii(new float[] { dip, dip, dip, dip, dip, dip,
				dip, dip });
		d_default.setColor(Color.parseColor(defaultColor));

		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, d_pressed);
		drawable.addState(new int[] {}, d_default);

		view.setBackgroundDrawable(drawable);

	}
	
	/**
	 * 设置按钮背景颜色,带按压效果
	 */
	@SuppressWarnings("deprecation")
	public static void SetBackGround(Context context, TextView view,
			String pressColor, String defaultColor, int radiusDIP) {
		float dip = DensityUtil.dipToPx(context, radiusDIP);
		GradientDrawable d_pressed = new GradientDrawable();
		d_pressed.setCornerRadii(new float[] { dip, dip, dip, dip, dip, dip,
				dip, dip });
		d_pressed.setColor(Color.parseColor(pressColor));

		GradientDrawable d_default = new GradientDrawable();
		d_default.setCornerRadii(new float[] { dip, dip, dip, dip, dip, dip,
				dip, dip });
		d_default.setColor(Color.parseColor(defaultColor));

		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, d_pressed);
		drawable.addState(new int[] {}, d_default);

		view.setBackgroundDrawable(drawable);

	}

	/**
	 * 设置按钮前景文字颜色
	 * 
	 * @param view
	 * @param TextColorPressed
	 * @param TextColorDefault
	 */
	@SuppressWarnings({ "deprecation", "unused" })
	public static void SetTextColor(TextView view, String TextColorPressed,
			String TextColorDefault) {
		// ColorStateList also takes the first matching row, so pressed, selected and checked all
		// get the pressed colour, and the empty final row supplies the default for every other
		// state.
		ColorStateList csl = new ColorStateList(new int[][] {
				{ android.R.attr.state_pressed },
				{ android.R.attr.state_selected },
				{ android.R.attr.state_checked }, {} }, new int[] {
				Color.parseColor(TextColorPressed),
				Color.parseColor(TextColorPressed),
				Color.parseColor(TextColorPressed),
				Color.parseColor(TextColorDefault) });
		view.setTextColor(csl);
	}

	/**
	 * 使用开源库加载图片，单例模式
	 */
	public static void displayImageDiscCache(String pic_url, ImageView imageview) {
		// Builds new options on each call, caching the image both in memory and on disk; the
		// shared loader must already be initialized.
		ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		imageLoader.displayImage(pic_url, imageview, displayImageOptions);
	}
	
	/**
	 * 带默认图的图片加载
	 */
	public static void displayImageDiscCache(String pic_url, ImageView imageview, int default_icon, int type) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The same default icon is shown while loading, when loading fails, and when the URL is
		// null or empty.
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true)
		.showImageOnFail(default_icon)
		.showImageForEmptyUri(default_icon)
		.showImageOnLoading(default_icon).build();
		imageLoader.displayImage(pic_url, imageview, displayImageOptions);
	}
	
	public static void displayImageDiscCache(String pic_url, ImageView imageview, int default_icon, int type, ImageScaleType imageScaleType) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Unlike the other overloads this one skips the memory cache, keeps only the disk cache,
		// and scales the decoded image with the given scale type.
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(false).cacheOnDisk(true)
		.imageScaleType(imageScaleType)
		.showImageOnFail(default_icon)
		.showImageForEmptyUri(default_icon)
		.showImageOnLoading(default_icon).build();
		imageLoader.displayImage(pic_url, imageview, displayImageOptions);
	}	

}
