/*
 * Sends the upgrade-confirm command and waits for the device's matching reply. doWork writes the
 * command up to three times, each followed by a TIME_OUT wait. parseData sets the flag on a packet
 * whose bytes 4–5 match the device confirm mark, and doWork then reports finish, or failure after
 * three misses.
 */
package com.calsalio.mcuota.bletask;

import android.content.Context;

import com.calsalio.bluetoothoperate.assemble.HetCmdAssemble;
import com.calsalio.bluetoothoperate.common.CmdConstant;
import com.calsalio.mcuota.bean.BleMessage;
import com.calsalio.mcuota.callback.IBleResponse;

import java.util.Arrays;

public class HandclaspTask extends BaseBleTask {

    /**
     * 初始化对象
     *
     * @param context  上下文
     * @param response 返回结果 成功or失败
     */
    public HandclaspTask(Context context, IBleResponse response) {
        super(context, response);
        sendDataArray = new HetCmdAssemble.Builder().setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_MCU_SURE_UPGRADE_APP).setData(new byte[0]).assembleCommand();
        dataInfoQueue.addAll(splitPacketFor20Byte(sendDataArray));
    }

    @Override
    public void doWork() {
        for(int i=3;i>0;i--){
            // The whole command goes out in one write call, not as the split packets.
            sendCmdToBleDevice(sendDataArray);
            waitResponse(TIME_OUT);
            if(mDeviceRespondOk){
                onFinishMessage(new BleMessage(this));
                return;
            }
        }
        onFialedMessage(new BleMessage(this));

    }

    @Override
    protected void parseData(byte[] value) {
        // Packets of 6 bytes or fewer are ignored; otherwise only the mark at bytes 4–5 is
        // checked.
        if(value.length>6) {
            byte[] mark = new byte[2];
            System.arraycopy(value, 4, mark, 0, 2);
            if (Arrays.equals(mark, CmdConstant.HetCmdConstant.HET_COMMAND_MCU_SURE_UPGRADE_DEV)) {
                mDeviceRespondOk = true;
            }
        }
    }

    @Override
    public void onOperationSuccess(byte[] value) {
        // The write completing is not the device's answer: doWork reports finish once parseData
        // has seen the acknowledgement.
    }
}
