// Stand-in for the image slider's SliderLayout: a ViewPager of the added slides that moves to the
// next slide every duration ms while shown, with a row of dots as its indicator.
package com.external.daimajia.slider.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends FrameLayout {

	private final List<BaseSliderView> slides = new ArrayList<BaseSliderView>();
	private final ViewPager pager;
	private final LinearLayout dots;
	private long duration = 4000;

	private final PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return slides.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = slides.get(position).getView();
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	};

	/**
	 * Moves to the next slide every duration ms even while the user touches the pager, unlike the
	 * library, which pauses its auto-cycle on touch.
	 */
	private final Runnable cycle = new Runnable() {
		@Override
		public void run() {
			// From the last slide, the modulo jumps back to slide 0, unlike the library, whose
			// looping pager keeps scrolling forward.
			if (slides.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % slides.size());
			postDelayed(this, duration);
		}
	};

	public SliderLayout(Context context) {
		this(context, null);
	}

	public SliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateDots();
			}
		});
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = 16;
		addView(dots, lp);
	}

	public void setDuration(long duration) {
		this.duration = duration;
		restartCycle();
	}

	public void setIndicatorVisibility(PagerIndicator.IndicatorVisibility visibility) {
		dots.setVisibility(visibility == PagerIndicator.IndicatorVisibility.Visible ? VISIBLE : INVISIBLE);
	}

	public void addSlider(BaseSliderView slider) {
		slides.add(slider);
		adapter.notifyDataSetChanged();
		updateDots();
	}

	public void removeAllSliders() {
		slides.clear();
		adapter.notifyDataSetChanged();
		updateDots();
	}

	private void updateDots() {
		dots.removeAllViews();
		for (int i = 0; i < slides.size(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == pager.getCurrentItem() ? Color.WHITE : 0x80FFFFFF);
			View v = new View(getContext());
			v.setBackground(dot);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(16, 16);
			lp.setMargins(6, 0, 6, 0);
			dots.addView(v, lp);
		}
	}

	private void restartCycle() {
		removeCallbacks(cycle);
		if (isAttachedToWindow()) postDelayed(cycle, duration);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		restartCycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(cycle);
		super.onDetachedFromWindow();
	}
}
