/*
 * Serializable device record with public fields and two static translate overloads that convert to
 * and from DeviceBean. Each translate writes its argument to JSON with Gson and reads that JSON
 * back as the other class. Values therefore carry across only where the field names match, and
 * fields without a matching name are not carried over.
 */
package com.calsalio.campus.bean;

import com.google.gson.Gson;
import com.calsalio.basic.model.DeviceBean;

import java.io.Serializable;

public class Device implements Serializable {
	public String deviceId;
	public String deviceName;
	public String moduleName;
	public int moduleId;
	public String electricity;
	public String userKey;
	public String deviceIcon;
	public int share;
	public int studentDataId;
	public String bindTime;
	public String ssid;
	public String password;
	public String url;
	public String bindType;
	public String deviceTypeName;
	public String deviceSubtypeName;
	public String radiocastName;
	public String deviceBrandName;
	public String macAddress;
	public int deviceSubtypeId;
	public int deviceTypeId;
	public int deviceBrandId;
	public int controlType;
	public String authUserId;
	public String deviceCode;//bindId
	public String productCode;
	public String productName;
	public int productId;
	public String productIcon;
	public String studentName;
	public int moduleType;//设备模块类型(0:云智能,1:SDK智能,2、本地,3:易展)
	public String roomId;
	public String roomName;
	/**
	 * Marked volatile so that a write from one thread is seen by reads on other threads. Gson
	 * still copies it in translate, because only transient and static fields are skipped by
	 * default.
	 */
	public volatile int onlineStatus;
	
	public String getElectricity() {
		return electricity;
	}
	
	public void setElectricity(String electricity) {
		this.electricity = electricity;
	}

	public String getBindType(){
		return bindType;
	}
	
	public void setBindType(String bindType){
		this.bindType = bindType;
	}

	public static Device translate(DeviceBean bean){
		Gson gson = new Gson();
		String strJson = gson.toJson(bean);

        return gson.fromJson(strJson,Device.class);
    }

    public static DeviceBean translate(Device device){
        Gson gson = new Gson();
        String strJson = gson.toJson(device);

        return gson.fromJson(strJson,DeviceBean.class);
    }
}
