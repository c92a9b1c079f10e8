// Stand-in for the Baidu map SDK: the address of a point, taken from the nearest known place.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceData;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	public static class AddressComponent {
		public String province;
		public String city;
		public String district;
	}

	private final LatLng location;
	private String address;
	private final AddressComponent detail = new AddressComponent();

	ReverseGeoCodeResult(LatLng location) {
		this.location = location;
		PlaceData.Place place = PlaceData.nearest(location);
		if (place == null) {
			error = ERRORNO.RESULT_NOT_FOUND;
			return;
		}
		detail.province = place.province;
		detail.city = place.city;
		detail.district = place.district;
		address = (place.province.equals(place.city) ? "" : place.province) + place.city + place.address;
	}

	public String getAddress() {
		return address;
	}

	public AddressComponent getAddressDetail() {
		return detail;
	}

	public LatLng getLocation() {
		return location;
	}
}
