package com.calsalio.bluetoothoperate.common;

/**
 * Protocol constants: standard GATT UUIDs plus the device's serial service and its two-byte
 * command codes. This is the full set the Bluetooth code uses (BleManager, the OTA tasks,
 * HetCmdAssemble); com.calsalio.mcuota.constant.CmdConstant holds the same values without
 * {@link HetUUID#CLIENT_CHARACTERISTIC_CONFIG}, and CmdConstantTest keeps the two equal.
 */
public class CmdConstant {
    /**
     * Every UUID uses the Bluetooth base form 0000xxxx-0000-1000-8000-00805f9b34fb, so entries
     * differ only in the 16-bit short id. Parse with UUID.fromString before comparing with values
     * from BluetoothGatt.
     */
    public static class HetUUID {
        /**
         * 0x180a and 0x180f are the standard Device Information and Battery services; the 0x2axx
         * entries below are their standard characteristics.
         */
        public static final String DEVICE_INFO_SERVICE_UUID = "0000180a-0000-1000-8000-00805f9b34fb";
        public static final String BATTERY_SERVICE_UUID = "0000180f-0000-1000-8000-00805f9b34fb";
        public static final String MANUFACTURE_NAME_CHARACTERISTIC_UUID = "00002a29-0000-1000-8000-00805f9b34fb";
        public static final String MODEL_NUMBER_CHARACTERISTIC_UUID = "00002a24-0000-1000-8000-00805f9b34fb";
        public static final String SERIAL_NUMBER_CHARACTERISTIC_UUID = "00002a25-0000-1000-8000-00805f9b34fb";
        public static final String HARDWARE_REVISION_CHARACTERISTIC_UUID = "00002a27-0000-1000-8000-00805f9b34fb";
        public static final String FIRMWARE_REVISION_CHARACTERISTIC_UUID = "00002a26-0000-1000-8000-00805f9b34fb";
        public static final String SOFTWARE_REVISION_CHARACTERISTIC_UUID = "00002a28-0000-1000-8000-00805f9b34fb";
        public static final String SYSTEM_ID_CHARACTERISTIC_UUID = "00002a23-0000-1000-8000-00805f9b34fb";
        public static final String BATTERY_LEVEL_CHARACTERISTIC_UUID = "00002a19-0000-1000-8000-00805f9b34fb";
        public static final String PNP_ID_CHARACTERISTIC_UUID = "00002a50-0000-1000-8000-00805f9b34fb";
        /**
         * The serial data service and its write (0xff01), notify (0xff02) and indicate (0xff03)
         * characteristics must match what the device exposes.
         */
        public static final String SERIAL_DATA_SERVICE_UUID = "0000ff12-0000-1000-8000-00805f9b34fb";
        public static final String INDICATE_DATA_CHARACTERISTIC_UUID = "0000ff03-0000-1000-8000-00805f9b34fb";
        public static final String WRITE_DATA_CHARACTERISTIC_UUID = "0000ff01-0000-1000-8000-00805f9b34fb";
        public static final String NOTIFY_DATA_CHARACTERISTIC_UUID = "0000ff02-0000-1000-8000-00805f9b34fb";
        /**
         * The standard Client Characteristic Configuration descriptor (0x2902): writing
         * ENABLE_INDICATION_VALUE or ENABLE_NOTIFICATION_VALUE to it makes the device send.
         */
        public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
    }

    /**
     * Each command is two bytes. The second is the command id; the first is 0xa0 for the DEV form
     * and 0x00 for the APP form. Example: auth is {0xa0, 0x20} and {0x00, 0x20}.
     */
    public static class HetCmdConstant {
        //命令起始标示符
        public static final byte HET_COMMAND_START_FLAG = 0x3a;
        //命令协议版本
        public static final byte HET_COMMAND_PROTOCOL_VERSION = 0x01;

        //认证命令：
        public static final byte[] HET_COMMAND_AUTH_DEV = new byte[]{(byte) 0xa0, 0x20};
        /**
         * These arrays are shared instances, so compare contents with Arrays.equals, not ==.
         */
        public static final byte[] HET_COMMAND_AUTH_APP = new byte[]{(byte) 0x00, 0x20};

        //绑定命令：
        public static final byte[] HET_COMMAND_BIND_DEV = new byte[]{(byte) 0xa0, 0x32};
        public static final byte[] HET_COMMAND_BIND_APP = new byte[]{(byte) 0x00, 0x32};

        //获取时间命令：
        public static final byte[] HET_COMMAND_GET_TIME_DEV = new byte[]{(byte) 0xa0, 0x22};
        public static final byte[] HET_COMMAND_GET_TIME_APP = new byte[]{(byte) 0x00, 0x22};

        //设置时间命令：
        public static final byte[] HET_COMMAND_SET_TIME_DEV = new byte[]{(byte) 0xa0, 0x23};
        public static final byte[] HET_COMMAND_SET_TIME_APP = new byte[]{(byte) 0x00, 0x23};

        //获取历史命令：获取历史次数
        public static final byte[] HET_COMMAND_GET_HISTORY_DATA_COUNT_DEV = new byte[]{(byte) 0xa0, 0x30};
        public static final byte[] HET_COMMAND_GET_HISTORY_DATA_COUNT_APP = new byte[]{(byte) 0x00, 0x30};

        //获取历史命令：获取历史数据
        public static final byte[] HET_COMMAND_GET_HISTORY_DATA_DEV = new byte[]{(byte) 0xa0, 0x31};
        /**
         * The 0x39 confirm-receipt command that follows exists only in APP form.
         */
        public static final byte[] HET_COMMAND_GET_HISTORY_DATA_APP = new byte[]{(byte) 0x00, 0x31};

        //获取历史命令：确定收到历史数据
        public static final byte[] HET_COMMAND_SURE_HISTORY_DATA_APP = new byte[]{(byte) 0x00, 0x39};

        //清除历史命令：
        public static final byte[] HET_COMMAND_CLEAR_HISTORY_DATA_DEV = new byte[]{(byte) 0xa0, 0x35};
        public static final byte[] HET_COMMAND_CLEAR_HISTORY_DATA_APP = new byte[]{(byte) 0x00, 0x35};

        //获取实时命令：
        public static final byte[] HET_COMMAND_GET_REAL_TIME_DATA_DEV = new byte[]{(byte) 0xa0, 0x37};
        public static final byte[] HET_COMMAND_GET_REAL_TIME_DATA_APP = new byte[]{(byte) 0x00, 0x37};

        //设置配置信息命令：
        public static final byte[] HET_COMMAND_CONFIG_DATA_DEV = new byte[]{(byte) 0xa0, 0x40};
        public static final byte[] HET_COMMAND_CONFIG_DATA_APP = new byte[]{(byte) 0x00, 0x40};

        //设置模式命令：
        public static final byte[] HET_COMMAND_RUN_DATA_DEV = new byte[]{(byte) 0xa0, 0x41};
        public static final byte[] HET_COMMAND_RUN_DATA_APP = new byte[]{(byte) 0x00, 0x41};

        //设置确定升级命令：
        public static final byte[] HET_COMMAND_MCU_SURE_UPGRADE_DEV = new byte[]{(byte) 0xa0, 0x42};
        public static final byte[] HET_COMMAND_MCU_SURE_UPGRADE_APP = new byte[]{(byte) 0x00, 0x42};

        //设置数据包数目命令：
        public static final byte[] HET_COMMAND_MCU_COUNT_UPGRADE_DEV = new byte[]{(byte) 0xa0, 0x43};
        public static final byte[] HET_COMMAND_MCU_COUNT_UPGRADE_APP = new byte[]{(byte) 0x00, 0x43};

        //传输数据命令：传输升级信息数据
        public static final byte[] HET_COMMAND_MCU_DATA_UPGRADE_DEV = new byte[]{(byte) 0xa0, 0x44};
        public static final byte[] HET_COMMAND_MCU_DATA_UPGRADE_APP = new byte[]{(byte) 0x00, 0x44};


    }
}
