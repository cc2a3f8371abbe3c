/*
 * Accepts an advertisement only when the key-9 entry of the unpacked record reads "CoCo+". It then
 * sets rssi, parses the key -1 entry with parseSpecificData, keeps a copy of that entry as
 * userdata and sets kind 0xFE; otherwise it returns null.
 */
package fentania.android.buletooth;

import java.util.HashMap;

//设备包解析器 - AP
public class APParser extends DeviceParser {
	@Override
	public Device Parse(byte[] scanRecord, int rssi) {
        LogManager.printf("APParser.Parse");
		HashMap<Integer, byte[]> Values = this.UnpacketBLE(scanRecord);
		if (Values == null)
			return null;
		byte[] bName = Values.get(9);
		if (bName == null)
			return null;
		byte[] bExName = Values.get(-1);
		Device d = new Device();
		d.name = new String(bName);
		if (d.name.equals("CoCo+") == false)
			return null;
		d.rssi = rssi;
		
		d = this.parseSpecificData(d, bExName);
		
		if (bExName.length > 0) {
			d.userdata = new byte[bExName.length];
			System.arraycopy(bExName, 0, d.userdata, 0, bExName.length);
		}
		d.kind = 0xFE;
		return d;
	}
}
