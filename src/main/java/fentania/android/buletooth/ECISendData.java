/*
 * Handles a send-data request. The constructor decodes the request into a tag-to-bytes map.
 * createRsp then uploads the payload to the web service and wraps the service's reply as the
 * response. The account comes from BusinessConfig and is fetched through BusinessProvider when
 * empty. Any failure makes createRsp return null instead of a response.
 */
package fentania.android.buletooth;

import fentania.android.web.BusinessConfig;
import fentania.android.web.BusinessProvider;
import fentania.android.web.BusinessUploadData;

import android.util.Base64;

import java.util.HashMap;

public class ECISendData {

	private ProtocolParse protocolParse = null;
	private ProtocolParseCallback callback = null;
	private byte[] sendData = null;
	private byte[] baseRsp = null;
	
	public final short TAG_DATA = 0x12;
	public final short TAG_BASERSP = 0x0a;
	
	private HashMap<Integer, byte[]> tagValueList = null;
	private int deviceDataType = 1;
	private long Deviceid = 0L;	
	
	public ECISendData(byte[] org, long deviceid){
		LogManager.printf("ECISendData.Create");
		
		Deviceid = deviceid;
		// Must exist before deCode runs, because the callback below writes each decoded field into
		// it; a tag seen twice keeps its last value.
		tagValueList = new HashMap<Integer, byte[]>();
		
		callback = new ProtocolParseCallback(){
		       public void OnParse(int tag, int idx, byte[] value){
		    	   tagValueList.put(tag, value);
		       } 
		};
		protocolParse = new ProtocolParse(callback);
		protocolParse.deCode(org);
		
		// The type tag is optional; without it deviceDataType stays 1. The tag constants declared
		// at the bottom are initialized before this constructor body runs.
		byte[] data_type = tagValueList.get(TAG_SendDataRequest_Type);
		if(data_type!=null){
			deviceDataType = Convert.bytearrToint(data_type);
		}

		byte[] dat = new byte[]{8, 0};
		setBaseRsp(dat);
	}
	
	public int GetDeviceDataType(){
		return this.deviceDataType;
	}

	public byte[] GetData(){
		return tagValueList.get(TAG_SendDataRequest_Data);
	}

	
	private void LoadAccount(){
		String account = (String) BusinessProvider.CreateBusinessGetAccount().execute();
		BusinessConfig.getInstance().SetAccount(account) ;
	}
	
	/**
	 * Returns null when no account can be obtained or the service answers with an empty string.
	 * Otherwise the payload is sent as Base64 without line breaks, and the reply is
	 * Base64-decoded.
	 */
	private byte[] upload(byte[] data) {
		BusinessConfig config = BusinessConfig.getInstance();
		if (config.GetAccount().equals("")) {
			LoadAccount();
		}
		if (config.GetAccount().equals("")){
			return null; 
		}
		
		String value = Base64.encodeToString(data, Base64.NO_WRAP);
		BusinessUploadData business =  BusinessProvider.createBusinessUploadData();
		business.put("account", config.GetAccount());
		business.put("device_id",String.valueOf(Deviceid));
		business.put("data", value);
		String rsp = (String) business.execute();
		if(rsp.equals("")){
			return null;
		}
		
		return Base64.decode(rsp, Base64.DEFAULT);
	}

	public byte[] createRsp(){
		byte[] dat = new byte[1024];
		int pos = 0;
		LogManager.printf("ECISendData.createRsp");
		
		// Every call overwrites sendData, so getSendData reflects the last upload, or null after a
		// failed one.
		sendData = upload(this.GetData());
		if(sendData==null){
			return null;
		}

		pos = protocolParse.enCode(TAG_BASERSP, baseRsp, dat, pos);
		pos = protocolParse.enCode(TAG_DATA, sendData, dat, pos);
		
		byte[] dstData = new byte[pos];
		System.arraycopy(dat, 0, dstData, 0, pos);
		return dstData;
	}
	
	public byte[] getSendData() {
		LogManager.printf("ECISendData.getSendData");
		return sendData;
	}
	public void setSendData(byte[] sendData) {
		LogManager.printf("ECISendData.setSendData");
		this.sendData = sendData;
	}
	public byte[] getBaseRsp() {
		LogManager.printf("ECISendData.getBaseRsp");
		return baseRsp;
	}
	public void setBaseRsp(byte[] baseRsp) {
		LogManager.printf("ECISendData.setBaseRsp");
		this.baseRsp = baseRsp;
	}
	
	
	private final int TAG_SendDataRequest_BaseRequest = 0x0A;
	private final int TAG_SendDataRequest_Data = 0x12;	
	private final int TAG_SendDataRequest_Type = 0x18;

	private final int TAG_SendDataResponse_BaseResponse = 0x0A;
	private final int TAG_SendDataResponse_Data = 0x12;
}
