/*
 * Drives Android Bluetooth LE for a DeviceCollectService through one shared instance from
 * getInstance, which Release clears. initialize must run before scanning or connecting, because
 * every scan and connect path first checks the adapter through BLESwitchStauts. A user scan and a
 * system scan share one adapter scan, whose callback runs each advertisement through the Kid,
 * Parent and AP parsers and stores the results in deviceList. connect opens a GATT link whose
 * callback posts state changes to the service and passes written and received data to the
 * DeviceManager, while sendData writes to the send characteristic.
 */
package fentania.android.buletooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Base64;

import java.util.HashMap;
import java.util.UUID;

public class BluetoothLeLink {
	//-------------private var------------------------
	private static HashMap<String, String> attributes = new HashMap<String, String>();	// 定义属性表
	/**
	 * Static and overwritten by every constructor call, so all GATT callbacks report to the
	 * DeviceManager passed most recently.
	 */
	private static DeviceManager mDeviceManager = null;	//DeviceManager
	private static BluetoothLeLink mLink = null;	// BluetoothLeLink实体类
	/**
	 * Compared with the live adapter state, so a switch message is posted only when the state
	 * changes.
	 */
	private static Boolean lastBLEStateBoolean = false; // 当前蓝牙状态(true:开启,false:关闭)
	/**
	 * On the first check, lastBLEStateBoolean is set to the opposite of the current state, so that
	 * first check always posts a message.
	 */
	private static Boolean BLEState_isFirstRun = true; // 是否第一次查蓝牙状态
	// 创建解析器
	private static KidParser mKidParser = new KidParser();
	private static ParentParser mParentParser = new ParentParser();
	private static APParser mApParser = new APParser();
	private BluetoothManager mBluetoothManager = null; // 蓝牙管理器
	private BluetoothAdapter mBluetoothAdapter = null; // 蓝牙适配器
	private DeviceCollectService mservice = null; // DeviceCollectService
	/**
	 * Scan results are posted to the service only while this is true; they are still stored in
	 * deviceList either way.
	 */
	private Boolean isScanCallbackBoolean = false; // 是否调用ScanCallback
	/**
	 * This flag and isSysStartScan let two callers share one adapter scan, which stops only when
	 * both are false.
	 */
	private Boolean isStartScan = false; // 开始扫描状态
	private Boolean isSysStartScan = false; // 系统开始扫描状态

	//-------------private function-----------------------------

	
	// 查询属性UUID对应的名
	public static String lookup(String uuid, String defaultName) {
        LogManager.printf("BluetoothLeLink.lookup");
		String name = attributes.get(uuid);
		return name == null ? defaultName : name;
	}

	// 通过GATT服务的UUID和特征UUID得到BluetoothGattCharacteristic
	static public BluetoothGattCharacteristic getCharacteristic(BluetoothGatt mBluetoothGatt, String sUuid, String cUuid) {
        LogManager.printf("BluetoothLeLink.BluetoothGattCharacteristic");
		if (mBluetoothGatt == null)
			return null;
		BluetoothGattService service = mBluetoothGatt.getService(UUID.fromString(sUuid));
		if (service == null) {
			return null;
		}
		BluetoothGattCharacteristic characteristic = service
				.getCharacteristic(UUID.fromString(cUuid));
		return characteristic;
	}

	// 获取实例
	static public BluetoothLeLink getInstance(DeviceCollectService mservice, DeviceManager mDeviceManager) {
        LogManager.printf("BluetoothLeLink.getInstance");
		if (mLink == null)
			mLink = new BluetoothLeLink(mservice, mDeviceManager);
		return mLink;
	}

    //---------------------public var-----------------------------------------
    public static final int PEDOMETER_PROFILE = 1;
    public static final  int AIRSYNC_PROFILE = 0;
    /**
     * These static strings stay null until the first constructor call assigns them, so
     * getCharacteristic and lookup depend on an instance having been built.
     */
    public static  String WECHAT_SERVICE;
    public static  String WECHAT_SEND_CHARACTERISTIC; // This characteristic sends data from mobile to 手环
    public static  String WECHAT_RECV_CHARACTERISTIC; // This characteristic receives data notification from 手环
    public static  String WECHAT_PEDOMETER_RECV_CHARACTERISTIC; // This characteristic receives data notification from 手环
    public static  String WECHAT_PEDOMETER_SEND_CHARACTERISTIC; // This characteristic sends data from mobile to 手环
    public static  String WECHAT_READ_CHARACTERISTIC;
    public static  String CLIENT_CHARACTERISTIC_CONFIG;

	//-------------构造函数---------------------------
	// 构造函数(mservice: DeviceCollectService)
	public BluetoothLeLink(DeviceCollectService mservice, DeviceManager mDeviceManager) {
		this.mservice = mservice;
		BluetoothLeLink.mDeviceManager = mDeviceManager; // DeviceManager
        LogManager.printf("BluetoothLeLink Create");

        WECHAT_SERVICE = "0000fee7-0000-1000-8000-00805f9b34fb";
        WECHAT_SEND_CHARACTERISTIC = "0000fec7-0000-1000-8000-00805f9b34fb"; // This characteristic sends data from mobile to 手环
        WECHAT_RECV_CHARACTERISTIC = "0000fec8-0000-1000-8000-00805f9b34fb"; // This characteristic receives data notification from 手环
        WECHAT_PEDOMETER_RECV_CHARACTERISTIC = "0000fea1-0000-1000-8000-00805f9b34fb"; // This characteristic receives data notification from 手环
        WECHAT_PEDOMETER_SEND_CHARACTERISTIC = "0000fea2-0000-1000-8000-00805f9b34fb"; // This characteristic sends data from mobile to 手环
        WECHAT_READ_CHARACTERISTIC = "0000fec9-0000-1000-8000-00805f9b34fb";
        CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

        attributes.put(WECHAT_SERVICE, "Wechat communicate Service");

        attributes.put(WECHAT_SEND_CHARACTERISTIC, "Write data");
        attributes.put(WECHAT_RECV_CHARACTERISTIC, "Indicate data");
        attributes.put(WECHAT_READ_CHARACTERISTIC, "Read data");
        attributes.put(WECHAT_PEDOMETER_RECV_CHARACTERISTIC,
                "simple step measurement characteristic. permission: ((read)(indicate|notify))");
        attributes.put(WECHAT_PEDOMETER_SEND_CHARACTERISTIC,
                "airsync recv characteristic. permission: [(read)[write][indicate]]");
	}

	//---------------------public function-----------------------------------------

	// 初始化
	public Boolean initialize() {
		LogManager.printf("BluetoothLeLink.initialize");
		if (mBluetoothManager == null) {
			try {
				mBluetoothManager = (BluetoothManager) mservice.getSystemService(Context.BLUETOOTH_SERVICE);
				if (mBluetoothManager == null) {
					LogManager.printf("BluetoothLeLink.initialize");
					return false;
				}
			} catch (Exception e) {
				LogManager.printf("BluetoothLeLink.Exception:" + e.getMessage());
				return false;
			}
		}
		if (mBluetoothAdapter == null) {
			mBluetoothAdapter = mBluetoothManager.getAdapter();
			if (mBluetoothAdapter == null) {
				LogManager.printf("mBluetoothAdapter is null");
				mBluetoothManager = null;
				return false;
			}
            //蓝牙状态检测
			BLESwitchStauts();
		}
		return true;
	}

	// 释放
	public void Release() {
		LogManager.printf("BluetoothLeLink:realise");
        //停止扫描
		stopSysScan();
		stopScan();
        //重新初始化状态
		mBluetoothManager = null;
		mBluetoothAdapter = null;
		mservice = null;
		mLink = null;
	}

	// 是否支持蓝牙
	public Boolean isSupportBLE() {
		if (mBluetoothManager == null)
			return false;
		return true;
	}

	// 蓝牙开关状态
	public Boolean BLESwitchStauts() {
		Boolean currentBLEStateBoolean = false;
		if (mBluetoothAdapter == null) {
			return false;
		}
		currentBLEStateBoolean = mBluetoothAdapter.isEnabled();
		//首次检测记录当前蓝牙状态
		if (BLEState_isFirstRun) {
			BLEState_isFirstRun = false;
			lastBLEStateBoolean = !currentBLEStateBoolean;
		}
		if (currentBLEStateBoolean == lastBLEStateBoolean)
			return currentBLEStateBoolean;
		lastBLEStateBoolean = currentBLEStateBoolean;

		String scurrentBLEStateBoolean = "off";
		if (currentBLEStateBoolean == true) {
			scurrentBLEStateBoolean = "on";
		}
		//通知DeviceCollectService消息
		mservice.SendMessage(MESSAGE_DISCONNECT,
				scurrentBLEStateBoolean);
		return currentBLEStateBoolean;
	}

	// check蓝牙
	private Boolean checkBlueAdapter() {
        LogManager.printf("BluetoothLeLink.checkBlueAdapter");
		if (BLESwitchStauts() == false) {
			return false;
		}
		return true;
	}

	// 消息定义_连接状态程改变通知
	public final int MESSAGE_CONNECT = 0x80000001;
	public final int MESSAGE_DISCONNECT = 0x80000002;
	
	
	// 连接
	// sAddress设备地址用于连接,touid:设备UID
	public BluetoothGatt connect(String sAddress, long touid) {
		try {
            LogManager.printf("BluetoothLeLink.connect");
			if (checkBlueAdapter() == false)
				return null;
			// 防干扰机制,这里限制成:如果正在发现设备,则不发起连接
			if (mBluetoothAdapter.isDiscovering())
				return null;
			if (sAddress == null)
				return null;
            LogManager.printf("BluetoothLeLink.connect AAA");
			final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(sAddress);
			if (device == null)
				return null;
            LogManager.printf("BluetoothLeLink.connect  BBB");

			// autoConnect false requests a direct connection rather than waiting for the device to
			// appear.
			BluetoothGatt mBluetoothGatt  = device.connectGatt(mservice.getApplicationContext(), false,new BluetoothGattCallback() {
				// 连接状态改变的回调
				@Override
				public void onConnectionStateChange(BluetoothGatt gatt,int status, int newState)
				{
                    LogManager.printf("mBluetoothGatt.onConnectionStateChange");
					// A failed status clears the protocol, reports "disconnected" and closes the
					// handle.
					if (status != BluetoothGatt.GATT_SUCCESS) {
						// The linker is looked up by gatt; when it is null, no state message is
						// posted.
						DeviceLinker mDeviceLinker = mDeviceManager.getDeviceLinker(gatt);
						if(mDeviceLinker != null) {
							DeviceState deviceState = new DeviceState();
							deviceState.Setid(mDeviceLinker.getDevice().id);
							mDeviceLinker.getProtocol().Clear();
							deviceState.SetState("disconnected");
							if (mservice != null)
								mservice.SendMessage(0x80000003, deviceState);
						}
						gatt.disconnect();
						gatt.close();
                        LogManager.printf("mBluetoothGatt.onConnectionStateChange:" + status);
						return;
					}
					// 发送发现服务的消息
					if (newState == BluetoothProfile.STATE_CONNECTED) {
						DeviceLinker mDeviceLinker = mDeviceManager.getDeviceLinker(gatt);
						if(mDeviceLinker != null) {
							DeviceState deviceState = new DeviceState();
							deviceState.Setid(mDeviceLinker.getDevice().id);
							deviceState.SetState("connected");
							// 设备状态消息
							if (mservice != null)
								mservice.SendMessage(0x80000003, deviceState);
						}
                        LogManager.printf("mBluetoothGatt.onConnectionStateChange: success");
						gatt.discoverServices();
						return;
					}
					// 发出连接的消息
					if (newState == BluetoothProfile.STATE_CONNECTING) {
						DeviceLinker mDeviceLinker = mDeviceManager.getDeviceLinker(gatt);
						if(mDeviceLinker != null) {
							DeviceState deviceState = new DeviceState();
							deviceState.Setid(mDeviceLinker.getDevice().id);
							deviceState.SetState("connecting");
							if (mservice != null)
								mservice.SendMessage(0x80000003, deviceState);
						}
					}

                    //断开连接
					if (newState == BluetoothProfile.STATE_DISCONNECTED) {
						DeviceLinker mDeviceLinker = mDeviceManager.getDeviceLinker(gatt);
						if(mDeviceLinker != null) {
							DeviceState deviceState = new DeviceState();
							deviceState.Setid(mDeviceLinker.getDevice().id);
							mDeviceLinker.getProtocol().Clear();
							deviceState.SetState("disconnected");
							if (mservice != null)
								mservice.SendMessage(0x80000003, deviceState);
						}
						gatt.disconnect();
						gatt.close();
					}

                    // Reached for connecting, disconnected and any other state that is not
                    // connected, so this log also follows a normal "connecting" report.
                    LogManager.printf("mBluetoothGatt.onConnectionStateChange: fail");
				}

				// 当远程设备服务发现的回调，这里是看那些服务有被发现
				@Override
				public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                    LogManager.printf("mBluetoothGatt.onServicesDiscovered");
					if (status != BluetoothGatt.GATT_SUCCESS) {
						return;
					}
					
					BluetoothGattCharacteristic characteristic = getCharacteristic(gatt, WECHAT_SERVICE, WECHAT_RECV_CHARACTERISTIC);
					if (characteristic == null) {
						return;
					}
					gatt.setCharacteristicNotification(characteristic, true);

					//Use Indication or Notification
					final int charaProp = characteristic.getProperties();
					if ((charaProp & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) == 0) {
						return; 
					}
                    //使能通知
					byte[] data=new byte[2];
					BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(UUID.fromString(CLIENT_CHARACTERISTIC_CONFIG));
					if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
						data[0] |= BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE[0];
						data[1] |= BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE[1];
					}
					if ((charaProp & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
						data[0] |= BluetoothGattDescriptor.ENABLE_INDICATION_VALUE[0];
						data[1] |= BluetoothGattDescriptor.ENABLE_INDICATION_VALUE[1];
					}

					clientConfig.setValue(data);
					gatt.writeDescriptor(clientConfig);
				}

				// 特征读取回调
				@Override
				public void onCharacteristicRead(BluetoothGatt gatt,
						final BluetoothGattCharacteristic characteristic,
						int status) {
                    LogManager.printf("mBluetoothGatt.onCharacteristicRead");
				}

				// 特征写回调
				@Override
				public void onCharacteristicWrite(BluetoothGatt gatt,
						final BluetoothGattCharacteristic characteristic,
						int status) {
                    LogManager.printf("mBluetoothGatt.onCharacteristicWrite");
					if (status == BluetoothGatt.GATT_SUCCESS) {
						BluetoothData mBluetoothData = new BluetoothData();
						mBluetoothData.gatt = gatt;
						mBluetoothData.data = null;
						//写发送消息
						mDeviceManager.SendMessage(
								0x80000001,
								mBluetoothData);
					}
				}

				// 特征改变回调,当send回复数据时，会走到这个回调
				@Override
				public void onCharacteristicChanged(BluetoothGatt gatt,
						final BluetoothGattCharacteristic characteristic) {
                    LogManager.printf("mBluetoothGatt.onCharacteristicChanged");
					byte[] data = characteristic.getValue();

                    LogManager.printf(Convert.bytearrToString(data));

					BluetoothData mBluetoothData = new BluetoothData();
					mBluetoothData.gatt = gatt;
					mBluetoothData.data = data;
					// 处理数据并且发消息
					mDeviceManager.SendMessage(
							0x80000002,
							mBluetoothData);
				}

			});

            LogManager.printf("BluetoothLeLink.connect CCCCC");
			//发出连接的广播
			DeviceState deviceState = new DeviceState();
			deviceState.Setid(touid);
			deviceState.SetState("connecting");
			mservice.SendMessage(0x80000003, deviceState);
			return mBluetoothGatt;
		} catch (Exception e) {
			return null;
		}
	}

	// 断开连接
	public Boolean disConnect(BluetoothGatt mBluetoothGatt) {
        LogManager.printf("BluetoothLeLink.disConnect");
		if (mBluetoothGatt == null)
			return false;
		try {
			int stats = getStatus(mBluetoothGatt);
			if (stats == BluetoothProfile.STATE_CONNECTING
					|| stats == BluetoothProfile.STATE_DISCONNECTING) {
				return false;
			}
			if (stats == BluetoothProfile.STATE_CONNECTED) {
				mBluetoothGatt.disconnect();
			}
			mBluetoothGatt.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}



	// 获得连接状态
	public int getStatus(BluetoothGatt mBluetoothGatt) {
		try {
            LogManager.printf("BluetoothLeLink.getStatus");
			if (mBluetoothGatt == null)
				return -1;
			BluetoothDevice d = mBluetoothGatt.getDevice();
			return mBluetoothManager.getConnectionState(d, BluetoothProfile.GATT);
		} catch (Exception e) {
			return -1;
		}
	}


	/**
	 * Sends only on a link that is connected and offers the send characteristic. The default write
	 * type expects a response, so the result only shows whether the write was started; completion
	 * is reported through onCharacteristicWrite.
	 */
	public Boolean sendData(BluetoothGatt mBluetoothGatt, byte[] data) {
		try {
            LogManager.printf("BluetoothLeLink.sendData");
			if (mBluetoothGatt == null)
				return false;
			if (data == null)
				return false;
			int connectStatus = getStatus(mBluetoothGatt);
			if (connectStatus != BluetoothProfile.STATE_CONNECTED) {
				return false;
			}
			BluetoothGattCharacteristic mCharacteristic = getCharacteristic(mBluetoothGatt, WECHAT_SERVICE, WECHAT_SEND_CHARACTERISTIC);
			if (mCharacteristic == null) {
				return false;
			}

            //发送数据
            LogManager.printf(Convert.bytearrToString(data));

            mCharacteristic.setValue(data);
            mCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
			return mBluetoothGatt.writeCharacteristic(mCharacteristic);
		} catch (Exception e) {
			return false;
		}
	}

	// 发消息_触发发送
	public void SendLocalData(BluetoothGatt mBluetoothGatt, byte[] data) {
		try {
			BluetoothData mBluetoothData = new BluetoothData();
			mBluetoothData.gatt = mBluetoothGatt;
			mBluetoothData.data = data.clone();
			mDeviceManager.SendMessage(
					0x80000004,
					mBluetoothData);
		} catch (Exception e) {
		}
	}

	// 设定调用过Scancallback
	public void SwitchScanCallback(Boolean isScanCallbackBoolean) {
		this.isScanCallbackBoolean = isScanCallbackBoolean;
	}
    //-------------------Scan----------------------------------------------
    //Scan回调对象
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            LogManager.printf("mLeScanCallback.onLeScan");
            // deviceList is null until a start method creates it, so results that arrive earlier
            // are dropped.
            if (deviceList == null)
                return;
            if (device.getAddress().equals("02:00:00:00:00:01") == false)
                ;

            Device d = null;
            d = mKidParser.Parse(scanRecord, rssi);
            if (d == null)
                d = mParentParser.Parse(scanRecord, rssi);
            if (d == null)
                d = mApParser.Parse(scanRecord, rssi);
            if (d == null)
                return;

            // 判断新加入的设备是否存在
            Device dd = deviceList.get(d.id);
            if (dd != null) {
                if (d.isPress == dd.isPress)
                    return;
            }

            DeviceInfos mDeviceInfos = new DeviceInfos();
            DeviceInfo mDeviceInfo = new DeviceInfo();
            mDeviceInfo.Setid(d.id);
            mDeviceInfo.SetdeviceModel(d.name);
            if (d.isPress == true) {
                if (d.userdata != null)
                    mDeviceInfo.Setbase64BroadcastData(Base64.encodeToString(
                            d.userdata, Base64.NO_WRAP));
            }
            mDeviceInfos.deviceInfos.add(mDeviceInfo);
            //根据是否要发送消息来处理
            if (isScanCallbackBoolean == true && mservice != null) {
                // 发现设备消息
                mservice.SendMessage(0x80000005,
                        mDeviceInfos);
            }
            // 添加设备到列表里面
            deviceList.put(d.id, d);
        }
    };
	/**
	 * Shared by both scan modes, and recreated only by the start call that actually starts the
	 * adapter scan.
	 */
	private HashMap<Long, Device> deviceList = null;

	// Scan应用
	// 开始系统扫描设备通知
	public Boolean startSysScan() {
		try {
			if (BLESwitchStauts() == false)
				return false;
            LogManager.printf("BluetoothLeLink.startSysScan");
			//如果系统已经调用过
			if (isSysStartScan == true) {
				return true;
			}
			//用户已经调用过
			if (isStartScan == true) {
				isSysStartScan = true;
				return true;
			}

			// 清空设备列表
			if (deviceList != null) {
				deviceList.clear();
				deviceList = null;
			}
			deviceList = new HashMap<Long, Device>();
            LogManager.printf("BluetoothLeLink.startSysScan AB");
			// 开始扫描
			isSysStartScan = true;
			Boolean b = mBluetoothAdapter.startLeScan(mLeScanCallback);

            LogManager.printf(b.toString());
			return b;
		} catch (Exception e) {
			return false;
		}
	}

	// 停止系统扫描设备通知
	public Boolean stopSysScan() {
		try {
			if (BLESwitchStauts() == false)
				return false;
            LogManager.printf("BluetoothLeLink.stopSysScan");
			//不存在
			if (isSysStartScan == false)
				return true;
			isSysStartScan = false;
			//结束扫描
			if (isStartScan == false)
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// 开始扫描设备通知
	public Boolean startScan() {
		try {
			if (BLESwitchStauts() == false)
				return false;
			//如果已经存在
			if (isStartScan == true) {
				return true;
			}
            LogManager.printf("BluetoothLeLink.startScan");
			//如果系统已经扫描过
			if(isSysStartScan == true) {
				isStartScan = true;
				return true;
			}

			// 清空设备列表
			if (deviceList != null) {
				deviceList.clear();
				deviceList = null;
			}
			deviceList = new HashMap<Long, Device>();
            LogManager.printf("BluetoothLeLink.startScan AAA");
			// 开始扫描
			isStartScan = true;
			Boolean b = mBluetoothAdapter.startLeScan(mLeScanCallback);
            LogManager.printf(b.toString());
			return b;
		} catch (Exception e) {
			return false;
		}
	}

	// 停止扫描设备通知
	public Boolean stopScan() {
		try {
			if (BLESwitchStauts() == false)
				return false;
            LogManager.printf("BluetoothLeLink.stopScan");
			//不存在
			if (isStartScan == false)
				return true;
			isStartScan = false;
			//结束扫描
			if (isSysStartScan == false)
				mBluetoothAdapter.stopLeScan(mLeScanCallback);			
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// 获得扫描结果
	public HashMap<Long, Device> getScanResult() {
        LogManager.printf("BluetoothLeLink.getScanResult");
		return deviceList;
	}
    //-------------------End Scan----------------------------------------------
}
