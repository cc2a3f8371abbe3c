/*
 * Adds a signed query string to each request before passing it to the transport layer. Post builds
 * the identity from the current time in milliseconds, a random nonce, and the token and appid held
 * in BusinessConfig. It then calls the lower layer's two-argument Post with that string as the URL
 * suffix. If MPID or OPENID is empty, or no lower layer is set, nothing is sent and an empty
 * string is returned.
 */
package fentania.android.web;

import fentania.android.buletooth.Convert;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;


public class ProtocolAuthenticationLayer implements IProtocolLayer
{
	private final String APPID = "YOUR_APP_ID";
	private final String TOKEN = "YOUR_TOKEN";
	
	
	private String MPID = "";
	private String OPENID = "";
	public void SetMPID(String mpid){
		MPID = mpid;
	}
	public void SetOpenID(String openid){
		OPENID = openid;
	}
	private IProtocolLayer DownLayer = null;
	
	public void SetDownLayer(IProtocolLayer layer){
		DownLayer = layer;
	}
	
	
	public ProtocolAuthenticationLayer(String mpid, String openid)
	{
		MPID = mpid;
		OPENID = openid;
	}
	
	/**
	 * Sorts timestamp, nonce and token by String.compareTo, joins them, hashes the result with
	 * SHA-1, passes the digest to Convert.bytearrToHexString and lowercases the output. For
	 * example, "1700", "42" and "abc" stay in that order, so "170042abc" is hashed.
	 */
	private String GetSignature(String  timestamp,String nonce,String token) //字典序排序，再sha1加密。
	{
		ArrayList<String> list = new ArrayList<String>();
		list.add(timestamp);
		list.add(nonce);
		list.add(token);
		
		Collections.sort(list, new Comparator<String>() {  
			@Override  
			public int compare(String md1, String md2) { 
				return  md1.compareTo(md2);
			}  
		}); 
		
		String result = "";
		for (int i = 0; i < list.size(); i++) 
		{
			result += list.get(i);
		}
		
		try {
			result = new String(result.getBytes(), "UTF-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		try {
	    	MessageDigest  md = null;

		    md = MessageDigest.getInstance("SHA1"); 
		    
		    md.update(result.getBytes());

		    byte[] digest = md.digest();
		    result =  Convert.bytearrToHexString(digest);
		    result =  result.toLowerCase();
		    
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	private String BuildIdentity()
	{
		if(MPID.equals("") || OPENID.equals(""))
		{
			return "";
		}
		
		Timestamp timestamp = new Timestamp(System.currentTimeMillis());
		SecureRandom rand = new SecureRandom();
		String timestampStr = String.valueOf(timestamp.getTime()); 
		// nextInt(Integer.MAX_VALUE) never returns a negative number, so the nonce string carries
		// no minus sign.
		String random = String.valueOf(rand.nextInt(Integer.MAX_VALUE));
		
		String signature = GetSignature(timestampStr,random,BusinessConfig.getInstance().GetToken());
		// The string begins with "?" because the transport layer appends it directly to the host
		// URL.
		return String.format("?appid=%1$s&signature=%2$s&timestamp=%3$s&nonce=%4$s&MPID=%5$s&OpenID=%6$s",BusinessConfig.getInstance().GetAppID(),signature,timestampStr,random,MPID,OPENID);
	}
	
	@Override
	public String Post(String requeqt)
	{
		if(DownLayer == null)
		{
			return "";
		}
		String identity = BuildIdentity();
		if(identity.equals(""))
		{
			return "";
		}
		
		return DownLayer.Post(identity,requeqt);
	}
	
	/**
	 * @param identity should be "?" before
	 */
	@Override
	public String Post(String identity,String requeqt) {
		// This layer receives only the one-argument form; this overload sends nothing.
		return "";
	}
	
}
