/*
 * Holds one car check result as strings: readings for coolant, battery, throttle and engine, each
 * with its own status, plus oil, mileage and an overall result. Reading fields start as "--",
 * which their getters return until a setter replaces them, while the status fields and Result
 * start as null.
 */
package com.telvivik.llc.mycar.bean;

import java.io.Serializable;

public class CheckCarInfo implements Serializable{

	private static final long serialVersionUID = -3211897489678305764L;
	/**
	 * Stays "--" unless setCoolant runs; passing null replaces the placeholder with null.
	 */
	private String Coolant = "--";
	private String CoolantStatus; // 冷却液状态
	private String Battery = "--";
	private String BatteryStatus; // 蓄电池电压状态
	
	private String Throttle = "--";
	private String ThrottleStatus; // 节气门状态
	private String Engine = "--";
	private String EngineStatus; // 发动机状态
	private String Oil = "--";
	/**
	 * Mileage and Oil have no matching status field, unlike the four readings above.
	 */
	private String Mileage = "--";
	
	/**
	 * Has no default, so getResult returns null until setResult is called.
	 */
	private String Result;

	public String getBattery() {
		return Battery;
	}
	public String getBatteryStatus() {
		return BatteryStatus;
	}
	public String getCoolant() {
		return Coolant;
	}
	public String getCoolantStatus() {
		return CoolantStatus;
	}
	public String getEngine() {
		return Engine;
	}
	public String getEngineStatus() {
		return EngineStatus;
	}
	public String getMileage() {
		return Mileage;
	}
	public String getOil() {
		return Oil;
	}
	public String getResult() {
		return Result;
	}
	public String getThrottle() {
		return Throttle;
	}
	public String getThrottleStatus() {
		return ThrottleStatus;
	}
	/**
	 * Setters store any string, including null, and none of them restores the "--" default.
	 */
	public void setBattery(String battery) {
		Battery = battery;
	}
	public void setBatteryStatus(String batteryStatus) {
		BatteryStatus = batteryStatus;
	}
	public void setCoolant(String coolant) {
		Coolant = coolant;
	}
	public void setCoolantStatus(String coolantStatus) {
		CoolantStatus = coolantStatus;
	}
	public void setEngine(String engine) {
		Engine = engine;
	}
	public void setEngineStatus(String engineStatus) {
		EngineStatus = engineStatus;
	}
	public void setMileage(String mileage) {
		Mileage = mileage;
	}
	public void setOil(String oil) {
		Oil = oil;
	}
	public void setResult(String result) {
		Result = result;
	}
	public void setThrottle(String throttle) {
		Throttle = throttle;
	}
	public void setThrottleStatus(String throttleStatus) {
		ThrottleStatus = throttleStatus;
	}
}
