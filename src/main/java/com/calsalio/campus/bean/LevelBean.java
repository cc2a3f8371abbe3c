/*
 * Level definition holding an id, a display name and a serial number. All are plain fields behind
 * getters and setters, with no ordering or range checks.
 */
package com.calsalio.campus.bean;

public class LevelBean {
	private int configLevelId;// configLevelId":1,
	private String levelName;// levelName":"小小学生",
	private int serialNumber;// serialNumber":1

	public int getConfigLevelId() {
		return configLevelId;
	}

	public void setConfigLevelId(int configLevelId) {
		this.configLevelId = configLevelId;
	}

	public int getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(int serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

}
