// Stand-in for the app's cloud API (stubs/server): the device-binding paths of the binding SDK
// (com.calsalio.bind.logic.api.ApiBind): the bindable products, configuration values by key (a product's
// hotspot password by its radio cast name) and binding a device to the signed-in account. A device bound becomes a
// Store.Device of that account (the device list and the device paths see it).
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class DeviceBindApi {

    static final String B = "/v1/device/bind/";

    private DeviceBindApi() {
    }

    /**
     * The product catalogue: one device type (6) with its product 6003, found by its radio cast name "het" in AP
     * mode (module 70), and the sleep belt 6004, configured by smart-config over UDP (module 3, HanFeng V3).
     */
    static final List<Map<String, Object>> PRODUCTS = new ArrayList<>();

    static {
        PRODUCTS.add(product(6003, "睡眠监测器", 6, 1, 70, 0, "het"));
        PRODUCTS.add(product(6004, "儿童睡眠带", 6, 2, 3, 0, null));
    }

    /** The catalogue's product productId, or null. */
    static Map<String, Object> product(int productId) {
        for (Map<String, Object> p : PRODUCTS) {
            if ((Integer) p.get("productId") == productId) {
                return p;
            }
        }
        return null;
    }

    static void register(final CloudServer server) {
        final List<Map<String, Object>> products = PRODUCTS;
        // The hotspot of "het" is open, so its password is empty.
        final Map<String, String> values = new HashMap<>();
        values.put("het", "");
        final Map<String, String> userKeys = new HashMap<>();

        server.route(B + "getAllDeviceData", request -> {
            Map<String, Object> type = new LinkedHashMap<>();
            type.put("deviceTypeId", 6);
            type.put("merge", false);
            type.put("showBrand", false);
            type.put("product", products);
            Map<String, Object> all = new LinkedHashMap<>();
            List<Object> types = new ArrayList<>();
            types.add(type);
            all.put("deviceTypeVos", types);
            return all;
        });

        // Unknown keys answer no value (data null).
        server.route(B + "getValueForKey", request -> {
            String key = request.param("key");
            if (key == null || !values.containsKey(key)) {
                return null;
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("value", values.get(key));
            return bean;
        });

        // A device is named by its MAC (or, without one, its IMEI); binding it again to the same account answers
        // the same deviceId and userKey, a device bound to another account is refused.
        server.route(B + "bindDevice", request -> {
            Map<String, Object> product = product(request.requireInt("productId"));
            if (product == null) {
                throw new ApiException(ApiException.BAD_PARAMETER, "产品不存在");
            }
            String mac = request.param("deviceMac");
            String imei = request.param("imei");
            String name = mac != null && !mac.isEmpty() ? mac.replace(":", "").toUpperCase()
                    : imei != null && !imei.isEmpty() ? "IMEI" + imei : null;
            if (name == null) {
                throw new ApiException(ApiException.BAD_PARAMETER, "缺少参数deviceMac");
            }
            Store store = server.store();
            String userId = request.account().userId;
            Store.Device bound = null;
            for (Store.Device d : store.devices) {
                if (d.productId == (Integer) product.get("productId") && d.macAddress != null && name.equals(d.macAddress.replace(":", ""))) {
                    bound = d;
                }
            }
            if (bound != null && !bound.ownerUserId.equals(userId)) {
                throw new ApiException(ApiException.BAD_PARAMETER, "设备已被其他用户绑定");
            }
            if (bound == null) {
                bound = new Store.Device();
                bound.deviceId = String.valueOf(100001 + userKeys.size());
                bound.deviceName = (String) product.get("productName");
                bound.macAddress = name;
                bound.productId = (Integer) product.get("productId");
                bound.moduleId = (Integer) product.get("moduleId");
                bound.ownerUserId = userId;
                store.devices.add(bound);
                userKeys.put(bound.deviceId, UUID.randomUUID().toString().replace("-", ""));
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("deviceId", bound.deviceId);
            bean.put("userKey", userKeys.get(bound.deviceId));
            return bean;
        });
    }

    private static Map<String, Object> product(int productId, String productName, int deviceTypeId, int deviceSubtypeId,
                                               int moduleId, int bindType, String radioCastName) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("productId", productId);
        p.put("productName", productName);
        p.put("deviceTypeId", deviceTypeId);
        p.put("deviceSubtypeId", deviceSubtypeId);
        p.put("moduleId", moduleId);
        p.put("bindType", bindType);
        p.put("radioCastName", radioCastName);
        return p;
    }
}
