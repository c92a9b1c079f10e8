/*
 * Loads a tree of administrative divisions from the asset locationinfo.txt into the static list
 * divisions, which init must fill before other code reads it. The whole asset is read into bytes,
 * decoded as UTF-8, and the Division value inside Data is parsed by Gson into DivisionSub objects,
 * each holding its own child list.
 */
package com.telvivik.llc.utils;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddressUtils {

	public static List<DivisionSub> divisions;

	public static void init(Context context){
		// Reset first so that, if reading or parsing throws, divisions is an empty list and the
		// error is only printed.
		divisions = new ArrayList<DivisionSub>();
		InputStream is = null;
		try {
			is = context.getResources().getAssets()
					.open("locationinfo.txt");

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte b;
			while ((b = (byte) is.read()) != -1) {
				baos.write(b);
			}

			String jsonStr = new String(baos.toByteArray(), "UTF-8");
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONObject dataObject = jsonObject.getJSONObject("Data");
			// getString yields the Division value as JSON text, which Gson then parses.
			String divisionStr = dataObject.getString("Division");
			divisions = GsonUtil.getGson().fromJson(divisionStr,new TypeToken<List<DivisionSub>>(){}.getType());

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (Exception e) {}
		}
	}

	public static class DivisionSub implements Serializable {
		private static final long serialVersionUID = -3748750973762617298L;

		public String DivisionAb;
		public String DivisionCode;
		public String DivisionName;
		public String DivisionCapital;
		/**
		 * Child divisions of this node, giving the nested tree.
		 */
		public List<DivisionSub> DivisionSub;
	}

}
