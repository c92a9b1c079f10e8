/*
 * Display entry for one city, held in three string fields. The fields are public and also have
 * getters and setters, so a direct write and a setter call change the same value.
 */
package com.telvivik.llc.tools.bean;

import com.telvivik.llc.base.BaseData;

/**
 * 城市的展示
 *
 *
 */

public class CitySelect extends BaseData {


    private static final long serialVersionUID = -768206233388392117L;
    /**
     * Null until assigned; nothing here fills in defaults or checks the values.
     */
    public String mCity;

    public String mCityAb;
    public String mLetterCity;




    public String getmCity() {
        return mCity;
    }

    public String getmCityAb() {
        return mCityAb;
    }

    public String getmLetterCity() {
        return mLetterCity;
    }

    public void setmCity(String mCity) {
        this.mCity = mCity;
    }

    public void setmCityAb(String mCityAb) {
        this.mCityAb = mCityAb;
    }

    public void setmLetterCity(String mLetterCity) {
        this.mLetterCity = mLetterCity;
    }



}
