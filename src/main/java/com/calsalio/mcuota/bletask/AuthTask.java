/*
 * Runs an authentication exchange on the task thread. doWork blocks, 5 s per wait, until
 * mDeviceRespondOk is set. When a packet whose bytes 4–5 match the device auth mark arrives,
 * parseData builds the app auth reply: 16 zero data bytes if byte 6 is nonzero, otherwise empty
 * data. It splits the reply into 20-byte packets and sends the first. Each write success drops the
 * sent packet and sends the next; after the last one the flag is set and finish is reported.
 */
package com.calsalio.mcuota.bletask;

import android.content.Context;

import com.calsalio.bluetoothoperate.assemble.HetCmdAssemble;
import com.calsalio.bluetoothoperate.common.CmdConstant;
import com.calsalio.mcuota.bean.BleMessage;
import com.calsalio.mcuota.callback.IBleResponse;

import java.util.Arrays;

public class AuthTask extends BaseBleTask {


    /**
     * 初始化对象
     *
     * @param context  上下文
     * @param response 返回结果 成功or失败
     */
    public AuthTask(Context context, IBleResponse response) {
        super(context, response);
    }

    @Override
    public void doWork() {//do while have response

        // There is no retry limit; only completion of the final packet's write ends this loop.
        while (true) {
            if (!mDeviceRespondOk) {
                waitResponse(5000);
            }else{
                return;
            }
        }
    }

    @Override
    protected void parseData(byte[] value) {
        // More than 6 bytes are needed because byte 6 is read after the mark at bytes 4–5.
        if(value.length>6) {
            byte[] mark = new byte[2];
            System.arraycopy(value, 4, mark, 0, 2);
            if (Arrays.equals(mark, CmdConstant.HetCmdConstant.HET_COMMAND_AUTH_DEV)) {
                byte[] onlineRp = null;
                if(value[6]!=0){
                    onlineRp = new HetCmdAssemble.Builder().setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_AUTH_APP).setData(new byte[16]).assembleCommand();

                }else{
                    onlineRp = new HetCmdAssemble.Builder().setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_AUTH_APP).setData(new byte[0]).assembleCommand();

                }

                dataInfoQueue.addAll(splitPacketFor20Byte(onlineRp));
                sendCmdToBleDevice(dataInfoQueue.peek());


            }
        }
    }

    @Override
    public void onOperationSuccess(byte[] value) {
        // The queue head is the packet whose write just completed.
        if(dataInfoQueue.size()>0){
            dataInfoQueue.poll();
        }
        if(dataInfoQueue.size()>0){
            sendCmdToBleDevice( dataInfoQueue.peek());
        }else{
            mDeviceRespondOk = true;
            onFinishMessage(new BleMessage(this));

        }

    }
}
