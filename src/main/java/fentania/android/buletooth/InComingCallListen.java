/*
 * Registers a call-state listener with the telephony service of the host DeviceCollectService.
 * Every state case only breaks, so each change is just passed on to the base PhoneStateListener
 * method. tManager is static, so each new instance replaces the shared reference.
 */
package fentania.android.buletooth;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class InComingCallListen {
	
	private static TelephonyManager tManager;
	
	public InComingCallListen(DeviceCollectService hostobj){
	    tManager = (TelephonyManager)hostobj.getSystemService(Context.TELEPHONY_SERVICE);
		PhoneStateListener tpListener = new PhoneStateListener(){
			@Override
			public void onCallStateChanged(int state, String incomingNumber){
				switch(state)
				{
					case TelephonyManager.CALL_STATE_IDLE:
						break;
					case TelephonyManager.CALL_STATE_RINGING:
						break;
					case TelephonyManager.CALL_STATE_OFFHOOK:
						break;
				}
				super.onCallStateChanged(state, incomingNumber);
			}
		};
 
		tManager.listen( tpListener, PhoneStateListener.LISTEN_CALL_STATE );
	}
}
