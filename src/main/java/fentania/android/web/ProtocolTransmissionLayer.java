/*
 * Performs the actual HTTP POST. The two-argument Post appends the suffix to the base URL, sends
 * the content as a UTF-8 string entity through a new DefaultHttpClient, and returns the response
 * body only for status 200. Every other outcome, including other status codes and I/O errors,
 * returns an empty string, which the upper layers treat as no reply.
 */
package fentania.android.web;

import fentania.android.buletooth.LogManager;

import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ProtocolTransmissionLayer implements IProtocolLayer
{
	public ProtocolTransmissionLayer(String url)
	{
		URL = url;
		
	}
	private String URL = "";
	
	public void SetUrl(String url){
		URL = url;
	}
	
	@Override
	public String Post(String requestType,String content) {
		String url = URL+requestType;
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		// Logs the full URL, including signature and identifiers, then the request body.
		LogManager.printf(url);
		LogManager.printf(content);
		
		
		try
		{
			try {
				post.setEntity(new StringEntity(content,"UTF-8"));
			} catch (UnsupportedCharsetException e1) {
				e1.printStackTrace();
				return "";
			}
			
			HttpResponse response;
			
			try {
				response = client.execute(post);
			} catch (IOException e) {
				e.printStackTrace();
				return "";
			}
			if(response.getStatusLine().getStatusCode() == 200)
			{
				content = EntityUtils.toString(response.getEntity());
				LogManager.printf(content);
				return  content;
			}
			
		} catch (ClientProtocolException e) 
		{
			LogManager.printf(e.getMessage());
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public String Post(String content) {
		return "";
	}

}
