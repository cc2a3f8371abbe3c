/*
 * Tells the device the firmware file's size before the data transfer. doWork reads the file,
 * builds a 9-byte payload and sends it as the count command up to three times. After each send it
 * waits TIME_OUT for parseData to see the device's count reply, then reports finish, or failure
 * after three misses. The constructor throws IllegalArgumentException unless the path is an
 * existing regular file.
 */
package com.calsalio.mcuota.bletask;

import android.content.Context;

import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothoperate.assemble.HetCmdAssemble;
import com.calsalio.bluetoothoperate.common.CmdConstant;
import com.calsalio.mcuota.bean.BleMessage;
import com.calsalio.mcuota.callback.IBleResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

public class SetTotalPackagesTask extends BaseBleTask {

    private File file;
    private final int FRAME_SIZE = 128;//单帧总数据字节数

    /**
     * 初始化对象
     *
     * @param context  上下文
     * @param filePath 文件路径
     * @param response 返回结果 成功or失败
     */
    public SetTotalPackagesTask(Context context, String filePath, IBleResponse response) {
        super(context, response);
        File file = new File(filePath);
        if(!(file.exists()&&file.isFile())){
            throw new IllegalArgumentException("No exist file!");
        }
        this.file = file;
    }

    @Override
    public void doWork() {
        ///1.先计算总帧数，文件字节数，文件校验和
        FileInputStream fis;
        // Payload layout: bytes 0–3 hold the file length, 4–5 the frame count, 6 the fixed 0x89,
        // and 7–8 the byte sum, each packed by intToBytesHigh.
        byte[] content = new byte[9];
        try {
            fis = new FileInputStream(file);
            int fileLength = fis.available();
            byte[] bytes = new byte[fileLength];
            fis.read(bytes);
            System.arraycopy(ConvertUtil.intToBytesHigh(fileLength,4),0,content,0,4);
            // The frame count rounds up: a 300-byte file gives (300+127)/128 = 3.
            System.arraycopy(ConvertUtil.intToBytesHigh((fileLength+FRAME_SIZE-1)/FRAME_SIZE,2),0,content,4,2);
            content[6] = (byte) 0x89;
            // Sum of the unsigned byte values, passed to intToBytesHigh with width 2; bytes 0xFF
            // and 0x01 sum to 256.
            int count = 0;
            for(byte b:bytes){
                count += b&0xff;
            }
            System.arraycopy(ConvertUtil.intToBytesHigh(count,2),0,content,7,2);
        } catch (IOException e) {
            // A read failure reports an error and sends nothing.
            onFialedMessage(new BleMessage("read file error",this));
            return;
        }
        sendDataArray = new HetCmdAssemble.Builder().setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_MCU_COUNT_UPGRADE_APP).setData(content).assembleCommand();

        for(int i=3;i>0;i--){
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
        if(value.length>6) {
            byte[] mark = new byte[2];
            System.arraycopy(value, 4, mark, 0, 2);
            if (Arrays.equals(mark, CmdConstant.HetCmdConstant.HET_COMMAND_MCU_COUNT_UPGRADE_DEV)) {
                mDeviceRespondOk = true;
            }
        }

    }

    @Override
    public void onOperationSuccess(byte[] value) {

    }
}
