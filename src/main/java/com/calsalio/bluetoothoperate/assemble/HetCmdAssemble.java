package com.calsalio.bluetoothoperate.assemble;

import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothoperate.common.CmdConstant;

/**
 * Builds one command frame of the device protocol:
 * <pre>
 * byte 0      start flag 0x3a (HET_COMMAND_START_FLAG)
 * byte 1      protocol version 0x01 (HET_COMMAND_PROTOCOL_VERSION)
 * bytes 2-3   length of the data, high byte first
 * bytes 4-5   command flag, e.g. {0x00, 0x20} for the app's auth answer
 * bytes 6..   the data
 * last byte   checksum: the sum of every byte from the version to the end of the data, low 8 bits
 * </pre>
 * So a frame is 7 bytes longer than its data, and the device's answers carry their command at
 * bytes 4-5, which is where the OTA tasks look for it. The frame goes to the device in writes of
 * at most 20 bytes.
 */
public class HetCmdAssemble {

    /** Start flag, version, length and command before the data. */
    public static final int HEAD_LENGTH = 6;

    private HetCmdAssemble() {
    }

    /**
     * The checksum of a frame's bytes from index 1 up to (not including) end.
     */
    public static byte checksum(byte[] frame, int end) {
        int sum = 0;
        for (int i = 1; i < end; i++) {
            sum += frame[i] & 0xff;
        }
        return (byte) sum;
    }

    public static class Builder {
        private byte[] commandFlag;
        private byte[] data = new byte[0];

        /**
         * The two-byte command, one of CmdConstant.HetCmdConstant's.
         */
        public Builder setCommandFlag(byte[] commandFlag) {
            this.commandFlag = commandFlag;
            return this;
        }

        /**
         * The data; null is taken as none.
         */
        public Builder setData(byte[] data) {
            this.data = data == null ? new byte[0] : data;
            return this;
        }

        public byte[] assembleCommand() {
            if (commandFlag == null || commandFlag.length != 2) {
                throw new IllegalStateException("a command needs a two-byte command flag");
            }
            if (data.length > 0xffff) {
                throw new IllegalStateException("data too long for one frame: " + data.length);
            }
            byte[] frame = new byte[HEAD_LENGTH + data.length + 1];
            frame[0] = CmdConstant.HetCmdConstant.HET_COMMAND_START_FLAG;
            frame[1] = CmdConstant.HetCmdConstant.HET_COMMAND_PROTOCOL_VERSION;
            System.arraycopy(ConvertUtil.intToBytesHigh(data.length, 2), 0, frame, 2, 2);
            System.arraycopy(commandFlag, 0, frame, 4, 2);
            System.arraycopy(data, 0, frame, HEAD_LENGTH, data.length);
            frame[frame.length - 1] = checksum(frame, frame.length - 1);
            return frame;
        }
    }
}
