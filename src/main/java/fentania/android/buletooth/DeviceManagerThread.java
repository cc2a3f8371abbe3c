/*
 * Runs the background connect cycle for the manager: it loads the bound devices, waits until
 * Bluetooth is on, sends the service two timed start messages, then takes one device per pass and
 * reconnects it if it has no live gatt. Terminate clears the run flag and interrupts the current
 * sleep; every wait is followed by a flag check, so the thread ends soon after.
 */
package fentania.android.buletooth;

import android.bluetooth.BluetoothProfile;
import android.net.ConnectivityManager;

public class DeviceManagerThread extends Thread {
	private DeviceManager        mDeviceManager = null;
	private BluetoothLeLink      mBluetoothLeLink = null;
	private DeviceCollectService mService = null;
	private Boolean IsRuning = false;
	public DeviceManagerThread(DeviceManager mlinker,BluetoothLeLink mBluetoothLeLink,DeviceCollectService service)
	{
		LogManager.printf("DeviceManagerThread create");
		mDeviceManager = mlinker;
		this.mBluetoothLeLink = mBluetoothLeLink;
		mService = service;
		IsRuning = true;
	}
	
	//检测网络是否正常
	private boolean isConn() {
		boolean bisConnFlag = false;
		// True only when there is an active network and it reports available; any exception
		// reading it counts as no network.
		ConnectivityManager conManager = (ConnectivityManager) mService.getSystemService(mService.CONNECTIVITY_SERVICE);
		if(conManager.getActiveNetworkInfo() != null) {
			try {
				bisConnFlag = conManager.getActiveNetworkInfo().isAvailable();
			} catch (Exception ex)
			{
				return false;
			}
		}
		return bisConnFlag;
	}
	
	private void ThreadSleep(long delaytime)
	{
		// An interrupt, as from Terminate, ends the sleep early; the caller then checks the run
		// flag.
		try {
			Thread.sleep(delaytime);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public void Terminate()
	{
		IsRuning = false;
		interrupt();
	}
	
	@Override
	public void run()
	{
		if (mDeviceManager == null)
		{
			return;
		}
		
		//装载设备列表
		mDeviceManager.LoadDevices();
		//循环检测蓝牙是否开启，未开启延时等待后继续执行
		while (IsRuning)
		{
			if (!mBluetoothLeLink.BLESwitchStauts())
			{
				ThreadSleep(1000);
				continue; 
			}
			else
			{
				break;
			}
		}
		//开启一级本地采集的倒计时
		ThreadSleep(2000);
		if (!IsRuning)
		{
			return;
		}
		mService.SendMessage(0X80000008, null);
		//开启二级本地采集的倒计时
		ThreadSleep(10000);
		if (!IsRuning)
		{
			return;
		}
		mService.SendMessage(0X80000009, null);
		ThreadSleep(2000);
		//循环连接设备
	    while (IsRuning == true)
	    {   
	    	//蓝牙未开启进行下一轮等待
	        if (!mBluetoothLeLink.BLESwitchStauts())
	        {
    			ThreadSleep(1000);
	        	continue; 
	        }
	        
	        //网络不正常进行下一轮等待
	        if (!isConn())
	        {
	        	ThreadSleep(100);
	        	continue;
	        }
	        
	        //逐一调入设备，进行连接循环
	        DeviceLinker mDeviceLinker = mDeviceManager.getDeviceLinker();
	        
	        //没有设备，等待后进入下一轮
	        if (mDeviceLinker == null)
	        {
	        	ThreadSleep(1000);
	        	continue;
	        }
	        
	        if (mDeviceLinker != null)
	        {
	        	if (mDeviceLinker.getGatt() != null)
	        	{
	        		//当前连接状态的检测
	        		// 0 == STATE_DISCONNECTED; 1 == STATE_CONNECTING; 2 == STATE_CONNECTED; 3==STATE_DISCONNECTING	
	        		if (mBluetoothLeLink.getStatus(mDeviceLinker.getGatt()) == BluetoothProfile.STATE_DISCONNECTED)
	        		{
	        			mDeviceManager.removeDeviceLinker(mDeviceLinker);
	        			mDeviceLinker.setGatt(null);
	        		}
	        	}
	        }
	        
	        //连接过程
        	if (mDeviceLinker.getGatt() == null)
    		{
    			mDeviceLinker.setGatt(mBluetoothLeLink.connect(mDeviceLinker.getDevice().mac,mDeviceLinker.getDevice().id));
    			mDeviceManager.putDeviceLinker(mDeviceLinker);
    		}
    	    //10S延时，进行下一轮设备联接
	        ThreadSleep(10000);
	    }
	    LogManager.printf("DeviceManagerThread:exit"); 
	}

}
