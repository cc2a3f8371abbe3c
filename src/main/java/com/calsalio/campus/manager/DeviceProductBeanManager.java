/*
 * Finds device product entries in the type data held by BleModuleManager and tidies that data
 * before it is stored there. A lookup fetches a type bean by type id and scans its product list
 * for the first product with a matching product id; the no-argument version uses fixed ids. When a
 * type is marked for merging, processAllData collapses products that share a type and subtype id,
 * either under each brand or in the flat list, and then registers each type by its id.
 */
package com.calsalio.campus.manager;

import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleManager;
import com.calsalio.bind.logic.bean.device.DeviceAllDataBean;
import com.calsalio.bind.logic.bean.device.DeviceBrandBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.bean.device.DeviceTypeIdBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceProductBeanManager {
    /**
     * Lazily created singleton, built under the class lock.
     */
    private static DeviceProductBeanManager instance;

    private DeviceProductBeanManager() {
    }

    /**
     * Double-checked creation: the lock is taken only while instance is still null.
     */
    public static DeviceProductBeanManager getInstance() {
        if (instance == null) {
            synchronized (DeviceProductBeanManager.class) {
                if (instance == null) {
                    instance = new DeviceProductBeanManager();
                }
            }
        }
        return instance;
    }

    /**
     * Fixed type and product ids used by the no-argument lookup.
     */
    private static final int deviceTypeId = 6;
    private static final int productId = 6003;

    /**
     * 获取相应型号的设备对象
     */
    public DeviceProductBean getDeviceProductBean() {
        // Returns null when BleModuleManager has no type for this id or the product is absent.
        DeviceTypeIdBean deviceTypeIdBean = BleModuleManager.getInstance().getDevice(deviceTypeId);
        DeviceProductBean deviceProductBean = getDeviceProductBean(deviceTypeIdBean, productId);
        System.out.println("+++++++++++++++++---   " + deviceProductBean);
        if (deviceProductBean != null) {
            return deviceProductBean;
        } else {
            return deviceProductBean;
        }
    }


    /**
     * 获取相应型号的设备对象
     */
    public DeviceProductBean getDeviceProductBean(int deviceTypeId, int productId) {
        // Same lookup with caller-chosen ids; null when no match is found.
        DeviceTypeIdBean deviceTypeIdBean = BleModuleManager.getInstance().getDevice(deviceTypeId);
        DeviceProductBean deviceProductBean = getDeviceProductBean(deviceTypeIdBean, productId);
        if (deviceProductBean != null) {
            return deviceProductBean;
        } else {
            return deviceProductBean;
        }
    }

    /**
     * Each type is merged first and then stored under its own type id, so BleModuleManager holds
     * the merged lists.
     */
    private void processAllData(DeviceAllDataBean deviceAllDataBean) {
        for (DeviceTypeIdBean deviceTypeIdBean : deviceAllDataBean.getDeviceTypeVos()) {
            processMergeData(deviceTypeIdBean);
            BleModuleManager.getInstance().addMap(deviceTypeIdBean.getDeviceTypeId(), deviceTypeIdBean);
        }
    }

    /**
     * 对单独的deviceTypeIdBean处理，用于合并操作
     *
     * @param deviceTypeIdBean
     */
    private DeviceTypeIdBean processMergeData(DeviceTypeIdBean deviceTypeIdBean) {
        // Types not marked for merging come back untouched; brand-based types are merged per
        // brand, the others in their flat product list.
        if (deviceTypeIdBean.isMerge()) {/**需要合并的对象*/
            if (deviceTypeIdBean.isShowBrand()) {//有品牌
                List<DeviceBrandBean> deviceBrandBeen = processBrand(deviceTypeIdBean.getBrand());
                deviceTypeIdBean.setBrand(deviceBrandBeen);
            } else {//无品牌
                List<DeviceProductBean> products = processProduct(deviceTypeIdBean.getProduct());
                deviceTypeIdBean.setProduct(products);
            }
        }
        return deviceTypeIdBean;
    }

    /**
     * 处理品牌数据
     */
    private List<DeviceBrandBean> processBrand(List<DeviceBrandBean> deviceBrandBeen) {
        // A null or empty brand list is returned as it is.
        if (deviceBrandBeen != null && deviceBrandBeen.size() != 0) {
            for (DeviceBrandBean deviceBrandBean : deviceBrandBeen) {
                List<DeviceProductBean> products = processProduct(deviceBrandBean.getProduct());
                deviceBrandBean.setProduct(products);
            }
            return deviceBrandBeen;
        } else {
            return deviceBrandBeen;
        }
    }


    /**
     * 处理同一品牌下的重复数据
     *
     * @param deviceProductBeen
     */
    private List<DeviceProductBean> processProduct(List<DeviceProductBean> deviceProductBeen) {
        // A null or empty list is returned as it is, not as a new empty list.
        if (deviceProductBeen == null || deviceProductBeen.size() == 0) {
            return deviceProductBeen;
        }
        Map<String, DeviceProductBean> mapDatas = new HashMap<String, DeviceProductBean>();
        if (deviceProductBeen != null && deviceProductBeen.size() > 0) {
            for (DeviceProductBean deviceProductBean : deviceProductBeen) {
                // Key example: type id 6 and subtype id 3 give "6-3", so every product with that
                // pair collapses into one entry.
                String key = deviceProductBean.getDeviceTypeId() + "-" + deviceProductBean.getDeviceSubtypeId();
                DeviceProductBean temp = mapDatas.get(key);
                // Every product in a non-empty list is marked as merged, duplicates included.
                deviceProductBean.setMergeComm(1);
                if (temp == null) {
                    mapDatas.put(key, deviceProductBean);
                } else {
                    temp.setMergeComm(1);
                    temp.setBindType(2);
                    temp.setProtocolVersion(0);
                    temp.setBrandId(1);
                }
            }
        }
        // Entries come out in HashMap order, so the input order is not kept.
        return new ArrayList<DeviceProductBean>(mapDatas.values());
    }

    /**
     * 获取相应deviceType下指定productId的产品
     *
     * @param deviceTypeIdBean
     * @param productId
     */
    private DeviceProductBean getDeviceProductBean(DeviceTypeIdBean deviceTypeIdBean, int productId) {
        if (deviceTypeIdBean == null) {
            return null;
        }
        List<DeviceProductBean> deviceProductBeen = deviceTypeIdBean.getProduct();
        if (deviceProductBeen == null || deviceProductBeen.size() == 0) {
            return null;
        }
        DeviceProductBean deviceProductBean = null;
        // The first non-null product with a matching id wins; null entries are skipped.
        for (DeviceProductBean deviceProduct : deviceProductBeen) {
            if (deviceProduct != null && productId == deviceProduct.getProductId()) {
                deviceProductBean = deviceProduct;
                break;
            }
        }
        return deviceProductBean;
    }
}
