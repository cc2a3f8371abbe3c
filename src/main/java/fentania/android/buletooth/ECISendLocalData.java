package fentania.android.buletooth;

public class ECISendLocalData {
	public byte[] encode(byte[] org){
		int size = 7 + org.length;
		byte[] dstData = new byte[size];
		dstData[0] = 0x0a;
		dstData[1] = 0x00;
		dstData[2] = 0x12;
		dstData[3] = (byte) org.length;
		
		System.arraycopy(org, 0, dstData, 4, org.length);
		
		dstData[size-3] = 0x18;
		dstData[size-2] = (byte) 0x91;
		dstData[size-1] = 0x4e;
		return dstData;
	}
}
