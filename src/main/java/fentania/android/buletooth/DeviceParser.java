/*
 * Turns one raw BLE advertisement into a Device. Each subclass's Parse calls UnpacketBLE to split
 * the advertisement into a map from AD type code to value bytes. It then checks the complete local
 * name and passes the manufacturer-specific data to parseSpecificData, which checks a two-byte
 * header and fills id, mac and either the press flag or kind, battery level and version. Every
 * stage signals rejection by returning null, and callers pass that null straight up.
 */
package fentania.android.buletooth;

import android.annotation.SuppressLint;

import java.util.HashMap;

public abstract class DeviceParser {
	/**
	 * Implementations here store rssi on the result and return null for any advertisement they
	 * reject.
	 */
	public abstract Device Parse(byte[] org, int rssi); 
		
	
	/**
	 * Walks length-type-value records, where the length byte counts the type byte plus the value,
	 * so each value is len - 1 bytes. Returns null for a null or empty array; otherwise it returns
	 * a map, possibly empty, keyed by the type byte widened to int, and a repeated type keeps only
	 * its last value. Example: {2, 0x01, 0x06, 5, 0x09, 'C','o','C','o'} gives 1 -> {0x06} and 9
	 * -> "CoCo", and idx ends at 9.
	 */
	@SuppressLint("UseSparseArrays")
	protected HashMap<Integer, byte[]> UnpacketBLE(byte[] org){
		HashMap<Integer, byte[]> tagValueList = new HashMap<Integer, byte[]>();
		LogManager.printf("DeviceParser.UnpacketBLE");

		
		if(org == null){
			return null;
		}
		
		if(org.length == 0){
			return null;
		}
			
		int idx = 0;
		while(idx < org.length){
			// len is a signed byte, so a length byte of 0x80 or more reads as negative and is
			// stopped by the check below.
			byte len = org[idx];
			idx++;
			if(idx >= org.length){
				break;
			}
			
			byte type = org[idx];
			// A zero length or zero type ends the walk, so trailing zero bytes are never read as
			// records.
			if(len == 0 || type == 0){
				break;
			}
			
			idx++;
			// The value spans idx to idx + len - 2, so that last index must stay inside org. A
			// record that would run past the end stops the walk, and the records already read are
			// still returned.
			if(len < 0 || idx + len - 1 > org.length){
				break;
			}
			// Only the listed types are copied; any other type, such as 0x0B, is skipped but still
			// stepped over below.
			switch(type){
			case (byte)BLE_GAP_AD_TYPE_FLAGS:
			case (byte)BLE_GAP_AD_TYPE_16BIT_SERVICE_UUID_MORE_AVAILABLE:
			case (byte)BLE_GAP_AD_TYPE_16BIT_SERVICE_UUID_COMPLETE:
			case (byte)BLE_GAP_AD_TYPE_32BIT_SERVICE_UUID_MORE_AVAILABLE:
			case (byte)BLE_GAP_AD_TYPE_32BIT_SERVICE_UUID_COMPLETE:
			case (byte)BLE_GAP_AD_TYPE_128BIT_SERVICE_UUID_MORE_AVAILABLE:
			case (byte)BLE_GAP_AD_TYPE_128BIT_SERVICE_UUID_COMPLETE:
			case (byte)BLE_GAP_AD_TYPE_SHORT_LOCAL_NAME:
			case (byte)BLE_GAP_AD_TYPE_COMPLETE_LOCAL_NAME:
			case (byte)BLE_GAP_AD_TYPE_TX_POWER_LEVEL:
			case (byte)BLE_GAP_AD_TYPE_CLASS_OF_DEVICE:
			case (byte)BLE_GAP_AD_TYPE_SIMPLE_PAIRING_HASH_C:
			case (byte)BLE_GAP_AD_TYPE_SIMPLE_PAIRING_RANDOMIZER_R:
			case (byte)BLE_GAP_AD_TYPE_SECURITY_MANAGER_TK_VALUE:
			case (byte)BLE_GAP_AD_TYPE_SECURITY_MANAGER_OOB_FLAGS:
			case (byte)BLE_GAP_AD_TYPE_SLAVE_CONNECTION_INTERVAL_RANGE:
			case (byte)BLE_GAP_AD_TYPE_SOLICITED_SERVICE_UUIDS_16BIT:	//List of 16-bit Service Solicitation UUIDs
			case (byte)BLE_GAP_AD_TYPE_SOLICITED_SERVICE_UUIDS_128BIT:	//List of 128-bit Service Solicitation UUIDs		
			case (byte)BLE_GAP_AD_TYPE_SERVICE_DATA:				//Service Data - 16-bit UUID	
			case (byte)BLE_GAP_AD_TYPE_PUBLIC_TARGET_ADDRESS:	//Public Target Address	
			case (byte)BLE_GAP_AD_TYPE_RANDOM_TARGET_ADDRESS:			//Random Target Address
			case (byte)BLE_GAP_AD_TYPE_APPEARANCE:	//Appearance
			case (byte)BLE_GAP_AD_TYPE_ADVERTISING_INTERVAL:	//Advertising Interval
			case (byte)BLE_GAP_AD_TYPE_LE_BLUETOOTH_DEVICE_ADDRESS:	//LE Bluetooth Device Address
			case (byte)BLE_GAP_AD_TYPE_LE_ROLE:	//LE Role
			case (byte)BLE_GAP_AD_TYPE_SIMPLE_PAIRING_HASH_C256:	//Simple Pairing Hash C-256
			case (byte)BLE_GAP_AD_TYPE_SIMPLE_PAIRING_RANDOMIZER_R256:	//Simple Pairing Randomizer R-256
			case (byte)BLE_GAP_AD_TYPE_SERVICE_DATA_32BIT_UUID:	//Service Data - 32-bit UUID
			case (byte)BLE_GAP_AD_TYPE_SERVICE_DATA_128BIT_UUID: //Service Data - 128-bit UUID	
			case (byte)BLE_GAP_AD_TYPE_3D_INFORMATION_DATA: //3D Information Data
			case (byte)BLE_GAP_AD_TYPE_MANUFACTURER_SPECIFIC_DATA: //Manufacturer Specific data
			   // A length byte of 1 stores an empty array rather than leaving the key absent.
			   byte[] dat = new byte[len - 1];
			   System.arraycopy(org, idx, dat, 0, len - 1);
			   // The cast keeps the sign, so type 0xFF is stored under -1, which is why
			   // BLE_GAP_AD_TYPE_MANUFACTURER_SPECIFIC_DATA is -1.
			   tagValueList.put((int) type, dat);
			   break;
			}
			
			idx += len - 1;
		}
		
		return tagValueList;
	}
	
	
	/**
	 * Expects 2 header bytes, a variable state field, 3 status bytes and 6 address bytes at the
	 * end. Fields are written into the given device before later checks, so a rejected device can
	 * be left partly filled.
	 */
	protected Device parseSpecificData(Device device, byte[] userData){
		LogManager.printf("DeviceParser.parseSpecificData");
		
		if(userData == null){
			return null;
		}
		int len = userData.length;
		// Eleven bytes cover header, status and address, so exactly 11 leaves an empty state
		// field.
		if(len < 11){
			return null;
		}
		// Offsets count back from the end so the state field can vary in length. Example with 17
		// bytes: header 0-1, state 2-7, status 8-10, address 11-16.
		byte[] dstMac = new byte[2];
		byte[] ID = new byte[6];
		byte[] state = new byte[len-11];
		byte[] battery = new byte[3];
		System.arraycopy(userData, len-6, ID, 0, 6);
		System.arraycopy(userData, len-9, battery, 0, 3);
		System.arraycopy(userData, 2, state, 0, len-11);
		
		System.arraycopy(userData, 0, dstMac, 0, 2);
		int head = Convert.bytearrToShort(dstMac);
		// Rejects data whose header does not convert to 20291.
		if(head!=20291){
			return null;
		}
		
		device.id = Convert.bytearrToLong(state);
		if(device.id==0){
			return null;
		}
		
		device.mac = Convert.bytearrToMac(ID);
		device.mac = device.mac.toUpperCase();
		
		// Status bytes 0xFE 0x01 0x01 mark a press. In that case only isPress is set, and kind,
		// batterylv and softwareVersion keep the device's prior values.
		if(battery[0]==-2 && battery[1]==1 && battery[2]==1){
			device.isPress = true;
		}else{
			// kind is the first status byte plus one, so a first byte of 0 gives kind 1, which the
			// subclasses filter on.
			device.kind = battery[0] + 1;
			// The mask is needed because shifting a signed byte copies the sign bit. Example: 0xC5
			// is -59, -59 >> 6 is -1, and -1 & 3 gives level 3. Its low six bits give 5, so a
			// third byte of 3 makes version "5.3".
			device.batterylv = (byte)((battery[1] >> 6)&0x03);
			byte verh =(byte)(battery[1] & 0x3f);
			byte verl = battery[2];	
			device.softwareVersion = String.valueOf(verh) + "." + String.valueOf(verl);
		}

		return device;
	}
	

	/**
	 * Keys of the map built by UnpacketBLE, equal to each record's type byte.
	 */
	public static final int BLE_GAP_AD_TYPE_FLAGS =                         	0x01; /**< Flags for discoverability. */
	public static final int BLE_GAP_AD_TYPE_16BIT_SERVICE_UUID_MORE_AVAILABLE =  0x02; /**< Partial list of 16-bit UUIDs indicating support for the associated service. */
	public static final int BLE_GAP_AD_TYPE_16BIT_SERVICE_UUID_COMPLETE =      0x03; /**< Complete list of 16-bit UUIDs indicating support for the associated service. */
	public static final int BLE_GAP_AD_TYPE_32BIT_SERVICE_UUID_MORE_AVAILABLE = 0x04; /**< Partial list of 32-bit UUIDs indicating support for the associated service. */
	public static final int BLE_GAP_AD_TYPE_32BIT_SERVICE_UUID_COMPLETE =      0x05; /**< Complete list of 32-bit UUIDs indicating support for the associated service. */
	public static final int BLE_GAP_AD_TYPE_128BIT_SERVICE_UUID_MORE_AVAILABLE =  0x06; /**< Partial list of 128-bit UUIDs indicating support for the associated service. */
	public static final int BLE_GAP_AD_TYPE_128BIT_SERVICE_UUID_COMPLETE =      0x07; /**< Complete list of 128-bit UUIDs indicating support for the associated service. */
	public static final int BLE_GAP_AD_TYPE_SHORT_LOCAL_NAME =                  0x08; /**< Short local device name. */
	public static final int BLE_GAP_AD_TYPE_COMPLETE_LOCAL_NAME =               0x09; /**< Complete local device name. */
	public static final int BLE_GAP_AD_TYPE_TX_POWER_LEVEL =                    0x0A; /**< Transmit power level. */
	public static final int BLE_GAP_AD_TYPE_CLASS_OF_DEVICE =                   0x0D; /**< Class of device. */
	public static final int BLE_GAP_AD_TYPE_SIMPLE_PAIRING_HASH_C =             0x0E; /**< Simple Pairing Hash C. */
	public static final int BLE_GAP_AD_TYPE_SIMPLE_PAIRING_RANDOMIZER_R =       0x0F; /**< Simple Pairing Randomizer R. */
	public static final int BLE_GAP_AD_TYPE_SECURITY_MANAGER_TK_VALUE =        0x10; /**< Security Manager TK Value. */
	public static final int BLE_GAP_AD_TYPE_SECURITY_MANAGER_OOB_FLAGS =       0x11; /**< Secutiry Manager Out Of Band Flags. */
	public static final int BLE_GAP_AD_TYPE_SLAVE_CONNECTION_INTERVAL_RANGE =  0x12; /**< Slave Connection Interval Range. */
	public static final int BLE_GAP_AD_TYPE_SOLICITED_SERVICE_UUIDS_16BIT   =  0x14; /**< List of 16-bit Service Solicitation UUIDs. */
	public static final int BLE_GAP_AD_TYPE_SOLICITED_SERVICE_UUIDS_128BIT =   0x15; /**< List of 128-bit Service Solicitation UUIDs. */
	public static final int BLE_GAP_AD_TYPE_SERVICE_DATA =                     0x16; /**< Service Data - 16-bit UUID. */
	public static final int BLE_GAP_AD_TYPE_PUBLIC_TARGET_ADDRESS =            0x17; /**< Public Target Address. */
	public static final int BLE_GAP_AD_TYPE_RANDOM_TARGET_ADDRESS =            0x18; /**< Random Target Address. */
	public static final int BLE_GAP_AD_TYPE_APPEARANCE =                       0x19; /**< Appearance. */
	public static final int BLE_GAP_AD_TYPE_ADVERTISING_INTERVAL =             0x1A; /**< Advertising Interval. */
	public static final int BLE_GAP_AD_TYPE_LE_BLUETOOTH_DEVICE_ADDRESS =      0x1B; /**< LE Bluetooth Device Address. */
	public static final int BLE_GAP_AD_TYPE_LE_ROLE =                          0x1C; /**< LE Role. */
	public static final int BLE_GAP_AD_TYPE_SIMPLE_PAIRING_HASH_C256 =         0x1D; /**< Simple Pairing Hash C-256. */
	public static final int BLE_GAP_AD_TYPE_SIMPLE_PAIRING_RANDOMIZER_R256 =   0x1E; /**< Simple Pairing Randomizer R-256. */
	public static final int BLE_GAP_AD_TYPE_SERVICE_DATA_32BIT_UUID =          0x20; /**< Service Data - 32-bit UUID. */
	public static final int BLE_GAP_AD_TYPE_SERVICE_DATA_128BIT_UUID =         0x21; /**< Service Data - 128-bit UUID. */
	public static final int BLE_GAP_AD_TYPE_3D_INFORMATION_DATA =              0x3D; /**< 3D Information Data. */
	public static final int BLE_GAP_AD_TYPE_MANUFACTURER_SPECIFIC_DATA =      -1; /**< Manufacturer Specific Data (0xFF as a signed byte). */
}
