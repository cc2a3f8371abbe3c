/*
 * Base for one BLE step run on BleManager's executor. work() submits this Runnable. run() checks
 * that the adapter is enabled and BleManager is connected, registers this task as the observer of
 * device data, runs the subclass's doWork on the executor thread, then unregisters. Subclasses
 * write with sendCmdToBleDevice and block in waitResponse polling mDeviceRespondOk, which their
 * parseData sets from onNotify callbacks. Results go to the IBleResponse given at construction;
 * failures before doWork are reported with a null message.
 */
package com.calsalio.mcuota.bletask;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.calsalio.mcuota.bean.BleMessage;
import com.calsalio.mcuota.callback.DeviceResponseObserver;
import com.calsalio.mcuota.callback.IBleResponse;
import com.calsalio.mcuota.manager.BleManager;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutorService;

public abstract class BaseBleTask implements Runnable, DeviceResponseObserver, IBleResponse {
    public static final int TIME_OUT = 3000;

    public static final String TAG = "BleTask";


    protected boolean mDeviceRespondOk;
    protected boolean isConnected;//蓝牙是否已连接
    protected boolean isStopTask;

    protected Context mContext;

    protected BleManager bleManager;

    private BaseBleTask bleTask;
    /**
     * Static and shared by all tasks; the first task constructed fetches it from the system
     * BluetoothManager.
     */
    protected static BluetoothAdapter mBluetoothAdapter;

    private ExecutorService taskExecutorService;

    protected IBleResponse response;//蓝牙响应结果

    protected boolean taskStatus;
    protected byte[] sendDataArray;//记录发蓝牙的字节数组，用于超时提示或数据重发


    ///缓存数据帧指令
    protected Queue<byte[]> dataInfoQueue = new LinkedList<>();

    /**
     * 初始化对象
     *
     * @param context  上下文
     * @param response 返回结果 成功or失败
     */
    public BaseBleTask(Context context, IBleResponse response) {
        mContext = context;
        bleTask = this;
        this.response = response;
        isStopTask = false;
        taskStatus = true;
        bleManager = BleManager.getInstance();
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        }

    }

    /**
     * 注册观察者，监听蓝牙通讯数据
     */
    public void registerObserver() {
        if (bleManager != null) {
            bleManager.registerObserver(bleTask);
        }
    }

    @Override
    public void run() {
        taskStatus = true;
        // A disabled adapter gives a failure with a null message before anything is sent.
        if (!mBluetoothAdapter.isEnabled()) {//蓝牙未打开 提示操作失败
            unregisterObserver();
            onFialedMessage(null);
            isConnected = false;
            return;
        }

        if (bleManager == null) {
            bleManager = BleManager.getInstance();
            unregisterObserver();
            onFialedMessage(null);
            return;
        }

        // The observer is registered only while doWork runs, so device data outside that window
        // never reaches parseData.
        isConnected = bleManager.isConnected();
        if (isConnected) {
            registerObserver();
            doWork();
            unregisterObserver();
        } else {
            onFialedMessage(null);
            unregisterObserver();
        }
    }

    public abstract void doWork();//具体的操作执行

    /**
     * 解析返回的蓝牙数据
     *
     * @param value 蓝牙通讯的数据
     */
    protected abstract void parseData(byte[] value);


    /**
     * 执行蓝牙的具体操作命令，使用此方法
     *
     * @param data
     */
    public void sendCmdToBleDevice(byte[] data) {
        if (bleManager != null) {
            bleManager.write(data);
        } else {
            // With no manager, the failure carries a message that references this task.
            onFialedMessage(new BleMessage(this));
        }
    }


    /**
     * 停止任务
     */
    public void stopSyncTask() {
        // The flag makes waitResponse return at its next check, and unregistering stops further
        // data from arriving.
        isStopTask = true;
        unregisterObserver();
    }


    /**
     * 取消注册
     */
    public void unregisterObserver() {
        if (bleManager != null) {
            bleManager.unRegisterObserver();
        }
    }


    /**
     * 等待设备响应
     *
     * @param time
     * @return
     */
    public boolean waitResponse(int time) {
        // Polls every 10 ms, so time/10 polls; 3000 gives 300 polls, about 3 s. Returns true if
        // the loop ends with polls left (a response or a stop) and false after the full wait. A
        // time under 10 gives 0 polls and false at once.
        int timeout = time/10;
        while (true) {
            if (!isStopTask) {
                ///因为需要考虑到设备响应慢或者未响应，所以在这里需要做超时判断
                if (timeout > 0) {//尚未超时
                    if (!mDeviceRespondOk) {//设备未应答
                        timeout--;
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }

                } else {

                    break;
                }
            } else {
                break;
            }

        }

        return timeout>0;
    }


    public void work() {
        taskExecutorService = bleManager.getExecutorService();
        // With no executor the task is silently not run.
        if (taskExecutorService == null) return;
        taskExecutorService.execute(this);
    }


    /**
     * 监听回调，发送的是Indication
     *
     * @param gatt
     * @param characteristic
     */
    @Override
    public void onNotify(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Every notification goes to parseData; each subclass filters packets by the command mark
        // at bytes 4–5.
        parseData(characteristic.getValue());
    }


    @Override
    public void onOperationFail(String message) {
        if (response != null) {
            BleMessage msg = new BleMessage(message, this);
            response.onFialedMessage(msg);
        }
    }

    @Override
    public void onStartMessage(BleMessage bleMessage) {
        if (response != null) {
            response.onStartMessage(bleMessage);
        }
    }

    @Override
    public void onFialedMessage(BleMessage bleMessage) {
        if (response != null) {
            response.onFialedMessage(bleMessage);
        }
    }

    @Override
    public void onProgressMessage(BleMessage bleMessage) {
        if (response != null) {
            response.onProgressMessage(bleMessage);
        }
    }

    @Override
    public void onFinishMessage(BleMessage bleMessage) {
        if (response != null) {
            response.onFinishMessage(bleMessage);
        }
    }


    /**
     * 20字节拆包
     *
     * @param value byte[]字节
     * @return Queue<byte [ ]> 拆包结果
     */
    protected Queue<byte[]> splitPacketFor20Byte(byte[] value) {
        // Example: 45 bytes give packets of 20, 20 and 5. An empty array gives one empty packet
        // because the do-while runs once; null gives an empty queue.
        int blockNum = 20;
        Queue<byte[]> dataQueue = new LinkedList<>();
        if (value != null) {
            int startIndex = 0;
            do {
                ///数据有剩余
                byte[] remainderByte = new byte[value.length - startIndex];
                System.arraycopy(value, startIndex, remainderByte, 0, value.length - startIndex);
                if (remainderByte.length <= blockNum) {
                    byte[] resultByte = new byte[remainderByte.length];
                    System.arraycopy(remainderByte, 0, resultByte, 0, remainderByte.length);
                    startIndex += remainderByte.length;
                    dataQueue.offer(resultByte);
                } else {
                    byte[] resultByte = new byte[20];
                    System.arraycopy(value, startIndex, resultByte, 0, resultByte.length);
                    startIndex += 20;
                    dataQueue.offer(resultByte);
                }
            } while (startIndex < value.length);
        }
        return dataQueue;
    }

    /**
     * 每组的包数完整性检查
     *
     * @param packNum
     * @param sum
     * @return
     */
    public boolean checkCompleteness(int packNum, int sum) {
        // Returns whether sum equals 1+2+…+(packNum−1); packNum 4 needs sum 6, and packNum of 1 or
        // less needs 0.
        int end = 0;
        for (int i = 1; i < packNum; i++) {
            end += i;
        }
        return (end == sum);
    }


}
