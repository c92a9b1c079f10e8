/*
 * Reads the car catalogue from the application's SQLite database in three levels: types in
 * okl_car_type, series in okl_car_series linked by tid, and models in okl_car_info linked by bid.
 * The name lookups turn a selected name into the id that the next level's list query filters on,
 * and each method opens the database, reads a cursor, then closes both.
 */
package com.telvivik.llc.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvivik.llc.application.LLCApplication;

import java.util.ArrayList;
import java.util.List;

public class CarDao {
	/**
	 * 根据车型名称查询车型id
	 * 
	 * @param name
	 * @return
	 */
	public static String findCarTypeId(String name) {
		String cruId = null;
		SQLiteDatabase database = LLCApplication.instance.getDatabase();
		Cursor c = database.rawQuery("select id from okl_car_type where name = ?", new String[]{name});
		// If several rows share the name, the loop keeps the id of the last row; with none, null
		// is returned.
		while (c.moveToNext()) {
			cruId = c.getString(c.getColumnIndex("id"));
		}
		c.close();
		// The handle is closed on every call, so later calls depend on getDatabase supplying a
		// usable handle again.
		if (database != null) {
			database.close();
		}
		return cruId;
	}

	/**
	 * 获取车型
	 * 
	 * @return
	 */
	public static List<CarType> listCarTypes() {
		List<CarType> types = new ArrayList<CarType>();
		SQLiteDatabase database = LLCApplication.instance.getDatabase();
		// No ORDER BY, so the list follows whatever row order SQLite returns.
		Cursor c = database.rawQuery("select * from okl_car_type",null);
		while (c.moveToNext()) {
			CarType t = new CarType();
			t.setId(c.getString(c.getColumnIndex("id")));
			t.setLogo(c.getString(c.getColumnIndex("logo")));
			t.setName(c.getString(c.getColumnIndex("name")));
			types.add(t);
		}
		c.close();
		if (database != null) {
			database.close();
		}
		return types;
	}

	/**
	 * 根据cruId获取该车型所有车系信息
	 * 
	 * @param cruId
	 * @return
	 */
	public static List<CarSeries> listCarSeriesByTypeId(String cruId) {
		List<CarSeries> series = new ArrayList<CarSeries>();
		SQLiteDatabase database = LLCApplication.instance.getDatabase();
		// Matches the series' tid against a type id, such as one from findCarTypeId.
		Cursor c = database.rawQuery("select * from okl_car_series where tid = ?", new String[]{cruId});
		while (c.moveToNext()) {
			CarSeries s = new CarSeries();
			s.setId(c.getString(c.getColumnIndex("id")));
			s.setTid(c.getString(c.getColumnIndex("tid")));
			s.setName(c.getString(c.getColumnIndex("name")));
			series.add(s);
		}
		c.close();
		if (database != null) {
			database.close();
		}
		return series;
	}

	/**
	 * 根据车系名称查询车系id
	 * 
	 * @param name
	 * @return
	 */
	public static String findCarSeriesId(String name) {
		String cbId = null;
		SQLiteDatabase database = LLCApplication.instance.getDatabase();
		Cursor c = database.rawQuery("select id from okl_car_series where name = ?", new String[]{name});
		// As in findCarTypeId, the last matching row wins and no match gives null.
		while (c.moveToNext()) {
			cbId = c.getString(c.getColumnIndex("id"));
		}
		c.close();
		if (database != null) {
			database.close();
		}
		return cbId;
	}

	/**
	 * 根据车系cbId获取所有车型
	 * 
	 * @param cbId
	 * @return
	 */
	public static List<CarModel> listCarModelsBySeriesId(String cbId) {
		List<CarModel> models = new ArrayList<CarModel>();
		SQLiteDatabase database = LLCApplication.instance.getDatabase();
		// Only id and name are copied into each CarModel; bid is matched against a series id such
		// as one from findCarSeriesId.
		Cursor c = database.rawQuery("select * from okl_car_info where bid = ?", new String[]{cbId});
		while (c.moveToNext()) {
			CarModel m = new CarModel();
			m.setId(c.getString(c.getColumnIndex("id")));
			m.setName(c.getString(c.getColumnIndex("name")));
			models.add(m);
		}
		c.close();
		if (database != null) {
			database.close();
		}
		return models;
	}
}
