/*
 * Radar chart data with one RadarDatails per axis: growth, sleep, sport, diet, body and study.
 * Each axis is null until set, and the accessors pass references straight through.
 */
package com.calsalio.campus.bean;

import java.io.Serializable;

public class RadarBean implements Serializable {

	/**
	 * RadarDatails is itself Serializable. Default Java serialization needs this for these fields,
	 * or it would throw NotSerializableException when a filled RadarBean is written.
	 */
	private RadarDatails growth;
	private RadarDatails sleep;
	private RadarDatails sport;
	private RadarDatails diet;
	private RadarDatails body;
	private RadarDatails study;

	public RadarDatails getGrowth() {
		return growth;
	}

	public void setGrowth(RadarDatails growth) {
		this.growth = growth;
	}

	public RadarDatails getSleep() {
		return sleep;
	}

	public void setSleep(RadarDatails sleep) {
		this.sleep = sleep;
	}

	public RadarDatails getSport() {
		return sport;
	}

	public void setSport(RadarDatails sport) {
		this.sport = sport;
	}

	public RadarDatails getDiet() {
		return diet;
	}

	public void setDiet(RadarDatails diet) {
		this.diet = diet;
	}

	public RadarDatails getBody() {
		return body;
	}

	public void setBody(RadarDatails body) {
		this.body = body;
	}

	public RadarDatails getStudy() {
		return study;
	}

	public void setStudy(RadarDatails study) {
		this.study = study;
	}

}
