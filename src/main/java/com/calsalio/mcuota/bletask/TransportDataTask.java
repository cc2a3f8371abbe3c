/*
 * Streams the firmware file to the device frame by frame. Each frame is a 2-byte frame number,
 * counting from 1, followed by up to 128 file bytes; it is wrapped as a data command and written
 * in 20-byte pieces. After each frame it waits for an acknowledgement, resends up to three more
 * times, then gives up with "No Ack". Progress is reported per frame as a percentage, and the last
 * frame reports 100 and finish.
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

public class TransportDataTask extends BaseBleTask {

    private File file;
    private final int FRAME_SIZE = 128;//单帧总数据字节数

    /**
     * 初始化对象
     *
     * @param context  上下文
     * @param response 返回结果 成功or失败
     */
    public TransportDataTask(Context context, IBleResponse response, String filePath) {
        super(context, response);

        File file = new File(filePath);
        if(!(file.exists()&&file.isFile())){
            throw new IllegalArgumentException("No exist file!");
        }
        this.file = file;
    }

    @Override
    public void doWork() {
        try {
            FileInputStream fis = new FileInputStream(file);
            int fileLength = fis.available();
            byte[] bytes = new byte[fileLength];
            fis.read(bytes);
            // Buffer reused for full frames; the last frame gets a shorter array of its own.
            byte[] content = new byte[FRAME_SIZE+2];
            int sumPackets = (fileLength+FRAME_SIZE-1)/FRAME_SIZE;
            int offset=0;
            for(int i=1;i<=sumPackets&&offset<fileLength;i++){
              // The strict comparison sends a chunk that ends exactly at the end of the file down
              // the else branch. For a 256-byte file, frame 2 at offset 128 gets a 130-byte array.
              if(offset+FRAME_SIZE<fileLength){
                  System.arraycopy(bytes,offset,content,2,FRAME_SIZE);
              }else{
                  content = new byte[fileLength-offset+2];
                  System.arraycopy(bytes,offset,content,2,content.length-2);
              }
                // The frame number i fills bytes 0–1, before the data copied from index 2.
                System.arraycopy(ConvertUtil.intToBytesHigh(i,2),0,content,0,2);
                sendFrame(content);
                waitResponse(TIME_OUT);
                //发送检查是否失败，最多重发3次
               if(!mDeviceRespondOk){
                   int retry = 0;
                   // One first send plus up to three resends, so at most four sends per frame.
                   while (!mDeviceRespondOk && retry<3){
                       retry++;
                       sendFrame(content);
                       waitResponse(TIME_OUT);
                   }
                   if(!mDeviceRespondOk){
                       onFialedMessage(new BleMessage("No Ack",this));
                       return;
                   }
               }
                //检查是否结束
                if(content.length-2+offset==bytes.length){
                    onProgressMessage(new BleMessage(100,this));
                    onFinishMessage(new BleMessage("Complited!",this));
                    return;
                }
               //计算
                onProgressMessage(new BleMessage(i*100/sumPackets,this));
                offset+=(content.length-2);
                // Clearing the flag stops the next frame's wait from returning at once on this
                // frame's acknowledgement.
                mDeviceRespondOk = false;
            }

        } catch (IOException e) {
            onFialedMessage(new BleMessage("file error",this));
        }
    }

    private void sendFrame(byte[] content) {
        sendDataArray = new HetCmdAssemble.Builder().setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_MCU_DATA_UPGRADE_APP).setData(content).assembleCommand();
        int length = sendDataArray.length;
        // length>19 means at least 20 bytes remain; a 45-byte command goes out as 20, 20 and 5.
        byte[] sendBytes = new byte[20];
        int offset = 0;
        while (offset < sendDataArray.length){
            ///按20字节分包发送
            if(length>19){
                System.arraycopy(sendDataArray,offset,sendBytes,0,20);
                offset+=20;
                length-=20;
            }else{
                sendBytes = new byte[length];
                System.arraycopy(sendDataArray,offset,sendBytes,0,length);
                offset+=length;
            }
            sendCmdToBleDevice(sendBytes);
            // waitResponse(10) is a single 10 ms poll, a short pause between pieces; it returns at
            // once if the flag is already set.
            waitResponse(10);
        }
    }

    @Override
    protected void parseData(byte[] value) {
        // Only 10-byte packets with the device data mark count, and only when the second-to-last
        // byte is 0x00.
        if(value.length==10) {
            byte[] mark = new byte[2];
            System.arraycopy(value, 4, mark, 0, 2);
            if (Arrays.equals(mark, CmdConstant.HetCmdConstant.HET_COMMAND_MCU_DATA_UPGRADE_DEV)) {
               if(value[value.length-2]==(byte) 0x00) mDeviceRespondOk = true;
            }
        }

    }

    @Override
    public void onOperationSuccess(byte[] value) {

    }
}
