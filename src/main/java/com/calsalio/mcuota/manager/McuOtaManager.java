/*
 * Drives an update over BLE as a fixed queue of tasks. prepare stores the config and enqueues
 * AuthTask, HandclaspTask, SetTotalPackagesTask and TransportDataTask; startOta connects to the
 * config's device, and on connect notifications are enabled and the first task started. Each
 * finished task starts the next, while failures and data-task progress go to the IOtaProcedure
 * given to startOta. init, prepare and startOta must run in that order, since each uses what the
 * previous one set.
 */
package com.calsalio.mcuota.manager;

import android.content.Context;

import com.calsalio.hetbleotasdk.callback.IOtaProcedure;
import com.calsalio.hetbleotasdk.manager.IOtaManager;
import com.calsalio.hetbleotasdk.model.OtaConfig;
import com.calsalio.mcuota.bean.BaseGattAttribute;
import com.calsalio.mcuota.bean.BleMessage;
import com.calsalio.mcuota.bletask.AuthTask;
import com.calsalio.mcuota.bletask.BaseBleTask;
import com.calsalio.mcuota.bletask.HandclaspTask;
import com.calsalio.mcuota.bletask.SetTotalPackagesTask;
import com.calsalio.mcuota.bletask.TransportDataTask;
import com.calsalio.mcuota.callback.IBleResponse;
import com.calsalio.mcuota.callback.IConnectCallback;

import java.util.LinkedList;
import java.util.Queue;

public class McuOtaManager implements IOtaManager, IConnectCallback, IOtaProcedure, IBleResponse {

    /**
     * Filled by prepare and drained one task at a time by doNextWork; destroy clears it.
     */
    Queue<BaseBleTask> queue = new LinkedList<>();
    Context mContext;
    IOtaProcedure iOtaProcedure;
    BleManager bleManager;
    BaseBleTask currentTask;
    private String binPath;
    OtaConfig config;

    @Override
    public void init(Context context) {
        this.mContext = context;
        bleManager = BleManager.getInstance();
        bleManager.init(context);
    }

    @Override
    public void startOta(IOtaProcedure iOtaProcedure) {
        this.iOtaProcedure = iOtaProcedure;
        bleManager.connect(config.getOtaDevice(), this, false);
    }

    @Override
    public void prepare(OtaConfig otaConfig) {
        binPath = otaConfig.getFilePath();
        queue.add(new AuthTask(mContext, this));
        queue.add(new HandclaspTask(mContext, this));
        queue.add(new SetTotalPackagesTask(mContext, binPath, this));
        queue.add(new TransportDataTask(mContext, this, binPath));
        this.config = otaConfig;
    }

    /**
     * Takes the next task and starts it; an empty queue leaves currentTask null, which is how the
     * sequence ends.
     */
    private void doNextWork() {
        if (queue.isEmpty()) {
            currentTask = null;
        } else {
            currentTask = queue.poll();
            currentTask.work();
        }
    }

    @Override
    public void cancel() {
        destroy();
    }

    @Override
    public void destroy() {
        mContext = null;
        queue.clear();
        if (currentTask != null) {
            currentTask.stopSyncTask();
        }
        if (bleManager != null) {
            bleManager.release();
        }
    }

    @Override
    public void onConnected() {
        // A new BaseGattAttribute supplies the UUIDs, so its defaults decide the service and
        // characteristics; a missing one can reach the listener twice, once from BleManager and
        // once as 'set characteristic fail'.
        if (!bleManager.setCharacteristicNotification(true, new BaseGattAttribute(), iOtaProcedure)) {
            onError("set characteristic fail");
        } else {
            doNextWork();
        }
    }

    /**
     * A disconnect is passed on only as a message, not an error; the queue and current task are
     * left as they are.
     */
    @Override
    public void onDisconnect() {
        onMessage("Disconnected");
    }

    @Override
    public void onConnectFail(String message) {
        onError("connet fail:" + message);
    }


    @Override
    public void onStartUpgrade() {
        if (iOtaProcedure != null) {
            iOtaProcedure.onStartUpgrade();
        }
    }

    @Override
    public void onProgress(int progress) {
        if (iOtaProcedure != null) {
            iOtaProcedure.onProgress(progress);
        }
    }

    @Override
    public void onCompleted() {
        // destroy runs first, so the queue is empty and the connection released before the
        // listener learns of completion.
        destroy();
        if (iOtaProcedure != null) {
            iOtaProcedure.onCompleted();
        }
    }

    @Override
    public void onError(String message) {
        if (iOtaProcedure != null) {
            iOtaProcedure.onError(message);
        }
    }

    @Override
    public void onMessage(String message) {
        if (iOtaProcedure != null) {
            iOtaProcedure.onMessage(message);
        }
    }

    @Override
    public int getType() {
        return 2;
    }


    @Override
    public void onFinishMessage(final BleMessage bleMessage) {
        // Tasks are matched by simple class name, ignoring case. Finishing HandclaspTask reports
        // the upgrade start; finishing TransportDataTask calls onCompleted, which clears the
        // queue, so the doNextWork after it only sets currentTask to null.
        if (bleMessage.target.getClass().getSimpleName().equalsIgnoreCase(HandclaspTask.class.getSimpleName())) {
            onStartUpgrade();
        }
        if (bleMessage.target.getClass().getSimpleName().equalsIgnoreCase(TransportDataTask.class.getSimpleName())) {
            onCompleted();
        }
        doNextWork();
    }

    @Override
    public void onStartMessage(final BleMessage bleMessage) {

    }

    @Override
    public void onFialedMessage(final BleMessage bleMessage) {
        // A failure is only reported; doNextWork is not called, so no later task in the queue
        // starts.
        onError(bleMessage.target.getClass().getSimpleName() + " : " + bleMessage.description);
    }

    @Override
    public void onProgressMessage(final BleMessage bleMessage) {
        if (bleMessage.target.getClass().getSimpleName().equalsIgnoreCase(TransportDataTask.class.getSimpleName())) {
            onProgress(bleMessage.what);
        }
    }

}
