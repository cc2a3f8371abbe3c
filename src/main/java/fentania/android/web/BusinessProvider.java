/*
 * Factory methods that build a fresh chain for each business object. The business object posts to
 * an access layer, which adds a fixed action name. That layer passes the request to an
 * authentication layer, which appends signed query parameters, and the authentication layer sends
 * it over HTTP to the configured host. Host, MPID and OPENID are read from BusinessConfig when the
 * factory runs, so later config changes do not reach a chain that is already built.
 */
package fentania.android.web;

public class BusinessProvider 
{
	public static BusinessGetDeviceinfo CreateBusinessGetDeviceinfo()
	{
		BusinessConfig config = BusinessConfig.getInstance();
		BusinessGetDeviceinfo result = new BusinessGetDeviceinfo();
		ProtocolTransmissionLayer tranmission = new ProtocolTransmissionLayer(config.GetHost());
		ProtocolAuthenticationLayer authentication = new ProtocolAuthenticationLayer(config.GetMPID(), config.GetOENID());
		ProtocolAccessLayer access = new ProtocolAccessLayer("action_lapp_jsapi_bussiness", "action_devicelist");
		
		// Each layer knows only the one below it; if any link is left unset, the request never
		// reaches the transport layer.
		authentication.SetDownLayer(tranmission);
		access.setDownLayer(authentication);
		result.setDownLayer(access);
		return result;
	}
	
	public static BusinessUploadData createBusinessUploadData()
	{
		BusinessConfig config = BusinessConfig.getInstance();
		BusinessUploadData result = new BusinessUploadData();
		ProtocolTransmissionLayer tranmission = new ProtocolTransmissionLayer(config.GetHost());
		ProtocolAuthenticationLayer authentication = new ProtocolAuthenticationLayer(config.GetMPID(), config.GetOENID());
		ProtocolAccessLayer access = new ProtocolAccessLayer("action_lapp_weixindatasync", "action_weixindatasync");
		
		authentication.SetDownLayer(tranmission);
		access.setDownLayer(authentication);
		result.setDownLayer(access);
		return result;
	}
	
	public static BusinessGetAccount CreateBusinessGetAccount()
	{
		BusinessConfig config = BusinessConfig.getInstance();
		BusinessGetAccount result = new BusinessGetAccount();
		ProtocolTransmissionLayer tranmission = new ProtocolTransmissionLayer(config.GetHost());
		ProtocolAuthenticationLayer authentication = new ProtocolAuthenticationLayer(config.GetMPID(), config.GetOENID());
		// An empty service action makes the access layer leave out the serviceaction key.
		ProtocolAccessLayer access = new ProtocolAccessLayer("action_lapp_getaccount", "");
		
		authentication.SetDownLayer(tranmission);
		access.setDownLayer(authentication);
		result.setDownLayer(access);
		return result;
	}
}
