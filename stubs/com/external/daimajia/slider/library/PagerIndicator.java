// Stand-in for the image slider's PagerIndicator: only its visibility setting is used here.
package com.external.daimajia.slider.library;

public class PagerIndicator {

	public enum IndicatorVisibility {
		Visible, Invisible
	}
}
