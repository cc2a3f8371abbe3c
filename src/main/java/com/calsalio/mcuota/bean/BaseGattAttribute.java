/*
 * Holds the UUID strings a BLE connection uses for its characteristics and descriptor, plus a flag
 * that chooses indication, the default, over notification.
 */
package com.calsalio.mcuota.bean;

/**
 *@desc:蓝牙属性
 */
public class BaseGattAttribute {
    public String serverCharacteristic = "0000ff12-0000-1000-8000-00805f9b34fb";
    public String writeCharacteristic = "0000ff01-0000-1000-8000-00805f9b34fb";
    public String notifyCharacteristic = "0000ff02-0000-1000-8000-00805f9b34fb";
    public String indicateCharacteristic = "0000ff03-0000-1000-8000-00805f9b34fb";
    public String descriptorCharacteristic = "00002902-0000-1000-8000-00805f9b34fb";

    public boolean isIndication = true;//默认是indicate

}
