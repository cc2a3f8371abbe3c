// Stand-in for the app's cloud API (stubs/server): the device-binding paths of the binding SDK
// (com.calsalio.bind.logic.api.ApiBind): the bindable products, configuration values by key (a product's
// hotspot password by its radio cast name) and binding a device to the signed-in account. Devices bound are kept
// in memory for the life of the server.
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

    /** One bound device. */
    private static final class Bound {
        String deviceId;
        String userKey;
        String userId;
    }

    static void register(final CloudServer server) {
        // The product catalogue: one device type (6) with its product 6003, found by its radio cast name "het"
        // in AP mode (module 70); the hotspot is open, so its password is empty.
        final List<Map<String, Object>> products = new ArrayList<>();
        products.add(product(6003, "睡眠监测器", 6, 1, 70, 0, "het"));
        final Map<String, String> values = new HashMap<>();
        values.put("het", "");
        final Map<String, Bound> byDevice = new HashMap<>();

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
            int productId = request.requireInt("productId");
            boolean known = false;
            for (Map<String, Object> p : products) {
                known |= ((Integer) p.get("productId")) == productId;
            }
            if (!known) {
                throw new ApiException(ApiException.BAD_PARAMETER, "产品不存在");
            }
            String mac = request.param("deviceMac");
            String imei = request.param("imei");
            String name = mac != null && !mac.isEmpty() ? mac.replace(":", "").toUpperCase()
                    : imei != null && !imei.isEmpty() ? "IMEI" + imei : null;
            if (name == null) {
                throw new ApiException(ApiException.BAD_PARAMETER, "缺少参数deviceMac");
            }
            String userId = request.account().userId;
            Bound bound = byDevice.get(productId + "/" + name);
            if (bound != null && !bound.userId.equals(userId)) {
                throw new ApiException(ApiException.BAD_PARAMETER, "设备已被其他用户绑定");
            }
            if (bound == null) {
                bound = new Bound();
                bound.deviceId = String.valueOf(100000 + byDevice.size() + 1);
                bound.userKey = UUID.randomUUID().toString().replace("-", "");
                bound.userId = userId;
                byDevice.put(productId + "/" + name, bound);
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("deviceId", bound.deviceId);
            bean.put("userKey", bound.userKey);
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
