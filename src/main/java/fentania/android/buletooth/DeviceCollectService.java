/*
 * Exposes a bound Android service that wraps Bluetooth LE device handling behind string-in,
 * string-out JSON calls and pushes events back through DeviceCollectCallback listeners. A client
 * binds, gets the instance through LocalBinder, stores settings with SetConfig, registers
 * listeners with RegisterEvent, then calls openWXDeviceLib or initialize, which builds
 * DeviceManager and BluetoothLeLink and starts a private message thread. Events posted through
 * SendMessage are turned into JSON on that thread and handed to the matching listener, while the
 * public command methods answer synchronously on the caller's thread. Most commands check
 * service_status first and reply with a fail_notInit err_msg until initialization has succeeded;
 * Release tears everything down and returns the status to none.
 */
package fentania.android.buletooth;

import fentania.android.web.BusinessConfig;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.util.Base64;

import com.google.androidlib.json.JsonArrayWrapper;
import com.google.androidlib.json.JsonObjectWrapper;
import com.google.androidlib.json.JsonParser;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 蓝牙设备服务，对外提供JSON格式的接口
 */
public class DeviceCollectService extends Service {

    /**
     * 绑定时返回的Binder
     */
    private IBinder MyBinder = null;
    /**
     * 最小支持版本
     */
    private final String MIN_VERSION = "1";

    /**
     * 最大支持版本
     */
    private final String MAX_VERSION = "1";

    /**
     * The service is STATUS_NONE until initialize completes, STATUS_INIT afterwards, and back to
     * STATUS_NONE after Release; the command methods branch on this value rather than on whether
     * the helper fields are null.
     */
    public final static int STATUS_NONE = 0;
    public final static int STATUS_INIT = 1;
    /**
     * service的状态
     */
    private int service_status = STATUS_NONE;

    /**
     * 用于实现BluetoothLeLink实例的指针
     */
    private BluetoothLeLink mLinker = null;

    /**
     * 用于实现DeviceManager的实例指针
     */
    private DeviceManager mDeviceManager = null;

    /**
     * Message线程管理器
     */
    private HandlerThread mMessageThreadHandler = null;

    /**
     * Message处理器
     */
    private Handler mMesssageHandler = null;

    /**
     * Message队列的名字
     */
    private final String MESSAGE_QUEUE_NAME = "DeviceCollectMessageQueue";

    /**
     * DeviceBindState回调接口
     */
    private DeviceCollectCallback iDeviceBindStateChangeCallback = null;

    /**
     * DeviceBluetoothState回调接口
     */
    private DeviceCollectCallback iDeviceBluetoothStateChangeCallback = null;

    /**
     * DeviceState回调接口
     */
    private DeviceCollectCallback iDeviceStateChangeCallback = null;

    /**
     * ReceiveDataFromWXDevice回调接口
     */
    private DeviceCollectCallback iReceiveDataFromWXDeviceCallback = null;

    /**
     * ScanWXeviceResult回调接口
     */
    private DeviceCollectCallback iScanWXeviceResultCallback = null;

    /**
     * InitiailizeResultCallback回调接口
     */
    private DeviceCollectCallback iInitiailizeResultCallback = null;

    /**
     * Although these are instance fields, each is final with a constant initializer, which makes
     * it a constant variable in Java and so legal as a case label in the handler's switch. Only
     * some of these codes have a case there; the rest fall to the default branch.
     */
    public final int MESSAGE_DEVICEBIND_STATE_CHANGE = Integer.MIN_VALUE + 1;
    public final int MESSAGE_DEVICEBLUETOOTH_STATE_CHANGE = Integer.MIN_VALUE + 2;
    public final int MESSAGE_DEVICE_STATE_CHANGE = Integer.MIN_VALUE + 3;
    public final int MESSAGE_RECEIVEDATA_FROMDEVICE = Integer.MIN_VALUE + 4;
    public final int MESSAGE_SCANRESULT = Integer.MIN_VALUE + 5;
    public final int MESSAGE_DEVICE_BINDSTATE_CHANGE = Integer.MIN_VALUE + 6;
    public final int MESSAGE_INITIALIZERESULT = Integer.MIN_VALUE + 7;
    public final int MESSAGE_STARTSCAN = Integer.MIN_VALUE + 8;
    public final int MESSAGE_STOPSCAN = Integer.MIN_VALUE + 9;
    public final int MESSAGE_NEWCOMINGCALL = Integer.MIN_VALUE + 10;
    public final int MESSAGE_NEWSMS = Integer.MIN_VALUE + 11;

    public DeviceCollectService() {

    }

    /**
     * The thread policy applies to the thread running onCreate, the main thread, and only logs
     * disk and network access there. The binder is created once here, so every onBind returns the
     * same instance.
     */
    @Override
    public void onCreate() {
        //设置调试开关
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
        // penaltyDeath means a leaked SQLite object ends the whole process instead of only being
        // logged.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());

        LogManager.printf("service start!!!");
        MyBinder = new DeviceCollectService.LocalBinder();
        super.onCreate();
    }

;

    /**
     * Returns the LocalBinder built in onCreate; the service lifecycle runs onCreate before
     * onBind, so a bound client always receives that object.
     */
    @Override
    public IBinder onBind(Intent intent) {
        LogManager.printf("DeviceCollectService.onBind");
        return MyBinder;
    }

    /**
     * The base implementation returns false, so the system will not call onRebind for later binds.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        LogManager.printf("DeviceCollectService.onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed and call this again,
     * possibly with a null intent; the intent is not read here, so a null one needs no handling.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogManager.printf("DeviceCollectService.onStartCommand");
        return START_STICKY;
    }

    /**
     * 功能         :  属性设置
     * @param MPID   : MPID
     * @param OENID  : OPENID
     * @param Host   : 主机地址
     * @param AppID  : AppID
     * @param Token  : Token
     *
     *
     */
    public void SetConfig(String MPID, String OENID, String Host, String AppID, String Token) {
        // Writes into the process-wide BusinessConfig singleton, so the values are shared with
        // every other user of it; initialize later refuses to run while MPID, OENID or Host is
        // empty. The account is always reset to an empty string, whatever was set before.
        BusinessConfig busConfig = BusinessConfig.getInstance();
        busConfig.SetMPID(MPID);
        busConfig.SetOPENID(OENID);
        busConfig.SetHost(Host);
        busConfig.SetAccount("");
        busConfig.SetAppID(AppID);
        busConfig.SetToken(Token);

    }

    /**
     * 功能					: 注册接口
     * @param iDeviceBindStateChangeCallback     ： 设备绑定状态变化事件
     *                           eg:{"deviceId":"aaaaaa",
     *                                "state":"..."
     *                                }
     * @param iDeviceBluetoothStateChangeCallback：设备蓝牙开关状态变化事件
     *                           eg:{"state":"..."
     *                                }
     * @param iDeviceStateChangeCallback； 设备连接状态变化事件
     *                                 eg:{"deviceId":"aaaaaa",
     *                                     "state":"..."
     *                                 }
     * @param iReceiveDataFromWXDeviceCallback：收到设备的事件
     *                           eg:{
     *                        			"deviceId":"aaaaaa",
     *                        			"base64Data":"cmcmcm"
     *                               }
     * @param iScanWXeviceResultCallback：查询到设备信息的事件
     *                       eg:{
     *                              devices:[{"deviceid":"aaaaaa","devicemodel":"bbbbbb","base64BroadcastData":"cccccc"},
     *                                      {"deviceid":"aaaaaa","devicemodel":"bbbbbb","base64BroadcastData":"cccccc"}],
     *                              isCompleted:"0"
     *                         }
     * @param iInitiailizeResultCallback  初始化完成的事件
     *
     *
     */
    public void RegisterEvent(DeviceCollectCallback iDeviceBindStateChangeCallback,
                              DeviceCollectCallback iDeviceBluetoothStateChangeCallback,
                              DeviceCollectCallback iDeviceStateChangeCallback,
                              DeviceCollectCallback iReceiveDataFromWXDeviceCallback,
                              DeviceCollectCallback iScanWXeviceResultCallback,
                              DeviceCollectCallback iInitiailizeResultCallback) {
        // Each listener is simply replaced; passing null for one turns that event off, because
        // every callback method checks its listener for null before notifying. Calling again
        // replaces all six at once.
        this.iDeviceBindStateChangeCallback = iDeviceBindStateChangeCallback;
        this.iDeviceBluetoothStateChangeCallback = iDeviceBluetoothStateChangeCallback;
        this.iDeviceStateChangeCallback = iDeviceStateChangeCallback;
        this.iReceiveDataFromWXDeviceCallback = iReceiveDataFromWXDeviceCallback;
        this.iScanWXeviceResultCallback = iScanWXeviceResultCallback;
        this.iInitiailizeResultCallback = iInitiailizeResultCallback;


    }




    /**
     * Runs on the message thread for MESSAGE_DEVICEBIND_STATE_CHANGE and turns the DeviceState
     * into {"deviceId", "state"} using the id's toString. If a put fails, the stack trace is
     * printed and the listener is not called.
     */
    private void DeviceBindStateChangeCallbackEvent(DeviceState state) {
        if (iDeviceBindStateChangeCallback != null) {
            JsonObjectWrapper json = new JsonObjectWrapper();
            try {
                json.put("deviceId", state.Getid().toString());
                json.put("state", state.GetState());
                iDeviceBindStateChangeCallback.OnNotify(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Wraps the raw state string from MESSAGE_DEVICEBLUETOOTH_STATE_CHANGE as {"state": ...}; the
     * string itself is passed through unchanged.
     */
    private void DeviceBluetoothStateChangeCallbackEvent(String state) {
        if (iDeviceBluetoothStateChangeCallback != null) {
            JsonObjectWrapper json = new JsonObjectWrapper();
            try {
                json.put("state", state);
                iDeviceBluetoothStateChangeCallback.OnNotify(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds the scan report from every entry of state.deviceInfos: one object per device with
     * deviceid and devicemodel, plus base64BroadcastData only when that value is not the empty
     * string. A JSONException on one device is printed and the loop moves on to the next device.
     */
    private void ScanWXeviceResultCallbackEvent(DeviceInfos state) {
        if (iScanWXeviceResultCallback != null) {

            JsonArrayWrapper device_infos0 = new JsonArrayWrapper();

            for (int i = 0; i < state.deviceInfos.size(); i++) {
                try {
                	JsonObjectWrapper deviceData = new JsonObjectWrapper();
                    device_infos0.put(deviceData);
                    deviceData.put("deviceid", state.deviceInfos.get(i).Getid().toString());
                    deviceData.put("devicemodel", state.deviceInfos.get(i).GetdeviceModel());

                    if (!"".equals(state.deviceInfos.get(i).Getbase64BroadcastData())) {
                        deviceData.put("base64BroadcastData", state.deviceInfos.get(i).Getbase64BroadcastData());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            JsonObjectWrapper json = new JsonObjectWrapper();
            try {
                json.put("devices", device_infos0);

                // isCompleted is fixed at "0" in every report, so this field never tells the
                // listener that scanning has finished.
                json.put("isCompleted", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String nativestr = json.toString();
            // Flattens the serialized text: every backslash is removed, and a quote directly
            // before { or [ or directly after } or ] is dropped. For example, the text
            // "devices":"[{\"id\":\"1\"}]" becomes "devices":[{"id":"1"}]. The edits are textual,
            // so any value containing a backslash or a quote next to a bracket is altered too;
            // standard base64 text contains none of these characters.
            String wxstr = nativestr.replace("\\", "").replace("\"{", "{").replace("}\"", "}").replace("\"[", "[").replace("]\"", "]");

            iScanWXeviceResultCallback.OnNotify(wxstr);

        }


    }

    /**
     * Passes the state string straight through without JSON wrapping; initialize queues the plain
     * string "Initialize" here.
     */
    private void ServiceInitializeResultCallbackEvent(String state) {
        if (iInitiailizeResultCallback != null) {

            iInitiailizeResultCallback.OnNotify(state);

        }


    }

    /**
     * Same shape as the bind-state event, {"deviceId", "state"}, but fed by
     * MESSAGE_DEVICE_STATE_CHANGE and sent to the connection-state listener.
     */
    private void DeviceStateChangeCallbackEvent(DeviceState state) {
        if (iDeviceStateChangeCallback != null) {
            JsonObjectWrapper json = new JsonObjectWrapper();
            try {
                json.put("deviceId", state.Getid().toString());
                json.put("state", state.GetState());

                iDeviceStateChangeCallback.OnNotify(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * A null DeviceInfo is dropped without notifying; otherwise the listener gets {"deviceId",
     * "base64Data"} with the payload taken from Getbase64Data as is, not re-encoded.
     */
    private void ReceiveDataFromWXDeviceCallbackEvent(DeviceInfo info) {
        JsonObjectWrapper json = new JsonObjectWrapper();
        if (iReceiveDataFromWXDeviceCallback != null) {
            if (info == null)
                return;
            try {
                json.put("deviceId", info.Getid().toString());
                json.put("base64Data", info.Getbase64Data());
                iReceiveDataFromWXDeviceCallback.OnNotify(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * @return
     * @brief 初始化操作
     */
    public Boolean initialize() {
        // Order matters: the config check runs before the already-initialized shortcut, so a
        // service already in STATUS_INIT still returns false if MPID, OENID or Host has since been
        // cleared, while its status stays STATUS_INIT.
        BusinessConfig busConf = BusinessConfig.getInstance();

        LogManager.printf("DeviceCollectService.initialize");
        //检查必须的配置
        if (busConf.GetMPID().equals("") || busConf.GetOENID().equals("") || busConf.GetHost().equals("")) {
            return false;
        }

        //检查是否已经初始化
        if (service_status == STATUS_INIT) {
            LogManager.printf("service_status is STATUS_INIT");
            return true;
        }

        //检查是否支持蓝牙4.0
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {

            // Without the BLE feature, false is returned before any helper is created, and the
            // status stays none.
            LogManager.printf("not support FEATURE_BLUETOOTH_LE");
            return false;
        }
        LogManager.printf("support FEATURE_BLUETOOTH_LE");


        //初始化DeviceManager(优先，主要使用了DeviceManager中的SendMessage接口)
        mDeviceManager = DeviceManager.getInstance(this);
        //初始化BluetoothLeLink
        mLinker = BluetoothLeLink.getInstance(this, mDeviceManager);
        // If the link fails to initialize, mLinker is cleared and false returned, but
        // mDeviceManager keeps the instance just obtained and this call starts no message thread;
        // status stays STATUS_NONE, so a later call retries from the top.
        if (mLinker.initialize() == false) {

            LogManager.printf("mLinker.initialize() fail");
            mLinker = null;
            return false;
        }
        LogManager.printf("mLinker.initialize() sucess");

        //初始化消息线程管理器
        if (mMessageThreadHandler == null) {
            // The HandlerThread is created only when none exists, and Release clears it so the
            // next initialize makes a new one. The Handler is bound to that thread's Looper, so
            // every callback below runs on this background thread, not on the main thread or on
            // whichever thread called SendMessage.
            mMessageThreadHandler = new HandlerThread(MESSAGE_QUEUE_NAME);
            mMessageThreadHandler.start();
            //初始化消息管理器
            mMesssageHandler = new Handler(mMessageThreadHandler.getLooper()) {
                @Override
                public void handleMessage(Message msg) {


                    // Each code expects a fixed payload type in msg.obj: DeviceState for the two
                    // state changes, String for Bluetooth state and the init result, DeviceInfo
                    // for received data and DeviceInfos for scan results; senders must match these
                    // casts.
                    switch (msg.what) {
                        case MESSAGE_DEVICEBIND_STATE_CHANGE:


                            DeviceState devicebindstatechange = (DeviceState) msg.obj;
                            //回调
                            DeviceBindStateChangeCallbackEvent(devicebindstatechange);
                            break;
                        case MESSAGE_DEVICEBLUETOOTH_STATE_CHANGE:

                            String devicebluetoothstatechange = (String) msg.obj;
                            //回调
                            DeviceBluetoothStateChangeCallbackEvent(devicebluetoothstatechange);
                            break;

                        case MESSAGE_DEVICE_STATE_CHANGE:

                            DeviceState devicechange = (DeviceState) msg.obj;
                            //回调
                            DeviceStateChangeCallbackEvent(devicechange);
                            break;

                        case MESSAGE_RECEIVEDATA_FROMDEVICE:
                            DeviceInfo receive = (DeviceInfo) msg.obj;
                            ReceiveDataFromWXDeviceCallbackEvent(receive);

                            break;

                        case MESSAGE_SCANRESULT:

                            DeviceInfos scanDeviceInfos = (DeviceInfos) msg.obj;

                            ScanWXeviceResultCallbackEvent(scanDeviceInfos);
                            break;

                        case MESSAGE_INITIALIZERESULT:
                            String InitializeResultCallback = (String) msg.obj;
                            ServiceInitializeResultCallbackEvent(InitializeResultCallback);
                            break;
                        case MESSAGE_STARTSCAN:
                            // mLinker is read when the message is handled, not when it was sent,
                            // so it is checked again at this point.
                            if (mLinker != null)
                                mLinker.startSysScan();
                            break;
                        case MESSAGE_STOPSCAN:
                            if (mLinker != null)
                                mLinker.stopSysScan();
                            break;
                        default:
                            // Codes with no case here reach Handler's default handleMessage, which
                            // does nothing.
                            super.handleMessage(msg);
                            break;
                    }
                }
            };
        }
        //初始化消息分发器
        mDeviceManager.initialize(mLinker);

        // Status is set before the init message is queued, so by the time the listener hears
        // "Initialize" the status-checking commands already accept calls.
        service_status = STATUS_INIT;
        //发送初始化完成消息
        SendMessage(MESSAGE_INITIALIZERESULT, "Initialize");


        return true;

    }

    /**
     * @brief 释放操作
     */
    public void Release() {
        // Tears down in order: DeviceManager, then the message thread, then the link, and resets
        // status so the status-checking commands report fail_notInit again. quitSafely lets
        // messages already due be handled before the looper stops; later SendMessage calls return
        // false at once because the handler field is now null.
        LogManager.printf("DeviceCollectService:realise");

        if (mDeviceManager != null) {
            mDeviceManager.Release();
            mDeviceManager = null;
        }
        if (mMessageThreadHandler != null) {
            mMessageThreadHandler.quitSafely();
            mMessageThreadHandler = null;
            mMesssageHandler = null;
        }
        if (mLinker != null) {
            mLinker.Release();
            mLinker = null;
        }

        service_status = STATUS_NONE;

    }

    /**
     * @return
     * @brief 获取服务当前的状态，用于工作检查
     */
    public int GetStatus() {


        // Compare the result with STATUS_NONE and STATUS_INIT.
        return service_status;
    }

    /**
     * @return
     * @brief 发送message
     */
    public synchronized Boolean SendMessage(int message, Object obj) {


        // Synchronized so concurrent SendMessage callers see a consistent handler value. Returns
        // false before initialize and after Release, otherwise whatever sendMessage reports, which
        // is false once the looper has quit.
        if (mMesssageHandler == null) {

            return false;
        }


        // obtainMessage takes a Message from the pool with what set to the code and obj to the
        // payload.
        Message m = mMesssageHandler.obtainMessage(message, obj);
        return mMesssageHandler.sendMessage(m);
    }

    /**
     * In-process binder: getService hands back the service object itself, so callers invoke its
     * methods directly rather than through IPC.
     */
    public class LocalBinder extends Binder {
        //获取到DeviceCollectService引用以便在Activity中使用
        public DeviceCollectService getService() {

            LogManager.printf("DeviceCollectService.getService");
            
            return DeviceCollectService.this;
        }
    }

    /**
     * 功能   : openWXDeviceLib
     * @url   ：未初始化时先进行初始化
     * @param none
     * @return  ：服务初始化状态、低功耗蓝牙支持情况信息
     *
     *
     */
    public String openWXDeviceLib(){
        // Initializes on the first call while status is none. When initialize fails, status stays
        // none, so the support check below is skipped and the reply carries fail with both support
        // fields "unkown"; minVersion and maxVersion are appended in every case that reaches them.
        JsonObjectWrapper resultJsonObject = new JsonObjectWrapper();

        try {


            //initialize
            if (service_status == STATUS_NONE) {
                if (initialize() == false) {
                    resultJsonObject.put("err_msg", "openWXDeviceLib:fail");
                    resultJsonObject.put("isSupportBLE", "unkown");
                    resultJsonObject.put("bluetoothState", "unkown");

                }
            }


            // Also reached right after a successful initialization in this same call.
            // bluetoothState is only added when BLE is supported; for example, supported with the
            // switch off gives err_msg ok, isSupportBLE yes, bluetoothState off.
            if (service_status == STATUS_INIT) {
                //check

                if (mLinker.isSupportBLE() == false) {
                    resultJsonObject.put("err_msg", "openWXDeviceLib:fail");
                    resultJsonObject.put("isSupportBLE", "no");
                } else {

                    resultJsonObject.put("err_msg", "openWXDeviceLib:ok");
                    resultJsonObject.put("isSupportBLE", "yes");
                    if (mLinker.BLESwitchStauts()) {
                        resultJsonObject.put("bluetoothState", "on");
                    } else {
                        resultJsonObject.put("bluetoothState", "off");
                    }


                }



            }

            resultJsonObject.put("minVersion", MIN_VERSION);
            resultJsonObject.put("maxVersion", MAX_VERSION);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJsonObject.toString();
    }


    /**
     * @url  ：总是返回成功
     * @param none
     * @return err_msg
     *
     */
    public String closeWXDeviceLib(){
        // Releases nothing and leaves service_status unchanged, so the service stays initialized
        // after this call.
        JsonObjectWrapper resultJsonObject = new JsonObjectWrapper();
        try {

            resultJsonObject.put("err_msg", "closeWXDeviceLib:ok");


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultJsonObject.toString();
    }

    /**
     * 功能   : getWXDeviceInfos
     * @url   ：用于获取已绑定设备的连接情况
     * @param none
     * @return ：已绑定设备信息
     *
     *
     */
    public String getWXDeviceInfos() {

        // Reports every linker in DeviceManager's list with its id and a state string that
        // DeviceStatus maps from the link's status for that linker's GATT handle. Before
        // initialization it returns early with only an err_msg and no deviceInfos key.
        JsonArrayWrapper device_infos = new JsonArrayWrapper();
        JsonObjectWrapper back = new JsonObjectWrapper();
        String reString = "";

        try {
            //initialize
            if (service_status == STATUS_NONE) {

                back.put("err_msg", "closeWXDeviceLib:fail_notInit");


                return back.toString();
            }


            //check
            back.put("err_msg", "getWXDeviceInfos:ok");
            back.put("deviceInfos", device_infos);


            ArrayList<DeviceLinker> deviceList = mDeviceManager.getDeviceList();

            for( DeviceLinker linker : deviceList )
            {
                JsonObjectWrapper Data = new JsonObjectWrapper();
                Data.put("deviceId", linker.getDevice().id);
                Data.put("state", DeviceStatus.GetStatus(mLinker.getStatus(linker.getGatt())));
                device_infos.put(Data);

            }


        } catch (JSONException e) {

            e.printStackTrace();

        }
        // Applies the same textual flattening as the scan report. If a JSONException stops the
        // loop partway, whatever was added before it is still returned.
        reString = back.toString().replace("\\", "").replace("\"{", "{").replace("}\"", "}").replace("\"[", "[").replace("]\"", "]");
        return reString;
    }

    /**
     * 功能   : sendDataToWXDevice
     * @url   ：用于给设备发送数据
     * @param：input  deviceId：设备ID
     *                base64Data：要发送的数据
     * @return ：执行结果
     *
     *
     */
    public String sendDataToWXDevice(String input){
        // input must be JSON object text, since the parse result is cast to JsonObjectWrapper
        // before any check runs.
        JsonObjectWrapper jsonObject = (JsonObjectWrapper) JsonParser.parse(input);
        JsonObjectWrapper resultJsonObject = new JsonObjectWrapper();
        try {
            //initialize

            if (service_status == STATUS_NONE) {

                resultJsonObject.put("err_msg", "sendDataToWXDevice:fail_notInit");


                return resultJsonObject.toString();
            }

            //check
            if (jsonObject.has("deviceId") == false || jsonObject.has("base64Data") == false) {
                resultJsonObject.put("err_msg", "sendDataToWXDevice:fail");

            } else {
                ArrayList<DeviceLinker> deviceList = null;

                String deviceId = jsonObject.getString("deviceId");
                String base64Data = jsonObject.getString("base64Data");
                deviceList = mDeviceManager.getDeviceList();
                int linkerCount = deviceList.size();
                // Only the first linker whose device id string equals deviceId is used; data goes
                // out only when DeviceStatus maps its state to "connected", otherwise the reply is
                // fail, and no match at all also gives fail.
                for (int i = 0; i < linkerCount; i++) {
                    DeviceLinker linker = deviceList.get(i);
                    if (deviceId.equals(linker.getDevice().id.toString())) {

                        if (DeviceStatus.GetStatus(mLinker.getStatus(linker.getGatt())).equals("connected")) {

                            // Base64.decode throws IllegalArgumentException on malformed input,
                            // which the JSONException handler does not catch. ok below means the
                            // data was handed to SendLocalData; its result is not consulted.
                            mLinker.SendLocalData(linker.getGatt(), Base64.decode(base64Data, Base64.DEFAULT));

                            resultJsonObject.put("err_msg", "sendDataToWXDevice:ok");

                        } else {
                            resultJsonObject.put("err_msg", "sendDataToWXDevice:fail");

                        }

                        return resultJsonObject.toString();
                    }

                }


                resultJsonObject.put("err_msg", "sendDataToWXDevice:fail");


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJsonObject.toString();
    }


    /**
     * 功能   : startScanWXDevice
     * @url   ：用于开始扫描设备
     * @param：input  btVersion:蓝牙版本
     * @return ：
     *
     *
     */
    public String startScanWXDevice(String input){
        JsonObjectWrapper jsonObject = (JsonObjectWrapper) JsonParser.parse(input);
        JsonObjectWrapper resultJsonObject = new JsonObjectWrapper();
        LogManager.printf("startScanWXDevice");
        LogManager.printf(input);
        boolean bResult;
        try {
            //initialize

            if (service_status == STATUS_NONE) {

                resultJsonObject.put("err_msg", "startScanWXDevice:fail_notInit");


                return resultJsonObject.toString();
            }

            //check
            if (jsonObject.has("btVersion") == false || jsonObject.getString("btVersion").equals("ble") == false) {
                resultJsonObject.put("err_msg", "startScanWXDevice:fail");

            } else {
                // The scan callback is switched on before startScan, mirroring stopScanWXDevice,
                // which switches it off before stopScan; the reply reflects only the boolean from
                // startScan.
                mLinker.SwitchScanCallback(true);
                bResult = mLinker.startScan();
                if (bResult) {
                    resultJsonObject.put("err_msg", "startScanWXDevice:ok");
                } else {
                    resultJsonObject.put("err_msg", "startScanWXDevice:fail");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultJsonObject.toString();
    }


    /**
     * 功能   : stopScanWXDevice
     * @url   ：用于停止扫描设备
     * @param：  none
     * @return ：
     *
     *
     */
    public String stopScanWXDevice(){
        JsonObjectWrapper resultJsonObject = new JsonObjectWrapper();

        try {
            //initialize

            if (service_status == STATUS_NONE) {

                resultJsonObject.put("err_msg", "stopScanWXDevice:fail_notInit");


                return resultJsonObject.toString();
            }
            // The callback is switched off even when stopScan then reports failure.
            mLinker.SwitchScanCallback(false);
            //check
            if (mLinker.stopScan()) {
                resultJsonObject.put("err_msg", "stopScanWXDevice:ok");
            } else {
                resultJsonObject.put("err_msg", "stopScanWXDevice:fail");
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultJsonObject.toString();
    }


    /**
     * 功能   : connectWXDevice
     *
     * @url ：只检查参数，不进行连接
     * @param：Input ：deviceid：设备ID
     *
     * @return ：
     *
     *
     */
    public String connectWXDevice(String input){
        JsonObjectWrapper jsonObject = (JsonObjectWrapper) JsonParser.parse(input);
        JsonObjectWrapper resultJsonObject = new JsonObjectWrapper();
        try {
            //initialize

            if (service_status == STATUS_NONE) {
                resultJsonObject.put("err_msg", "connectWXDevice:fail_notInit");


                return resultJsonObject.toString();
            }

            //check
            if (jsonObject.has("deviceId") == false) {
                resultJsonObject.put("err_msg", "connectWXDevice:fail");
            } else {



                // The value read here is discarded; ok depends only on the key being present.
                jsonObject.getString("deviceId");


                resultJsonObject.put("err_msg", "connectWXDevice:ok");

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultJsonObject.toString();
    }


    /**
     * 功能   : disconnectWXDevice
     *
     * @url ：用于断开设备
     * @param：Input ：deviceid：设备ID
     *
     * @return ：
     *
     *
     */
    public String disconnectWXDevice(String input) {
        JsonObjectWrapper jsonObject = (JsonObjectWrapper) JsonParser.parse(input);
        JsonObjectWrapper resultJsonObject = new JsonObjectWrapper();



        try {
            //initialize

            if (service_status == STATUS_NONE) {

                resultJsonObject.put("err_msg", "disconnectWXDevice:fail_notInit");


                return resultJsonObject.toString();
            }

            //check
            if (jsonObject.has("deviceId") == false ) {
                resultJsonObject.put("err_msg", "disconnectWXDevice:fail");
            } else {
                ArrayList<DeviceLinker> deviceList = null;
                String deviceId = jsonObject.getString("deviceId");

                deviceList = mDeviceManager.getDeviceList();
                int linkerCount = deviceList.size();
                // Stops at the first matching linker; its GATT handle is cleared only when
                // disConnect reports success. The reply is ok whether or not a match was found or
                // the disconnect succeeded.
                for (int i = 0; i < linkerCount; i++) {
                    DeviceLinker linker = deviceList.get(i);
                    if (deviceId.equals(linker.getDevice().id.toString())) {
                        if(mLinker.disConnect(linker.getGatt())){
                            linker.setGatt(null);
                        }

                        break;
                    }
                }
                resultJsonObject.put("err_msg", "disconnectWXDevice:ok");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJsonObject.toString();
    }


    /**
     * 功能   : getWXDeviceTicket
     * @url   ：返回固定的ticket，不向服务器获取
     * @param：
     * @return ：ticket信息
     *
     *
     */
    public  String getWXDeviceTicket(String input){
        // input is parsed and must be a JSON object, but none of its fields are read; the reply
        // always carries the fixed ticket that bindWXDevice and unbindWXDevice compare against.
        JsonObjectWrapper jsonObject = (JsonObjectWrapper) JsonParser.parse(input);
        JsonObjectWrapper resultJsonObject = new JsonObjectWrapper();
        try {
            resultJsonObject.put("err_msg", "getWXDeviceTicket:ok");
            resultJsonObject.put("ticket", "demobluetoothticket");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJsonObject.toString();
    }


    /**
     * 功能   : bindWXDevice
     * @url   ：用于绑定扫描到的设备，ticket须与getWXDeviceTicket返回的一致
     * @param：deviceId
     *         ticket
     * @return ：绑定结果
     *
     *
     */
    public String bindWXDevice(String input){
        // Unlike most commands here, bind and unbind do not check service_status, yet they use
        // mLinker and mDeviceManager, so a successful initialize must come first.
        JsonObjectWrapper jsonObject = (JsonObjectWrapper) JsonParser.parse(input);
        JsonObjectWrapper resultJsonObject = new JsonObjectWrapper();
        LogManager.printf(input);
        try {
            //check
            if (jsonObject.has("deviceId") == false || jsonObject.has("ticket") == false) {
                resultJsonObject.put("err_msg", "bindWXDevice:fail");
                return resultJsonObject.toString();
            }

            if(jsonObject.getString("ticket").equals("demobluetoothticket") == false){
                resultJsonObject.put("err_msg", "bindWXDevice:fail");
                return resultJsonObject.toString();
            }


            // deviceId must be a decimal long string; Long.parseLong throws NumberFormatException
            // otherwise, which the JSONException handler does not catch. The id is looked up in
            // the link's scan results, so only a device seen by scanning can be bound.
            Long deviceid = Long.parseLong(jsonObject.getString("deviceId"));
            Device device = (Device) mLinker.getScanResult().get(deviceid);
            if(device == null){
                resultJsonObject.put("err_msg", "bindWXDevice:fail");
                return resultJsonObject.toString();
            }

            // DeviceManager的绑定消息
            mDeviceManager.SendMessage(-2147483642, device);



            // ok only means the request was passed to DeviceManager.SendMessage, whose result is
            // not checked.
            resultJsonObject.put("err_msg", "bindWXDevice:ok");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJsonObject.toString();
    }


    /**
     * 功能   : unbindWXDevice
     * @url ：用于解绑
     * @param  input：deviceId
     *                ticket
     *
     *
     * @return ：
     *
     *
     */
    public String unbindWXDevice(String input ) {
        JsonObjectWrapper jsonObject = (JsonObjectWrapper) JsonParser.parse(input);
        JsonObjectWrapper resultJsonObject = new JsonObjectWrapper();

        LogManager.printf(input);


        try {
            //check
            if (jsonObject.has("deviceId") == false || jsonObject.has("ticket") == false) {
                resultJsonObject.put("err_msg", "unbindWXDevice:fail");
                return resultJsonObject.toString();
            }
            if (jsonObject.getString("ticket").equals("demobluetoothticket") == false) {
                resultJsonObject.put("err_msg", "unbindWXDevice:fail");
                return resultJsonObject.toString();
            }

            Long deviceid = Long.parseLong(jsonObject.getString("deviceId"));

            // unbind searches DeviceManager's list rather than the scan results, so only a device
            // already in that list can be unbound. The first id equal to deviceid wins and its
            // device is passed to DeviceManager; no match gives fail.
            ArrayList<DeviceLinker> deviceList = mDeviceManager.getDeviceList();
            mLinker.getScanResult();

            int linkerCount = deviceList.size();
            for (int i = 0; i < linkerCount; i++) {


                if (deviceid.equals(deviceList.get(i).getDevice().id)) {

                    // DeviceManager的解绑消息
                    mDeviceManager.SendMessage(-2147483641, deviceList.get(i).getDevice());

                    resultJsonObject.put("err_msg", "unbindWXDevice:ok");


                    return resultJsonObject.toString();
                }

            }
            resultJsonObject.put("err_msg", "unbindWXDevice:fail");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJsonObject.toString();
    }

    /**
     * Returns the fixed build label held in Versionn, which is separate from the MIN_VERSION and
     * MAX_VERSION values reported by openWXDeviceLib.
     */
    public String GetVersion() {
        return Versionn;
    }
    //版本
    private final String Versionn = "V1.0.1 Build 20160627";
    ;

}
