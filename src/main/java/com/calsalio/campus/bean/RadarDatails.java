/*
 * Value for one radar axis: a float proportion that explicitly starts at 0, plus a detail text
 * that stays null until set.
 */
package com.calsalio.campus.bean;

import java.io.Serializable;

public class RadarDatails implements Serializable {

	private float proportion = 0;
	private String detail;

	public float getProportion() {
		return proportion;
	}

	public void setProportion(float proportion) {
		this.proportion = proportion;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

}
