/*
 * Holds a list of BleBean entries and a completion flag kept as a String, through plain getters
 * and setters that store the given references without checks.
 */
package com.calsalio.campus;

import com.calsalio.campus.bean.BleBean;

import java.util.List;

public class BleDeviceBean {
	
	private List<BleBean> devices;
	private String isCompleted;

	public List<BleBean> getDevices() {
		return devices;
	}

	public void setDevices(List<BleBean> devices) {
		this.devices = devices;
	}

	
	public String getIsCompleted() {
		return isCompleted;
	}

	public void setIsCompleted(String isCompleted) {
		this.isCompleted = isCompleted;
	}

	
}
