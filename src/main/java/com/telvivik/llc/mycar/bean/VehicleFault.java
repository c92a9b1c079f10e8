/*
 * One vehicle fault with code, description, analysis and repair advice, plus a flag for whether
 * its content is shown.
 */
package com.telvivik.llc.mycar.bean;

import java.io.Serializable;

public class VehicleFault implements Serializable {

	private static final long serialVersionUID = 6709195151694127129L;
	/**
	 * Text fields start as empty strings, so getters return "" rather than null unless a setter
	 * stores null.
	 */
	private String FaultCode = ""; // 故障码
	private String FaultDesc = ""; // 故障描述
	private String FaultAnalysis = ""; // 故障分析
	private String Repair = ""; // 维修建议

	public String getFaultAnalysis() {
		return FaultAnalysis;
	}

	public String getFaultCode() {
		return FaultCode;
	}

	public String getFaultDesc() {
		return FaultDesc;
	}

	public String getRepair() {
		return Repair;
	}

	/**
	 * Defaults to false, and setShowContent changes it independently of the fault text.
	 */
	private boolean isShowContent;

	public boolean isShowContent() {
		return isShowContent;
	}

	public void setFaultAnalysis(String faultAnalysis) {
		FaultAnalysis = faultAnalysis;
	}

	public void setFaultCode(String faultCode) {
		FaultCode = faultCode;
	}

	public void setFaultDesc(String faultDesc) {
		FaultDesc = faultDesc;
	}

	public void setRepair(String repair) {
		Repair = repair;
	}

	public void setShowContent(boolean isShowContent) {
		this.isShowContent = isShowContent;
	}
}
