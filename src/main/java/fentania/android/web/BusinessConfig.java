/*
 * Holds one process-wide set of request settings (host, MPID, OPENID, account, appid, token) as
 * plain strings that start empty. Callers set them before the provider builds chains: host, MPID
 * and OPENID are read when a chain is built, while appid and token are read each time a request is
 * signed.
 */
package fentania.android.web;

public class BusinessConfig {
	
	private static BusinessConfig myconfig = null;
	
	/**
	 * Creates the shared instance on the first call and returns that same object afterwards, so
	 * setters called through one reference are seen by every reader.
	 */
	public static BusinessConfig getInstance(){
		if(myconfig == null){
			myconfig = new BusinessConfig();
		}		
		return myconfig;
	}
	
	private String MPID = "";
	private String OPENID = "";
	private String Host = "";
	private String account = "";

	private String appid = "";
	private String token = "";
	public void SetAppID(String id){
		appid = id;
	}
	public void SetToken(String token){
		this.token = token;
	}
	public void SetMPID(String id){
		MPID = id;
	}
	
	public void SetOPENID(String id){
		OPENID = id;
	}
	
	public void SetHost(String host){
		Host = host;
	}
	
	public void SetAccount(String string){
		account = string;
	}
	
	public String GetMPID(){
		return MPID;
	}
	
	public String GetOENID(){
		return OPENID;
	}
	
	public String GetHost(){
		return Host;
	}
	
	public String GetAccount(){
		return account;
	}
	
	public String GetAppID(){
		return appid;
	}
	
	public String GetToken(){
		return token;
	}
}
