// Stand-in for the app's cloud API (stubs/server): the device paths the device SDK calls (DetailApi,
// DeviceDetailModel, com.calsalio.device.logic.control.DeviceApi): a device's details, name and room, unbind,
// sharing (who it is shared with, invite by account, take a user off), the firmware offer and its confirmation,
// and the user's rooms. A device is seen by its owner and the users it is shared with; changes that only the
// owner may make answer NOT_OWNER to the others. Keys follow DeviceBean, DeviceAuthUserBean, FirmwareUpdateBean,
// RoomBean/HousesEntity/RoomsEntity.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DeviceApi {

    static final int NO_DEVICE = 100022000;
    static final int NOT_OWNER = 100022001;
    static final int NO_USER = 100022002;
    static final int ALREADY_SHARED = 100022003;
    static final int ROOM_IN_USE = 100022004;

    private DeviceApi() {
    }

    static void register(final CloudServer server) {
        final Store store = server.store();

        server.route("/v1/device/getDeviceInfo", request -> device(store, visible(store, request)));

        server.route("/v1/device/update", request -> {
            Store.Device d = owned(store, request);
            String name = request.param("deviceName");
            if (name != null && !name.isEmpty()) {
                d.deviceName = name;
            }
            String roomId = request.param("roomId");
            if (roomId != null && !roomId.isEmpty()) {
                d.roomId = ownRoom(store, request, request.requireInt("roomId")).roomId;
            }
            return null;
        });

        // The owner unbinds the device for everyone; a user it is shared with only gives it up.
        server.route("/v1/device/unbind", request -> {
            Store.Device d = visible(store, request);
            if (d.ownerUserId.equals(request.account().userId)) {
                store.devices.remove(d);
            } else {
                d.sharedUserIds.remove(request.account().userId);
            }
            return null;
        });

        server.route("/v1/device/auth/getDeviceAuthUser", request -> {
            Store.Device d = owned(store, request);
            List<Map<String, Object>> users = new ArrayList<>();
            for (String userId : d.sharedUserIds) {
                Store.Account a = store.accountById(userId);
                if (a != null) {
                    Map<String, Object> u = new LinkedHashMap<>();
                    u.put("userId", a.userId);
                    u.put("userName", a.userName);
                    u.put("account", a.phone != null && !a.phone.isEmpty() ? a.phone : a.email);
                    users.add(u);
                }
            }
            return users;
        });

        server.route("/v1/device/auth/invite", request -> {
            Store.Device d = owned(store, request);
            Store.Account a = store.accountByName(request.require("account"));
            if (a == null) {
                throw new ApiException(NO_USER, "该账号未注册");
            }
            if (a.userId.equals(d.ownerUserId) || d.sharedUserIds.contains(a.userId)) {
                throw new ApiException(ALREADY_SHARED, "该用户已拥有此设备");
            }
            d.sharedUserIds.add(a.userId);
            return null;
        });

        // With userId the owner takes that user off; without it the caller gives the shared device up.
        server.route("/v1/device/auth/del", request -> {
            String userId = request.param("userId");
            if (userId == null || userId.isEmpty()) {
                Store.Device d = visible(store, request);
                d.sharedUserIds.remove(request.account().userId);
                return null;
            }
            Store.Device d = owned(store, request);
            if (!d.sharedUserIds.remove(userId)) {
                throw new ApiException(NO_USER, "该用户未被授权");
            }
            return null;
        });

        // The product's newest firmware when the device runs an older one; null when it is up to date.
        server.route("/v1/device/upgrade/check", request -> {
            Store.Device d = visible(store, request);
            Store.Firmware f = store.firmware(d.productId);
            if (f == null || f.deviceVersionId <= d.deviceVersionId) {
                return null;
            }
            Map<String, Object> offer = new LinkedHashMap<>();
            offer.put("newDeviceVersion", f.newDeviceVersion);
            offer.put("pcbFilePath", server.url("/files/" + f.mcuFile));
            offer.put("deviceVersionId", f.deviceVersionId);
            offer.put("deviceBleFirmId", f.deviceBleFirmId);
            return offer;
        });

        server.route("/v1/device/upgrade/confirm", request -> {
            Store.Device d = visible(store, request);
            d.upgradingVersionId = offered(store, d, request.requireInt("deviceVersionId")).deviceVersionId;
            return null;
        });

        server.route("/v1/device/upgrade/progress", request -> {
            Store.Device d = visible(store, request);
            Map<String, Object> progress = new LinkedHashMap<>();
            progress.put("deviceId", d.deviceId);
            progress.put("deviceVersionId", d.deviceVersionId);
            progress.put("upgradingVersionId", d.upgradingVersionId);
            progress.put("progress", d.upgradingVersionId == 0 ? 100 : 0);
            return progress;
        });

        // The app has sent the firmware to the device itself: the device now runs that version.
        server.route("/v1/device/upgrade/confirmSuccess", request -> {
            Store.Device d = visible(store, request);
            d.deviceVersionId = offered(store, d, request.requireInt("deviceVersionId")).deviceVersionId;
            d.upgradingVersionId = 0;
            return null;
        });

        // The caller's one house (houseId 1) and its rooms, as RoomBean/HousesEntity/RoomsEntity.
        server.route("/v1/user/room/list", request -> {
            List<Map<String, Object>> rooms = new ArrayList<>();
            for (Store.Room r : store.rooms) {
                if (r.userId.equals(request.account().userId)) {
                    Map<String, Object> room = new LinkedHashMap<>();
                    room.put("roomId", r.roomId);
                    room.put("roomName", r.roomName);
                    rooms.add(room);
                }
            }
            Map<String, Object> house = new LinkedHashMap<>();
            house.put("houseId", 1);
            house.put("houseName", "我的家");
            house.put("rooms", rooms);
            List<Object> houses = new ArrayList<>();
            houses.add(house);
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("houses", houses);
            List<Object> list = new ArrayList<>();
            list.add(bean);
            return list;
        });

        server.route("/v1/user/room/add", request -> {
            Store.Room r = new Store.Room();
            int max = 0;
            for (Store.Room other : store.rooms) {
                max = Math.max(max, other.roomId);
            }
            r.roomId = max + 1;
            r.roomName = request.require("roomName");
            r.userId = request.account().userId;
            store.rooms.add(r);
            return String.valueOf(r.roomId);
        });

        server.route("/v1/user/room/delete", request -> {
            Store.Room r = ownRoom(store, request, request.requireInt("roomId"));
            for (Store.Device d : store.devices) {
                if (d.roomId == r.roomId) {
                    throw new ApiException(ROOM_IN_USE, "房间内还有设备，不能删除");
                }
            }
            store.rooms.remove(r);
            return null;
        });
    }

    /** The device named by "deviceId" when the caller owns it or it is shared with the caller. */
    private static Store.Device visible(Store store, Request request) {
        Store.Device d = store.device(request.require("deviceId"));
        String userId = request.account().userId;
        if (d == null || !(d.ownerUserId.equals(userId) || d.sharedUserIds.contains(userId))) {
            throw new ApiException(NO_DEVICE, "设备不存在");
        }
        return d;
    }

    private static Store.Device owned(Store store, Request request) {
        Store.Device d = visible(store, request);
        if (!d.ownerUserId.equals(request.account().userId)) {
            throw new ApiException(NOT_OWNER, "只有设备主人可以操作");
        }
        return d;
    }

    private static Store.Room ownRoom(Store store, Request request, int roomId) {
        Store.Room r = store.room(roomId);
        if (r == null || !r.userId.equals(request.account().userId)) {
            throw new ApiException(ApiException.BAD_PARAMETER, "房间不存在");
        }
        return r;
    }

    private static Store.Firmware offered(Store store, Store.Device d, int deviceVersionId) {
        Store.Firmware f = store.firmware(d.productId);
        if (f == null || f.deviceVersionId != deviceVersionId) {
            throw new ApiException(ApiException.BAD_PARAMETER, "固件版本不存在");
        }
        return f;
    }

    /** A device as DeviceBean reads it, with its name and room's name. */
    static Map<String, Object> device(Store store, Store.Device d) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("deviceId", d.deviceId);
        bean.put("deviceName", d.deviceName);
        bean.put("macAddress", d.macAddress);
        bean.put("productCode", d.productCode);
        bean.put("productId", d.productId);
        bean.put("moduleId", d.moduleId);
        bean.put("roomId", d.roomId);
        Store.Room room = store.room(d.roomId);
        bean.put("roomName", room == null ? null : room.roomName);
        bean.put("deviceVersionId", d.deviceVersionId);
        return bean;
    }
}
