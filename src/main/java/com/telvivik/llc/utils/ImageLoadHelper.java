/*
 * Thin wrappers that send image requests to the shared Universal Image Loader instance, each with
 * a preset option set from ImageOptions; that loader must be initialized before any of these
 * calls.
 */
package com.telvivik.llc.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoadHelper {

    public static void loadAvatar(String path, ImageView target) {
        ImageLoader.getInstance().displayImage(path, target, ImageOptions.avatar);
    }

    public static void loadAvatar(String path, ImageView target, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(path, target, ImageOptions.avatar, listener);
    }

    public static void loadBigImage(Context context, String path, ImageView target, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(path, target, ImageOptions.bigImage, listener);
    }

    /**
     * Loads without a target view, so the decoded bitmap reaches the caller only through the
     * listener.
     */
    public static void loadImage(String path, ImageLoadingListener listener) {
        ImageLoader.getInstance().loadImage(path, ImageOptions.image, listener);
    }
}
