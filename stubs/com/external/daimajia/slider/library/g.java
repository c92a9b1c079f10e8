// Stand-in for the image slider's default slide (obfuscated name g): an image slide with a link.
package com.external.daimajia.slider.library;

import android.content.Context;

public class g extends BaseSliderView {

	public g(Context context) {
		super(context);
	}

	/** image from a drawable */
	public g a(int drawableRes) {
		imageRes = drawableRes;
		return this;
	}

	/** the link the slide stands for */
	public g a(String url) {
		linkUrl = url;
		return this;
	}

	/** image from a URL */
	public g b(String url) {
		imageUrl = url;
		return this;
	}
}
