/*
 * Response for a check report, where Data holds a car type string and a list of VehicleFault
 * entries.
 */
package com.telvivik.llc.mycar.bean;

import com.telvivik.llc.base.BaseResponseBean;

import java.io.Serializable;
import java.util.List;

public class CheckReportResponse extends BaseResponseBean {

	private static final long serialVersionUID = -6515099858991043328L;
	private VehicleFaultList Data;

	public VehicleFaultList getData() {
		return Data;
	}
	
	public void setData(VehicleFaultList data) {
		Data = data;
	}
	
	/**
	 * This is a non-static inner class, so each instance is tied to an enclosing
	 * CheckReportResponse and cannot be created without one.
	 */
	public class VehicleFaultList implements Serializable{
		private static final long serialVersionUID = 5214717799248803989L;
		String CarType;
		/**
		 * No default list is created, so getVehicleFaults returns null until setVehicleFaults is
		 * called.
		 */
		List<VehicleFault> VehicleFaults;
		public String getCarType() {
			return CarType;
		}
		public List<VehicleFault> getVehicleFaults() {
			return VehicleFaults;
		}
		public void setCarType(String carType) {
			CarType = carType;
		}
		public void setVehicleFaults(List<VehicleFault> vehicleFaults) {
			VehicleFaults = vehicleFaults;
		}
	}
}
