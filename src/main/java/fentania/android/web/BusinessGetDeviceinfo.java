/*
 * Sends the collected key/value parameters as a JSON object down the layer chain and turns a
 * successful reply into a list of Device objects, each with a numeric id and an upper-cased MAC.
 * Call put for each parameter before execute; the wrapper persists, so calling execute again
 * resends the same parameters.
 */
package fentania.android.web;

import fentania.android.buletooth.Device;

import com.google.androidlib.json.JsonArrayWrapper;
import com.google.androidlib.json.JsonObjectWrapper;
import com.google.androidlib.json.JsonParser;

import java.util.ArrayList;

import org.json.JSONException;

public class BusinessGetDeviceinfo extends ProtocolBusinessLayer {
	
	private JsonObjectWrapper wrapper = null;

	public BusinessGetDeviceinfo() 
	{		
		wrapper = new JsonObjectWrapper();
	}
	
	public Object execute()
	{
		ArrayList<Device> devices = new ArrayList<Device>();
		String json = wrapper.toString();
		String result = DownLayer.Post(json);
		// An empty reply means a lower layer got no usable answer, so no list is built.
		if(result.equals(""))
		{
			return null;
		}
		try 
		{
			JsonObjectWrapper jwrapper = (JsonObjectWrapper) JsonParser.parse(result);
			// Only resultcode "000" yields a list. A parse error, or any one entry that lacks
			// device_id or mac or has an empty mac, discards the whole batch and returns null. An
			// empty devicelist returns an empty list.
			if(jwrapper.has("resultcode") && 
					jwrapper.getString("resultcode").equals("000"))
			{
				JsonArrayWrapper jarray = (jwrapper.getJSONArray("devicelist"));
				for(int i = 0 ;i < jarray.length();i++)
				{
					JsonObjectWrapper jobj = jarray.getJSONObject(i);
					if(jobj.has("device_id") && jobj.has("mac")){
						if(jobj.getString("mac").equals("")){
							return null;
						}
						Device device = new Device();
						device.id = Long.parseLong(jobj.getString("device_id"));
						device.mac = jobj.getString("mac").toUpperCase();
						devices.add(device);
					}else{
						return null;
					}
				}
				return devices;
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return null;
	}
	
	
	public void put(String name, String value) 
	{
		try 
		{
			wrapper.put(name, value);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
