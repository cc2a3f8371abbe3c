/*
 * Accepts advertisements whose complete local name is exactly "CoCo" and whose manufacturer data
 * passes parseSpecificData, keeping a copy of that data as userdata. Only press events or kind 1
 * devices are returned.
 */
package fentania.android.buletooth;

import java.util.HashMap;

public class KidParser extends DeviceParser {

	public Device Parse(byte[] org, int rssi) {
		LogManager.printf("KidParser.Parse");
		
		Device device = null;
		
		HashMap<Integer, byte[]> tagValueList = UnpacketBLE(org);
		if(tagValueList == null){
			return null;
		}		
		
		byte[] localName = tagValueList.get(BLE_GAP_AD_TYPE_COMPLETE_LOCAL_NAME);
		if(localName == null){
			return null;
		}
		
		byte[] userData = tagValueList.get(BLE_GAP_AD_TYPE_MANUFACTURER_SPECIFIC_DATA);
		device = new Device();
		device.name = new String(localName);
		
		if(!device.name.equals("CoCo")){
			return null;
		}
		
		device.rssi = rssi;
		
		//parse user data
		device = parseSpecificData(device, userData);
		if(device == null){
			return null;
		}
		// userData cannot be null here, since parseSpecificData returns null for null input.
		if(userData.length>0){
			device.userdata = new byte[userData.length];
			System.arraycopy(userData,0, device.userdata, 0, userData.length);
		}
		if(!device.isPress && device.kind != 1){
			return null;
		}
		
		return device;
		
	}
}
