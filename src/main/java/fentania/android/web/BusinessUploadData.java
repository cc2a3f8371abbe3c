/*
 * Posts the collected string parameters as JSON through the layer chain and returns the resp field
 * of a successful reply. Unlike the device query, it never returns null: an empty reply, a
 * resultcode other than "000", a missing resp or a parse error all return an empty string.
 */
package fentania.android.web;

import com.google.androidlib.json.JsonObjectWrapper;
import com.google.androidlib.json.JsonParser;

import org.json.JSONException;

public class BusinessUploadData extends ProtocolBusinessLayer 
{
	private JsonObjectWrapper wrapper = null;
	
	public BusinessUploadData()
	{
		wrapper = new JsonObjectWrapper();
	}
	
	public Object execute() 
	{

		String json = wrapper.toString();
		String result = DownLayer.Post(json);
		
		if(result.equals(""))
		{
			return result;
		}
		try 
		{
			JsonObjectWrapper jwrapper = (JsonObjectWrapper) JsonParser.parse(result);
			if(jwrapper.has("resultcode") && 
					jwrapper.getString("resultcode").equals("000"))
			{
				if(jwrapper.has("resp"))
				{
					return jwrapper.getString("resp");
				}else{
					return "";
				}
			}else{
				return "";
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
			return "";
		}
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
