/*
 * Builds the reply to an auth request. The constructor decodes the request through ProtocolParse
 * with a callback that ignores every field, so nothing from it is kept; only the base response is
 * set, to {8, 0}. Callers set the session key and custom data, then call createRsp.
 */
package fentania.android.buletooth;

public class ECIAuth {

	private ProtocolParse protocolParse = null;
	private ProtocolParseCallback callback = null;
	private byte[] sessionKey = null;
	private byte[] customData = null;
	private byte[] baseRsp = null;
	
	public final short TAG_SESSIONKEY = 0x12;
	public final short TAG_CUSTOMDATA = 0x0b;	
	public final short TAG_BASERSP = 0x0a;
	

	public ECIAuth(byte[] org){
		LogManager.printf("ECIAuth.Create");
		
		callback = new ProtocolParseCallback(){
		       public void OnParse(int tag, int idx, byte[] value){
		       } 
		};
		protocolParse = new ProtocolParse(callback);
		protocolParse.deCode(org);
		
		byte[] dat = new byte[]{8, 0};
		baseRsp = dat;

	}
	
	/**
	 * Encodes base response, session key and custom data in that order into a 1024-byte scratch
	 * array and returns a copy trimmed to the bytes written, so the encoded fields have to fit in
	 * 1024 bytes.
	 */
	public byte[] createRsp(){
		byte[] dat = new byte[1024];
		int pos = 0;
		LogManager.printf("ECIAuth.createRsp");
		pos = protocolParse.enCode(TAG_BASERSP, baseRsp, dat, pos);
		pos = protocolParse.enCode(TAG_SESSIONKEY, sessionKey, dat, pos);
		pos = protocolParse.enCode(TAG_CUSTOMDATA, customData, dat, pos);
		
		byte[] dstData = new byte[pos];
		System.arraycopy(dat, 0, dstData, 0, pos);
		return dstData;
	}

	public byte[] getSessionKey() {
		LogManager.printf("ECIAuth.getSessionKey");
		return sessionKey;
	}
	public void setSessionKey(byte[] sessionKey) {
		LogManager.printf("ECIAuth.setSessionKey");
		this.sessionKey = sessionKey;
	}
	public byte[] getCustomData() {
		LogManager.printf("ECIAuth.getCustomData");
		return customData;
	}
	public void setCustomData(byte[] customData) {
		LogManager.printf("ECIAuth.setCustomData");
		this.customData = customData;
	}
	
}
