/*
 * Holds one body measurement record filled by Gson, parsing its creation time from the private
 * dataTime string on demand and turning the grade code and numbers into display strings.
 */
package com.calsalio.campus.bean;

import com.google.gson.annotations.SerializedName;
import com.calsalio.campus.utils.EasyDateUtils;

import java.io.Serializable;
import java.util.Date;

public class Weight implements Serializable {

	public double height;
	public double weight;
	public double bmi;
	public String id;
	
	/**
	 * Private and read only by getCreateTime, which needs it in the yyyy-MM-dd HH:mm:ss form.
	 */
	private String dataTime;
	@SerializedName("standardId")
	public int grade;
	
	/**
	 * Any exception from parsing is swallowed, so callers get null instead of an error.
	 */
	public Date getCreateTime(){
		try {
			return EasyDateUtils.parseDateUTC(dataTime,"yyyy-MM-dd HH:mm:ss");
		}catch(Exception e){
		}
		return null;
	};
	
	public String formateGrade(){
		
		// Codes 0 to 3 each map to a fixed label; any other value falls through to the default
		// label.
		if(grade == 0){
			return "偏瘦";
		}else if(grade == 1){
			return "标准";
		}else if(grade == 2){
			return "超重";
		}else if(grade == 3){
			return "肥胖";
		}
		
		return "正常";
	}
	
	public String formatHeightVaule()
	{
		return String.valueOf(height);
	}
	
	public String formatWeightVaule()
	{
		
		return String.valueOf(weight);
	}
	
	public String formatBMIVaule()
	{
		
		return String.valueOf(bmi);
	}
	
}
