// Stand-in for the image slider's BaseSliderView: one slide, an image (drawable or URL loaded with
// Universal Image Loader) that reports taps to its OnSliderClickListener.
package com.external.daimajia.slider.library;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseSliderView {

	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}

	protected final Context context;
	protected int imageRes;
	protected String imageUrl;
	protected String linkUrl;
	private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
	private OnSliderClickListener clickListener;

	protected BaseSliderView(Context context) {
		this.context = context;
	}

	public BaseSliderView setScaleType(ImageView.ScaleType type) {
		scaleType = type;
		return this;
	}

	public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
		clickListener = listener;
		return this;
	}

	/** The slide's view: its image, tappable. */
	public View getView() {
		ImageView iv = new ImageView(context);
		iv.setScaleType(scaleType);
		if (imageUrl != null && ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage(imageUrl, iv);
		} else if (imageRes != 0) {
			iv.setImageResource(imageRes);
		}
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) clickListener.onSliderClick(BaseSliderView.this);
			}
		});
		return iv;
	}
}
