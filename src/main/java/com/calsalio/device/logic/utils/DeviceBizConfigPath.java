/*
 * Holds the relative request paths for the device-control HTTP endpoints, grouped in the nested
 * DeviceControl class.
 */
package com.calsalio.device.logic.utils;

/**
 * description ：設備控制Api地址管理类
 */
public class DeviceBizConfigPath {
    /**
     * The fields are public static but not final, so any code can reassign a path, and later
     * requests that read it use the new value; each path begins with a slash and a version
     * segment.
     */
    public static class DeviceControl{
        public static String GETDEVICEINFO = "/v1/device/getDeviceInfo";//获取设备详情
        public static String GETCONFIG = "/v1/device/config/get";//获取设备控制信息
        public static String UPLOADBLEDATA = "/v1/device/data/upload";//上传蓝牙设备运行数据
        public static String GETRUN = "/v1/device/data/get";//获取设备运行数据
        public static String GETERRORDATA = "/v1/device/data/getErrorData";//获取设备错误数据
        public static String SETCONFIG = "/v1/device/config/set";//设置设备控制信息
        public static String GETBIND = "/v1/device/getBind";//列表查设备绑定信息
        public static String DEL = "/v1/device/auth/del";//删除授权
        public static String INVITE = "/v1/device/auth/invite";//邀请
        public static String GETDEVICEAUTHUSER = "/v1/device/auth/getDeviceAuthUser";//列表查询授权用户
        public static String GETUSERBYACCOUNT = "/v1/user/getUserByAccount";//根据帐号查询用户
        public static String GETPROTOCOLLISTBYPRODUCTID = "/v1/device/protoManage/getProtocolListByProductId";//通过productId获取协议
        public static String GET_DIGITAL_PATH = "/v1/device/getParamValue";//设备版权信息查询
    }
}
