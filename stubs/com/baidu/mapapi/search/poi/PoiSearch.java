// Stand-in for the Baidu map SDK: searches the known places of a city by keyword (in name or address); the
// result reaches the listener (the one set when it arrives) on the main looper.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceData;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

	private OnGetPoiSearchResultListener listener;
	private boolean destroyed;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		if (destroyed || option == null || option.city == null || option.keyword == null)
			return false;
		List<PoiInfo> hits = new ArrayList<PoiInfo>();
		for (PlaceData.Place place : PlaceData.all())
			if (place.city.contains(option.city) && (place.name.contains(option.keyword) || place.address.contains(option.keyword)))
				hits.add(place.toPoiInfo());
		final PoiResult result = new PoiResult(hits, option.pageNum, option.pageCapacity);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null && !destroyed)
					listener.onGetPoiResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
	}
}
