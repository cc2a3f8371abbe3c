// Stand-in for the bracelet relay the app's bracelet service (fentania.android.web) posts to at
// <net environment>/v1/app/campus/ilovi/bracelet?appid&signature&timestamp&nonce&MPID&OpenID with a JSON body
// {action, serviceaction, paramlist}. The signature must be sha1 of timestamp, nonce and the shared token sorted and
// joined; OpenID is the signed-in parent's access token. Replies in the relay's own shape
// {status:"1", result:{resultcode:"000", ...}} (status "0" when refused): action_lapp_getaccount → account (the
// parent's phone), action_devicelist {account} → devicelist [{device_id, mac}] of the parent's bracelets,
// action_weixindatasync {account, device_id, data} keeps what the bracelet sent and answers resp (base64 of the
// byte 0, received). A bracelet's data: steps (4 bytes), temperature in hundredths of a degree (2 bytes), battery
// level 0..3 (1 byte), big-endian; kept as DeviceDataApi readings and in the record of the child wearing it.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BraceletRelay {

    private BraceletRelay() {
    }

    static void register(final CloudServer server) {
        final Store store = server.store();
        final DeviceDataApi.Data data = store.area("deviceData", DeviceDataApi.Data.class);
        server.pageRoute(CampusApi.C + "ilovi/bracelet", request -> {
            Map<String, Object> result = new LinkedHashMap<>();
            Store.Account account = store.accountByToken(request.param("OpenID"));
            JsonObject body = new JsonParser().parse(new String(request.body, StandardCharsets.UTF_8)).getAsJsonObject();
            String action = body.has("serviceaction") ? body.get("serviceaction").getAsString() : body.get("action").getAsString();
            JsonObject params = body.has("paramlist") ? body.getAsJsonObject("paramlist") : new JsonObject();
            if (account == null || !signed(request, data.relayToken)
                    || params.has("account") && !account.phone.equals(params.get("account").getAsString())) {
                return reply("0", "101", result);
            }
            if (action.equals("action_lapp_getaccount")) {
                result.put("account", account.phone);
            } else if (action.equals("action_devicelist")) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Store.Device d : store.devices) {
                    if (d.ownerUserId.equals(account.userId)
                            && DeviceDataApi.BRACELET.equals(DeviceDataApi.link(data, d.deviceId).bindType)) {
                        Map<String, Object> one = new LinkedHashMap<>();
                        one.put("device_id", d.deviceId);
                        one.put("mac", d.macAddress);
                        list.add(one);
                    }
                }
                result.put("devicelist", list);
            } else if (action.equals("action_weixindatasync")) {
                Store.Device d = store.device(params.get("device_id").getAsString());
                byte[] sent = Base64.getDecoder().decode(params.get("data").getAsString());
                if (d == null || !d.ownerUserId.equals(account.userId) || sent.length < 7) {
                    return reply("1", "102", result);
                }
                DeviceDataApi.Link link = DeviceDataApi.link(data, d.deviceId);
                DeviceDataApi.Reading r = new DeviceDataApi.Reading();
                r.deviceId = d.deviceId;
                r.studentDataId = link.studentDataId;
                r.time = LocalDateTime.now().format(DeviceDataApi.TIME);
                r.steps = (sent[0] & 0xff) << 24 | (sent[1] & 0xff) << 16 | (sent[2] & 0xff) << 8 | sent[3] & 0xff;
                r.temperature = ((sent[4] & 0xff) << 8 | sent[5] & 0xff) / 100.0;
                // The bracelet counts the day's steps: the child's record gets the steps since its last upload that day.
                int before = 0;
                for (DeviceDataApi.Reading earlier : data.readings) {
                    if (earlier.deviceId.equals(r.deviceId) && earlier.time.startsWith(r.time.substring(0, 10))) {
                        before = earlier.steps;
                    }
                }
                data.readings.add(r);
                LocalDateTime now = LocalDateTime.parse(r.time, DeviceDataApi.TIME);
                if (r.steps > before) {
                    RecordApi.add(store, r.studentDataId, now.toLocalDate(), r.time.substring(11, 16), 1, r.steps - before);
                }
                RecordApi.add(store, r.studentDataId, now.toLocalDate(), r.time.substring(11, 16), 2, r.temperature);
                link.power = sent[6];
                result.put("resp", Base64.getEncoder().encodeToString(new byte[]{0}));
            } else {
                return reply("1", "103", result);
            }
            return reply("1", "000", result);
        });
    }

    private static String reply(String status, String code, Map<String, Object> result) {
        result.put("resultcode", code);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("result", result);
        return new com.google.gson.Gson().toJson(reply);
    }

    /** signature = sha1 (lower-case hex) of timestamp, nonce and token, sorted as strings and joined. */
    static boolean signed(Request request, String token) {
        String timestamp = request.param("timestamp");
        String nonce = request.param("nonce");
        String signature = request.param("signature");
        if (timestamp == null || nonce == null || signature == null) {
            return false;
        }
        String[] parts = {timestamp, nonce, token};
        Arrays.sort(parts);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(String.join("", parts).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equals(signature);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
