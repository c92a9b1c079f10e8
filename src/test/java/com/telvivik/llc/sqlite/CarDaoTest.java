/*
 * Checks CarDao's lookups from brand to series to model on the bundled database. It then gives
 * each of the ten brands an index letter taken from its pinyin and sorts them with
 * CarTypeComparator.
 */
package com.telvivik.llc.sqlite;

import com.telvivik.llc.mycar.view.CarTypeComparator;
import com.telvivik.llc.mycar.view.PinyinHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** CarDao's queries on the shipped car database (res/raw/okl, copied out at start), and the brands' pinyin letters. */
@RunWith(RobolectricTestRunner.class)
public class CarDaoTest {

	@Test
	public void queriesFindBrandsSeriesAndModelsByIdAndName() {
		assertEquals(10, CarDao.listCarTypes().size());
		assertEquals("7", CarDao.findCarTypeId("丰田"));
		// A prefix of a brand name finds no id, so the lookup matches whole names only.
		assertNull(CarDao.findCarTypeId("丰"));
		List<String> series = new ArrayList<String>();
		for (CarSeries s : CarDao.listCarSeriesByTypeId("7")) {
			assertEquals("7", s.getTid());
			series.add(s.getName());
		}
		assertEquals("[卡罗拉, 凯美瑞]", series.toString());
		assertEquals("701", CarDao.findCarSeriesId("卡罗拉"));
		List<CarModel> models = CarDao.listCarModelsBySeriesId("701");
		assertEquals(2, models.size());
		assertEquals("70101", models.get(0).getId());
		assertEquals("2014款 1.6L 手动GL", models.get(0).getName());
		// A brand id used as a series id gives an empty list, not null, so ids of the two levels
		// cannot stand in for each other.
		assertTrue(CarDao.listCarModelsBySeriesId("7").isEmpty());
	}

	@Test
	public void brandsSortByTheirPinyinLetter() {
		PinyinHelper pinyin = PinyinHelper.getInstance();
		assertEquals("aodi", pinyin.toPinyin("奥迪"));
		assertEquals("bmw", pinyin.toPinyin("BMW"));
		assertEquals("#", pinyin.toPinyin(""));
		List<CarType> brands = CarDao.listCarTypes();
		StringBuilder letters = new StringBuilder();
		for (CarType t : brands) {
			// A brand's letter is the upper-cased first character of its pinyin: a Latin name such
			// as BMW gives B, and an empty name would give #.
			t.setLetter(pinyin.toPinyin(t.getName()).substring(0, 1).toUpperCase());
		}
		Collections.sort(brands, new CarTypeComparator());
		for (CarType t : brands) {
			letters.append(t.getLetter());
		}
		// There is one letter per brand, ten in all, in comparator order, so the four B brands end
		// up next to each other.
		assertEquals("ABBBBDFFJX", letters.toString());
	}
}
