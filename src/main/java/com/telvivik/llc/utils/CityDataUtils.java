package com.telvivik.llc.utils;

import com.telvivik.llc.mycar.view.PinyinHelper;
import com.telvivik.llc.tools.bean.CitySelect;
import com.telvivik.llc.utils.AddressUtils.DivisionSub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cities and provinces from the division list AddressUtils reads (assets/locationinfo.txt).
 * A municipality (a province whose name ends in 市) is one city under its own name.
 */
public class CityDataUtils {

	private static final Map<Character, String> CITY_READINGS = new HashMap<Character, String>();
	static {
		CITY_READINGS.put('长', "chang");
		CITY_READINGS.put('重', "chong");
		CITY_READINGS.put('厦', "xia");
	}

	private static boolean isMunicipality(DivisionSub province) {
		return province.DivisionName != null && province.DivisionName.endsWith("市");
	}

	private static List<DivisionSub> provinces() {
		return AddressUtils.divisions == null ? new ArrayList<DivisionSub>() : AddressUtils.divisions;
	}

	/** Every city, sorted by pinyin, each with its upper-case initial in mLetterCity. */
	public static List<CitySelect> getCityList() {
		List<CitySelect> cities = new ArrayList<CitySelect>();
		final Map<CitySelect, String> pinyins = new HashMap<CitySelect, String>();
		for (DivisionSub province : provinces()) {
			List<DivisionSub> subs = new ArrayList<DivisionSub>();
			if (isMunicipality(province) || province.DivisionSub == null) {
				subs.add(province);
			} else {
				subs.addAll(province.DivisionSub);
			}
			for (DivisionSub sub : subs) {
				CitySelect city = new CitySelect();
				city.mCity = sub.DivisionName;
				city.mCityAb = sub.DivisionAb;
				String name = sub.DivisionName == null ? "" : sub.DivisionName;
				String pinyin = PinyinHelper.getInstance().toPinyin(name);
				// pinyin4j gives the first reading; these city initials read otherwise
				if (name.length() > 0 && CITY_READINGS.containsKey(name.charAt(0))) {
					pinyin = CITY_READINGS.get(name.charAt(0)) + PinyinHelper.getInstance().toPinyin(name.substring(1));
				}
				char first = Character.toUpperCase(pinyin.charAt(0));
				city.mLetterCity = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
				pinyins.put(city, pinyin);
				cities.add(city);
			}
		}
		Collections.sort(cities, new Comparator<CitySelect>() {
			@Override
			public int compare(CitySelect a, CitySelect b) {
				// "#" goes last
				if (!a.mLetterCity.equals(b.mLetterCity)) {
					if (a.mLetterCity.equals("#")) return 1;
					if (b.mLetterCity.equals("#")) return -1;
				}
				return pinyins.get(a).compareTo(pinyins.get(b));
			}
		});
		return cities;
	}

	/** The province holding the city, or "" when no province holds it. */
	public static String getProvinceByCity(String city) {
		for (DivisionSub province : provinces()) {
			if (province.DivisionName != null && province.DivisionName.equals(city)) {
				return province.DivisionName;
			}
			if (province.DivisionSub != null) {
				for (DivisionSub sub : province.DivisionSub) {
					if (sub.DivisionName != null && sub.DivisionName.equals(city)) {
						return province.DivisionName;
					}
				}
			}
		}
		return "";
	}

	/** The province's default city: its capital, else its first city; "" for an unknown province. */
	public static String getCityByProvince(String provinceName) {
		for (DivisionSub province : provinces()) {
			if (province.DivisionName == null || !province.DivisionName.equals(provinceName)) {
				continue;
			}
			if (isMunicipality(province) || province.DivisionSub == null || province.DivisionSub.isEmpty()) {
				return province.DivisionName;
			}
			String capital = province.DivisionCapital;
			if (capital != null && capital.length() > 0) {
				for (DivisionSub sub : province.DivisionSub) {
					if (sub.DivisionName != null && (sub.DivisionName.equals(capital) || sub.DivisionName.equals(capital + "市"))) {
						return sub.DivisionName;
					}
				}
			}
			return province.DivisionSub.get(0).DivisionName;
		}
		return "";
	}
}
