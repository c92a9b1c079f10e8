/*
 * Holds one shot-list entry: either an uploaded shot record or a locally kept one not yet posted.
 * It also holds the shot type, car type, position, choice state and an info-visibility flag, all
 * set through setters and read back through getters or toString.
 */
package com.telvivik.llc.tools.adapter;

import com.telvivik.llc.tools.bean.ShotInfobean;
import com.telvivik.llc.tools.bean.UnPostShotInfoBean;

public class ShotListItem {
	
	
	private int carType;
	/**	截屏实体 */
	private ShotInfobean mShotInfobean;
	/**	本地无网络的截屏实体 */
	private UnPostShotInfoBean mUnPostShotInfoBean;
	/**	当前Item对应的截屏类型 */
	private int mShotTYpe;
	/**
	 * Starts at 0 and, like mChooseType, has a setter but no getter, so its value is seen only
	 * through toString.
	 */
	private int mPosition=0;

	/**
	 * Stays -1 until setmChooseType is called.
	 */
	private int mChooseType=-1;
	private boolean mShowInfo;
	public ShotInfobean getShotInfo() {
		return mShotInfobean;
	}
	
	public UnPostShotInfoBean getUnPostShotInfo() {
		return mUnPostShotInfoBean;
	}
	public int getShotType() {
		return mShotTYpe;
	}
	public boolean isShowInfo() {
		return mShowInfo;
	}
	
	
	public int getCarType() {
		return carType;
	}

	public void setCarType(int carType) {
		this.carType = carType;
	}

	public void setmChooseType(int mChooseType) {
		this.mChooseType = mChooseType;
	}

	public void setmPosition(int mPosition) {
		this.mPosition = mPosition;
	}

	public void setmShotInfobean(ShotInfobean mShotInfobean) {
		this.mShotInfobean = mShotInfobean;
	}

	public void setmShotTYpe(int mShotTYpe) {
		this.mShotTYpe = mShotTYpe;
	}

	public void setmShowInfo(boolean mShowInfo) {
		this.mShowInfo = mShowInfo;
	}

	public void setmUnPostShotInfoBean(UnPostShotInfoBean mUnPostShotInfoBean) {
		this.mUnPostShotInfoBean = mUnPostShotInfoBean;
	}

	@Override
	public String toString() {
		// Prints every field on one line, with nested beans shown through their own toString and
		// null where a bean was never set.
		return "MySwipeListItem [mShotInfobean=" + mShotInfobean
				+ ", mUnPostShotInfoBean=" + mUnPostShotInfoBean
				+ ", mShotTYpe=" + mShotTYpe + ", mPosition=" + mPosition
				+ ", mChooseType=" + mChooseType + ", mShowInfo=" + mShowInfo
				+ ", CarType=" + carType + "]";
	}
}
