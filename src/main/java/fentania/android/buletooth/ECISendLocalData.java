/*
 * Frames a payload as three fixed header bytes, its length, the payload, then three fixed trailer
 * bytes.
 */
package fentania.android.buletooth;

public class ECISendLocalData {
	public byte[] encode(byte[] org){
		int lenBytes = 1;
		for (int n = org.length; n >= 0x80; n >>>= 7) lenBytes++;
		int size = 6 + lenBytes + org.length;
		byte[] dstData = new byte[size];
		dstData[0] = 0x0a;
		dstData[1] = 0x00;
		dstData[2] = 0x12;
		int pos = 3;
		int len = org.length;
		// Length goes out in 7-bit groups, low group first, with the high bit set on all but the
		// last. Example: 200 gives 0xC8 0x01, so size is 6 + 2 + 200.
		while (len >= 0x80) {
			dstData[pos++] = (byte) ((len & 0x7f) | 0x80);
			len >>>= 7;
		}
		dstData[pos++] = (byte) len;
		
		System.arraycopy(org, 0, dstData, pos, org.length);
		
		dstData[size-3] = 0x18;
		dstData[size-2] = (byte) 0x91;
		dstData[size-1] = 0x4e;
		return dstData;
	}
}
