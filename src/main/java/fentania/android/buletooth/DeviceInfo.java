/*
 * Plain holder for one device's id, model name and two base64 strings. Every field starts
 * non-null, as 0L or an empty string, and each setter stores its argument as given, null included.
 */
package fentania.android.buletooth;

public class DeviceInfo {
	private Long     id = 0L;
	private String   base64BroadcastData = "";  //广播数据，采回但未解析的base64数据
	private String   base64Data = "";
	private String   devicemodel = "";
	public  void     SetdeviceModel(String in)
	{
		devicemodel = in;
	}
	public  String   GetdeviceModel()
	{
		return devicemodel;
	}
	public  void     Setid(Long in)
	{
		id = in;
	}
	public  Long     Getid()
	{
		return id;
	}
	
	public  void     Setbase64BroadcastData(String in)
	{
		base64BroadcastData = in;
	}
	public  String   Getbase64BroadcastData()
	{
		return base64BroadcastData;
	}
	
	public  void    Setbase64Data(String in)
	{
		base64Data = in;
	}
	public  String  Getbase64Data()
	{
		return base64Data;
	}
}
