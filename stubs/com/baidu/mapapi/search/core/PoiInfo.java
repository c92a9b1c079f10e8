// Stand-in for the Baidu map SDK: a place found by a search (plain fields; equal when all of them are).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

	public String name;
	public String address;
	public String city;
	public LatLng location;

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PoiInfo))
			return false;
		PoiInfo p = (PoiInfo) o;
		return same(name, p.name) && same(address, p.address) && same(city, p.city) && same(location, p.location);
	}

	@Override
	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] { name, address, city, location });
	}

	private static boolean same(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
