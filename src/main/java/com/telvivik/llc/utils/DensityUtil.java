package com.telvivik.llc.utils;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtil {
	
    /**
     * convert dip to px.
     * @param context app context.
     * @param dipValue dip.
     * @return float
     */
	public static float dipToPx(Context context, float dipValue) { 
		// A null context gives 0 instead of throwing.
		if(context==null){
			return 0;
		}
         // For example, 8 dip at density 1.5 gives 12 px.
         return	TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    } 

}
