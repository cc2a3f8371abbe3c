/*
 * Keeps the bound devices, each wrapped in a DeviceLinker, and routes BLE and protocol events to
 * them. The list of bound linkers and the gatt-to-linker map of connected ones are static, so they
 * outlive any one instance and are shared with the connect thread. initialize must run before
 * SendMessage does anything: it builds the list and map, starts a HandlerThread whose handler
 * finds the linker for an event's gatt, forwards local data to the service and performs bind and
 * unbind, and finally starts DeviceManagerThread to load and connect devices. Release stops that
 * thread, disconnects live links and nulls the shared state.
 */
package fentania.android.buletooth;

import fentania.android.web.BusinessConfig;
import fentania.android.web.BusinessGetDeviceinfo;
import fentania.android.web.BusinessProvider;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

//系统的设备管理，包括蓝牙对象，协议对象，接口对象等的管理
public class DeviceManager {
    private static DeviceManager mdeviceManager = null;
    private static DeviceCollectService mservice = null;
    private static BluetoothLeLink mBluetoothLeLink = null;
    private static ArrayList<DeviceLinker> mDevices = null;  //所有绑定设备列表
    private static HashMap<BluetoothGatt,DeviceLinker> mDeviceLinkerHashMap = null; //已建立联接的列表
    private static int deviceLinkerIndex = 0;
    /**
     * Guards insert, remove and the round-robin read of the list; other members reach the list and
     * map without it.
     */
    private ReentrantLock lock=new ReentrantLock();
    
    public final int MESSAGE_SENDRESULT = 0X80000001;
    public final int MESSAGE_RECVDATA = 0X80000002;
    public final int MESSAGE_SENDDATA = 0X80000003;
    public final int MESSAGE_SENDLOCALDATA = 0X80000004;
    public final int MESSAGE_RECVLOCALDATA = 0X80000005;
    public final int MESSAGE_BINDDEVICE = 0X80000006;
    public final int MESSAGE_UNBINDDEVICE = 0X80000007;
    	
	private HandlerThread mMessageThreadHandler = null;
	private Handler mMesssageHandler = null;
	private DeviceManagerThread mDeviceManagerThread = null;
    private final String MESSAGE_QUEUE_NAME = "DeviceMessageQueue";
    
	/**
	 * Returns false until initialize has created the handler, otherwise the result of posting,
	 * which is false once the looper has quit.
	 */
	public synchronized Boolean SendMessage(int fun,Object in)
	{
		LogManager.printf("DeviceManager.SendMessage");
		if (mMesssageHandler == null) return false;
		Message message = mMesssageHandler.obtainMessage(fun, in);
		return mMesssageHandler.sendMessage(message);
	}
	
	public DeviceManager(DeviceCollectService in)
	{
		LogManager.printf("DeviceManager.DeviceManager");
		mservice = in;
	}
	
	/**
	 * The argument is used only when no instance exists yet; later calls return the same manager
	 * and ignore it.
	 */
	public static DeviceManager getInstance(DeviceCollectService in)
	{
		LogManager.printf("DeviceManager.getInstance");
		if(mdeviceManager == null)
		{
			mdeviceManager  = new DeviceManager(in);
		}
		return mdeviceManager;
	}
	
	public void initialize(BluetoothLeLink dlb) {
		final DeviceManager mthis = this;
		LogManager.printf("DeviceManager.initialize");
		mBluetoothLeLink = dlb;
		
		// Each part is created only when null, so a repeated call keeps the existing list, map,
		// queue and thread.
		if (mDevices == null)
		{
			mDevices = new ArrayList<DeviceLinker>();
		}
		
		if (mDeviceLinkerHashMap == null)
		{
			mDeviceLinkerHashMap = new HashMap<BluetoothGatt,DeviceLinker>();
		}
		
		if (mMessageThreadHandler == null)
		{
			mMessageThreadHandler = new HandlerThread(MESSAGE_QUEUE_NAME);
			mMessageThreadHandler.start();
			
			mMesssageHandler = new Handler(mMessageThreadHandler.getLooper())
			 {
				 @Override
				 public void handleMessage(Message msg) {
					 switch (msg.what)
					 {
					     case MESSAGE_SENDRESULT://连接状态或者发送结果变化
					     {
						     BluetoothData bf = (BluetoothData)msg.obj;
						     // Events are matched by gatt object; one whose gatt is not in the
						     // connected map, such as before putDeviceLinker, is dropped.
						     DeviceLinker mDeviceLinker = mDeviceLinkerHashMap.get(bf.gatt);
						     if (mDeviceLinker != null)
						     {   
							     mDeviceLinker.SendMessage(mDeviceLinker.MESSAGE_SENDRESULT, null);
						     }
						     break;
					     }
					     case MESSAGE_RECVDATA://协议数据
					     {
						     BluetoothData bf = (BluetoothData)msg.obj;
						     DeviceLinker mDeviceLinker = mDeviceLinkerHashMap.get(bf.gatt);
						     if (mDeviceLinker != null)
						     {
							     mDeviceLinker.SendMessage(mDeviceLinker.MESSAGE_RECVDATA, (byte[])bf.data);
						     }
						 	 break;
					     }
					     case MESSAGE_SENDLOCALDATA://本地采集数据
					     {
						     BluetoothData bf = (BluetoothData)msg.obj;
						     DeviceLinker mDeviceLinker = mDeviceLinkerHashMap.get(bf.gatt);
						     if (mDeviceLinker != null)
						     {
							     mDeviceLinker.SendMessage(mDeviceLinker.MESSAGE_SENDLOCALDATA, (byte[])bf.data);
						     }
						     break;
					     }
					     case MESSAGE_RECVLOCALDATA://状态手环数据返回
					     {
						     mservice.SendMessage(0X80000004, msg.obj);
						     break;
					     }
					     case MESSAGE_BINDDEVICE://绑定设备
					     {
					    	 Device mdevice = (Device)msg.obj;
					    	 boolean isexist = false;
					    	 // Matching is by device id, so binding an id twice keeps one linker,
					    	 // yet the service is told "bind" both times.
					    	 isexist = mthis.IsExist(mdevice);//检查设备是否已在列表中
					    	 if (!isexist)
					    	 {
					    	     mthis.InsertDevice(mdevice);
					    	 }
					    	 //通知上层结果
					    	 DeviceState ds = new DeviceState();
					    	 ds.Setid(mdevice.id);
					    	 ds.SetState("bind");
					    	 mservice.SendMessage(0X80000001, ds);
					    	 break;
					     }
					     case MESSAGE_UNBINDDEVICE://解绑设备
					     {
					    	 Device mdevice = (Device)msg.obj;
					    	 boolean isexist = false;
					    	 isexist = mthis.IsExist(mdevice);//如果设备列表中存在，则删除
					    	 if (isexist)
					    	 {
					    	     mthis.RemoveDevice(mdevice);
					    	 }
					    	//通知上层结果
					    	 DeviceState ds = new DeviceState();
					    	 ds.Setid(mdevice.id);
					    	 ds.SetState("unbind");
					    	 mservice.SendMessage(0X80000001, ds);
					    	 break;
					     }
					     default:
					     {
				             super.handleMessage(msg);
					     }
					 }
				 }
			 };
		}
		
		if (mDeviceManagerThread == null)
		{
			mDeviceManagerThread = new DeviceManagerThread(this, mBluetoothLeLink,mservice);
			mDeviceManagerThread.start();
		}
	}
	
	private void  ClearDeviceList()
	{
		mDevices.clear();
		mDevices = null;
	}
	
	private void  ClearDeviceLink()
	{
		// Copies the values first so the loop does not walk the live map; only links still
		// connected are closed and their linkers released, others are just dropped with the map.
		DeviceLinker[] mLinkers= new DeviceLinker[mDeviceLinkerHashMap.size()];
		mDeviceLinkerHashMap.values().toArray(mLinkers);
		for (int i = 0; i< mLinkers.length ; i++)
		{
			int status = mBluetoothLeLink.getStatus(mLinkers[i].getGatt());//检查联接是否还存在
			if (status == BluetoothProfile.STATE_CONNECTED)//如果存在，只能释放这些连接
			{
				mBluetoothLeLink.disConnect(mLinkers[i].getGatt());
			    mLinkers[i].Release();
			}
		}
		mDeviceLinkerHashMap.clear();
		mDeviceLinkerHashMap = null;
	}
	
	//释放对象
	public void Release()
	{
		LogManager.printf("DeviceManager:Release");
		// Terminate clears the connect thread's run flag and interrupts its sleep, so it leaves
		// its loop at the next check.
		mDeviceManagerThread.Terminate();
		mDeviceManagerThread = null;
		
		ClearDeviceList();
		ClearDeviceLink();
		
		mBluetoothLeLink = null;
		mservice = null;
		// Clearing the static slot lets the next getInstance build a fresh manager.
		mdeviceManager = null;
	}
	
	private Boolean IsExist(Device mdevice)
	{
		// Linear scan of the bound list, comparing ids with equals; not taken under the lock.
		for (int i = 0; i < mDevices.size(); i++)
		{
			if (mDevices.get(i).getDevice().id.equals(mdevice.id))
			{
			    return true;
			}
		}
		return false;
	}
	
	private void InsertDevice(Device mdevice)
	{
		lock.lock();
		try{
		    // The linker starts with no gatt, which marks it for the connect thread to connect;
		    // the protocol gets the linker so it can post back to it.
		    DeviceLinker mDeviceLinker = new DeviceLinker(this,mBluetoothLeLink);
		    WeiXinProtocol mWeiXinProtocol = new WeiXinProtocol(mDeviceLinker);
		    mDeviceLinker.setDevice(mdevice);
		    mDeviceLinker.setGatt(null);
		    mDeviceLinker.setProtocol(mWeiXinProtocol);
		    mDevices.add(mDeviceLinker);
		}
		finally
		{
			lock.unlock();
		}
	}
	
	private void RemoveDevice(Device mdevice)
	{
		lock.lock();
		try{
			//从绑定设备中去除
			for (int i = 0; i < mDevices.size(); i++)
			{
				if (mDevices.get(i).getDevice().id.equals(mdevice.id))
				{
					mDevices.remove(i);
					break;
				}
			}
			//从连接设备中去除
			DeviceLinker[] mLinkers= new DeviceLinker[mDeviceLinkerHashMap.size()];
			mDeviceLinkerHashMap.values().toArray(mLinkers);
			for (int i = 0; i< mLinkers.length ; i++)
			{
				if (mLinkers[i].getDevice().id.equals(mdevice.id))
				{
					mDeviceLinkerHashMap.remove(mLinkers[i].getGatt());
					mBluetoothLeLink.disConnect(mLinkers[i].getGatt());
					break;
				}
			}
		}
		finally
		{
			lock.unlock();
		}
	}
	
	//在程序开始运行的时候，需要从后台装载本人绑定的设备列表
	public void LoadDevices()
	{
		// Runs from the connect thread before any connecting; the account comes from shared
		// config, and when that is empty it is fetched through the business interface and stored
		// back.
		BusinessConfig mconfig = BusinessConfig.getInstance();
		LogManager.printf("DeviceManager.LoadDevices");
		String acc = "";
		//从公共区域取账户，如果没有，再通过业务接口获取
		 if (mconfig.GetAccount().equals(""))
		 {
			 acc = (String)BusinessProvider.CreateBusinessGetAccount().execute();
			 mconfig.SetAccount(acc);
		 }
		 if (mconfig.GetAccount().equals(""))
		 {
			 return;
		 }
		 
		 //取所有账号下的设备
		 BusinessGetDeviceinfo mGetDevices = BusinessProvider.CreateBusinessGetDeviceinfo();
		 mGetDevices.put("account", mconfig.GetAccount());
		 
		 ArrayList<Device> mDevicesList = (ArrayList<Device>)mGetDevices.execute();
		 if (mDevicesList == null)
		 {
		     return;
		 }
		 if (mDevicesList.size() == 0)
		 {
			 return;
         }
		 // An exception stops the loop but keeps the linkers already added; each one starts with
		 // no gatt, like InsertDevice.
		 try{
		     for (int i = 0; i < mDevicesList.size(); i++)
		     {
			     DeviceLinker mDeviceLinker = new DeviceLinker(this,mBluetoothLeLink);
			     WeiXinProtocol mWeiXinProtocol = new WeiXinProtocol(mDeviceLinker);
			     mDeviceLinker.setDevice(mDevicesList.get(i));
			     mDeviceLinker.setGatt(null);
			     mDeviceLinker.setProtocol(mWeiXinProtocol);
			     mDevices.add(mDeviceLinker);
		     }
		 } catch (Exception ex){
		 }
	}
	
	//保存新增的设备
    public void NewDevice(Device mdevice)
    {
    	// Builds a linker the same way as InsertDevice but without the lock or a duplicate id
    	// check; failures are swallowed.
    	LogManager.printf("DeviceManager.NewDevice");
	   try{
	       DeviceLinker mDeviceLinker = new DeviceLinker(this,mBluetoothLeLink);
	       WeiXinProtocol mWeiXinProtocol = new WeiXinProtocol(mDeviceLinker);
	       mDeviceLinker.setDevice(mdevice);
	       mDeviceLinker.setGatt(null);
	       mDeviceLinker.setProtocol(mWeiXinProtocol);
	       mDevices.add(mDeviceLinker);
	   } catch (Exception ex){
	   }
    }

    //返回所有绑定设备列表
    public ArrayList<DeviceLinker> getDeviceList()
    {
    	// Returns the live shared list, not a copy, and null after Release.
    	return mDevices;
    }
    
    //采用轮询方式依次返回设备连接
    public DeviceLinker getDeviceLinker()
    {
    	lock.lock();
        try{
        	if (mDevices == null)
        	{
        		return null;
        	}
        	if (mDevices.isEmpty())
        	{
        		return null;
        	}
        	
        	// The static index is reset once it reaches the size, so with three devices calls
        	// return entries 0, 1, 2, 0 and so on; a list that shrank below the index also starts
        	// again at 0.
        	if (deviceLinkerIndex >= mDevices.size() )
        	{
        		deviceLinkerIndex = 0;
        	}
        	
        	return mDevices.get(deviceLinkerIndex++); 
        }
        finally
        {
		    lock.unlock();
	    }
    }
    
    public DeviceLinker getDeviceLinker(BluetoothGatt in)
    {
    	LogManager.printf("DeviceManager.getDeviceLinker");
    	if (mDeviceLinkerHashMap == null)
    	{
    		return null;
    	}
    	if (mDeviceLinkerHashMap.isEmpty())
    	{
    		return null;
    	}
    	if (in == null)
    	{
    		return null;
    	}
    	return mDeviceLinkerHashMap.get(in);
    }
    
    public void putDeviceLinker(DeviceLinker in)
    {
    	LogManager.printf("DeviceManager.putDeviceLinker");
    	try{
            // Keyed by the linker's gatt at this moment, so setGatt must come before this call;
            // exceptions, such as a null map after Release, are swallowed.
            mDeviceLinkerHashMap.put(in.getGatt(), in);
    	} catch (Exception ex){
    	}
    }
    
    public void removeDeviceLinker(DeviceLinker in)
    {
    	LogManager.printf("DeviceManager.removeDeviceLinker");
    	try {
			// Looks up by the current gatt, so it must run before setGatt(null), as the connect
			// thread does.
			mDeviceLinkerHashMap.remove(in.getGatt());
    	} catch (Exception ex){
    	}
    }
}
