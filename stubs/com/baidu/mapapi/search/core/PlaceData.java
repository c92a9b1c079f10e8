// Stand-in for the Baidu map SDK's place data: the places the stand-in services answer from, read from
// com/baidu/mapapi/places.txt on the class path, and the distance between two points.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlaceData {

	public static final class Place {
		public final String province, city, district, name, address;
		public final LatLng location;

		Place(String[] f) {
			province = f[0];
			city = f[1];
			district = f[2];
			name = f[3];
			address = f[4];
			location = new LatLng(Double.parseDouble(f[5]), Double.parseDouble(f[6]));
		}

		public PoiInfo toPoiInfo() {
			PoiInfo info = new PoiInfo();
			info.name = name;
			info.address = address;
			info.city = city;
			info.location = location;
			return info;
		}
	}

	private static List<Place> places;

	public static synchronized List<Place> all() {
		if (places == null) {
			List<Place> list = new ArrayList<Place>();
			InputStream in = PlaceData.class.getClassLoader().getResourceAsStream("com/baidu/mapapi/places.txt");
			if (in != null) {
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
					for (String line; (line = reader.readLine()) != null;)
						if (!line.trim().isEmpty() && !line.startsWith("#"))
							list.add(new Place(line.split("\\|")));
				} catch (IOException e) {
					throw new IllegalStateException("places.txt unreadable", e);
				}
			}
			places = Collections.unmodifiableList(list);
		}
		return places;
	}

	/** The place nearest to the point, or null when there are none. */
	public static Place nearest(LatLng point) {
		Place best = null;
		for (Place place : all())
			if (best == null || distance(point, place.location) < distance(point, best.location))
				best = place;
		return best;
	}

	/** Great-circle distance in metres. */
	public static double distance(LatLng a, LatLng b) {
		double dLat = Math.toRadians(b.latitude - a.latitude), dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
