/*
 * Integer codes for device data types; EDDT_manufatureSvr defaults to 0.
 */
package fentania.android.buletooth;

public class EmDeviceDataType {
	public static int EDDT_wxWristBand = 1;
	public static int EDDT_wxDeviceHtmlChatView = 37198;
	public static int EDDT_manufatureSvr;
}
