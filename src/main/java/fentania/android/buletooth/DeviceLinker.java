/*
 * Gives each bound device its own serial message thread that relays traffic between the BLE link,
 * the protocol object and the manager. SendMessage may be called from any thread; it posts to a
 * Handler on this linker's HandlerThread, so every relay step runs in order on that one thread.
 * Connection results, received bytes and locally collected data go to the protocol under the same
 * numeric codes; bytes the protocol produces go out through the link on the current gatt, and
 * local data it produces goes back to the manager. Release ends the thread and drops all
 * references.
 */
package fentania.android.buletooth;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class DeviceLinker {
	private Device device = null;
	private BluetoothGatt gatt = null;
	private WeiXinProtocol protocol = null;
	
	private HandlerThread mMessageThreadHandler = null;
	private Handler mMesssageHandler = null;
	private String MESSAGE_QUEUE_NAME = "DeviceLinkerQueue_";
	
	private BluetoothLeLink mBluetoothLeLink = null;
	private DeviceManager mDeviceManager = null;
	
	public final int MESSAGE_SENDRESULT = 0X80000001;
	public final int MESSAGE_RECVDATA = 0X80000002;
	public final int MESSAGE_SENDDATA = 0X80000003;
	public final int MESSAGE_SENDLOCALDATA = 0X80000004;
	public final int MESSAGE_RECVLOCALDATA = 0X80000005;
	public final int MESSAGE_LOCALDATA_SEND = 0X80000006;
	public final int MESSAGE_SENDLOCALRESULT = 0X80000007;
	// Data for the device's HTML view goes the way of collected data: manager, then the service.
	public final int MESSAGE_JSONDATA = MESSAGE_RECVLOCALDATA;
	
	/**
	 * Shared by all linkers: the constructor appends it to the queue name and then increments it,
	 * so the first two linkers get queues DeviceLinkerQueue_1 and DeviceLinkerQueue_2.
	 */
	private static int id = 1;
	
	public DeviceLinker(DeviceManager in,BluetoothLeLink lk)
	{
		final DeviceLinker mthis = this;
		LogManager.printf("DeviceLinker.Create");
		mBluetoothLeLink = lk;
		mDeviceManager = in;
		
		MESSAGE_QUEUE_NAME += id;
		id++;
		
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
					     case MESSAGE_SENDRESULT://连接状态结果发送
					     {
						     mthis.protocol.sendMessage(0X80000001,null);
						     break;
					     }
					     case MESSAGE_RECVDATA://协议数据送给协议执行
					     {
						     mthis.protocol.sendMessage(0X80000002,msg.obj);
						     break;
					     }
					     case MESSAGE_SENDDATA: //协议执行产生的数据发出给连接
					     {
						     // Reads the gatt field when the message is handled, not when it was
						     // posted.
						     mBluetoothLeLink.sendData(gatt, (byte[])msg.obj);
						     break;
					     }
					     case MESSAGE_SENDLOCALDATA://本地采集的数据发给协议执行
					     {
						     mthis.protocol.sendMessage(0X80000004,msg.obj);
						     break;
					     }
					     case MESSAGE_RECVLOCALDATA://协议执行产生的本地数据发出给采集
					     {
						     // Hands the object to the manager's queue, which passes it on to the
						     // service.
						     mthis.mDeviceManager.SendMessage(mthis.mDeviceManager.MESSAGE_RECVLOCALDATA,msg.obj);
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
	}
	
	//发送消息，fun为消息类型，对应定义的消息变量,in附带的数据
	public void         SendMessage(int fun,Object in)
	{
		 // Any exception is swallowed, so after Release, when the handler is null, a message is
		 // dropped without notice.
		 try {
			 LogManager.printf("DeviceLinker.SendMessage");
			Message message = mMesssageHandler.obtainMessage(fun, in);
			mMesssageHandler.sendMessage(message);
		} catch (Exception ex){
		}
	}
	
	public Device       getDevice()
	{
		LogManager.printf("DeviceLinker.getDevice");
		return device;
	}
	public void         setDevice(Device in)
	{
		LogManager.printf("DeviceLinker.setDevice");
		device = in;
	}
	
	public BluetoothGatt getGatt()
	{
		LogManager.printf("DeviceLinker.getGatt");
		return gatt;
	}
	public void          setGatt(BluetoothGatt in)
	{
		LogManager.printf("DeviceLinker.setGatt");
		gatt = in;
	}
	
	public WeiXinProtocol getProtocol()
	{
		LogManager.printf("DeviceLinker.WeiXinProtocol");
		return protocol;
	}
	public void           setProtocol(WeiXinProtocol in)
	{
		LogManager.printf("DeviceLinker.setProtocol");
		protocol = in;
	}
	
	public void Release()
	{
		LogManager.printf("DeviceLinker:realise");
		// quit drops messages still queued, so none are handled after the fields below are cleared.
		mMessageThreadHandler.quit();
		mMessageThreadHandler = null;
		mMesssageHandler = null;
		mBluetoothLeLink = null;
		mDeviceManager = null;
		device = null;
		gatt = null;
		protocol.Release();
		protocol = null;
	}
}
