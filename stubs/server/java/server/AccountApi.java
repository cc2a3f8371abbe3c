// Stand-in for the app's cloud API (stubs/server): the account and user paths that the maker's login SDK and
// UserAPIService call. The login SDK's paths are not in the app's sources; they are fixed here:
//   POST /v1/account/login (account, password)  -> {accessToken, refreshToken, expiresIn, userId}
//   POST /v1/account/logout                     -> null, the token is forgotten (later calls with it: 100010101)
// A login ends the account's older tokens: calls with them get LOGGED_IN_ELSEWHERE ("on another phone").
//   POST /v1/account/password/update (oldPassword, password) -> null; a wrong old password is refused
//   POST /v1/account/bind/checkPassword (password)  -> null; a wrong password is refused
//   GET  /v1/account/bind/getVeriCode (account)     -> null; "sends" a code to that number: kept per number
//                                                   (SettingsApi.Data.codes) and printed ("SERVER SMS …")
//   POST /v1/account/bind/setAccount (account, code, [password]) -> true; the number becomes the account's phone
//   GET  /v1/user/get                           -> the user (bean/User.java's keys)
//   POST /v1/user/update                        -> null; stores the fields sent
//   POST /v1/user/uploadAvatar (multipart "avatar") -> the avatar's URL on this server
//   GET  /v1/app/location/get (ip, type "ip")    -> {province, city, address}: the seed's "location" (this
//                                                   stand-in has no IP database; every client is there)
package server;

import java.util.LinkedHashMap;
import java.util.Map;

final class AccountApi {

    static final int WRONG_PASSWORD = 100010200;
    static final int NO_ACCOUNT = 100010201;
    /** The app's "logged in on another phone" code (FailureHandle shows a dialog and logs out). */
    static final int LOGGED_IN_ELSEWHERE = 100021006;
    static final int WRONG_CODE = 100021501;
    static final int PHONE_TAKEN = 100021502;

    private AccountApi() {
    }

    static void register(final CloudServer server) {
        final Store store = server.store();

        server.openRoute("/v1/account/login", request -> {
            Store.Account account = store.accountByName(request.require("account"));
            if (account == null) {
                throw new ApiException(NO_ACCOUNT, "账号不存在");
            }
            String password = request.param("password");
            if (password == null || !Store.passwordMatches(account, password)) {
                throw new ApiException(WRONG_PASSWORD, "账号或密码错误");
            }
            store.endTokens(account, LOGGED_IN_ELSEWHERE);
            return store.issueToken(account);
        });

        server.route("/v1/account/password/update", request -> {
            Store.Account a = request.account();
            if (!Store.passwordMatches(a, request.require("oldPassword"))) {
                throw new ApiException(WRONG_PASSWORD, "原密码错误");
            }
            a.password = request.require("password");
            return null;
        });

        server.route("/v1/account/bind/checkPassword", request -> {
            if (!Store.passwordMatches(request.account(), request.require("password"))) {
                throw new ApiException(WRONG_PASSWORD, "密码错误");
            }
            return null;
        });

        server.route("/v1/account/bind/getVeriCode", request -> {
            String phone = request.require("account");
            if (store.accountByName(phone) != null) {
                throw new ApiException(PHONE_TAKEN, "该手机号已被注册");
            }
            // Six digits from the number and the code sent before: the same on every start, so a scripted run can
            // type it; a new request to the number gets a new code.
            Map<String, String> codes = SettingsApi.data(store).codes;
            String code = String.format("%06d", Math.floorMod((phone + codes.get(phone)).hashCode(), 1000000));
            codes.put(phone, code);
            System.out.println("SERVER SMS " + phone + " 验证码 " + code);
            return null;
        });

        server.route("/v1/account/bind/setAccount", request -> {
            String phone = request.require("account");
            Map<String, String> codes = SettingsApi.data(store).codes;
            if (!request.require("code").equals(codes.get(phone))) {
                throw new ApiException(WRONG_CODE, "验证码错误");
            }
            if (store.accountByName(phone) != null) {
                throw new ApiException(PHONE_TAKEN, "该手机号已被注册");
            }
            codes.remove(phone);
            Store.Account a = request.account();
            a.phone = phone;
            String password = request.param("password");
            if (password != null && !password.isEmpty()) {
                a.password = password;
            }
            return true;
        });

        server.route("/v1/account/logout", request -> {
            String token = request.param("accessToken");
            store.forgetToken(token != null && !token.isEmpty() ? token : request.authorization);
            return null;
        });

        server.route("/v1/user/get", request -> user(server, request.account()));

        server.route("/v1/user/update", request -> {
            Store.Account a = request.account();
            Map<String, String> p = request.params;
            if (p.containsKey("userName")) a.userName = p.get("userName");
            if (p.containsKey("phone")) a.phone = p.get("phone");
            if (p.containsKey("email")) a.email = p.get("email");
            if (p.containsKey("sex")) a.sex = request.requireInt("sex");
            if (p.containsKey("birthday")) a.birthday = p.get("birthday");
            if (p.containsKey("avatar")) a.avatar = p.get("avatar");
            if (p.containsKey("city")) a.city = p.get("city");
            if (p.containsKey("height")) a.height = String.valueOf((int) number(request, "height"));
            // The app sends kilograms x 1000 (UserModelImpl.modifyUser) and shows the stored value as kg.
            if (p.containsKey("weight")) a.weight = String.valueOf((int) (number(request, "weight") / 1000));
            return null;
        });

        server.route("/v1/user/uploadAvatar", request -> {
            byte[] avatar = request.files.get("avatar");
            if (avatar == null || avatar.length == 0) {
                throw new ApiException(ApiException.BAD_PARAMETER, "缺少参数avatar");
            }
            Store.Account a = request.account();
            a.avatar = store.putFile("avatar-" + a.userId, avatar);
            return server.url(a.avatar);
        });

        registerLocation(server);
    }

    private static void registerLocation(final CloudServer server) {
        final Store store = server.store();
        server.openRoute("/v1/app/location/get", request -> {
            String type = request.param("type");
            if (type != null && !type.isEmpty() && !"ip".equals(type)) {
                throw new ApiException(ApiException.BAD_PARAMETER, "不支持的定位方式" + type);
            }
            Map<String, Object> location = new LinkedHashMap<>();
            location.put("province", store.location.province);
            location.put("city", store.location.city);
            location.put("address", store.location.address);
            return location;
        });
    }

    private static double number(Request request, String name) {
        try {
            return Double.parseDouble(request.require(name).trim());
        } catch (NumberFormatException e) {
            throw new ApiException(ApiException.BAD_PARAMETER, "参数" + name + "不是数字");
        }
    }

    static Map<String, Object> user(CloudServer server, Store.Account a) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userId", a.userId);
        user.put("userName", a.userName);
        user.put("phone", a.phone);
        user.put("email", a.email);
        user.put("sex", a.sex);
        user.put("birthday", a.birthday);
        user.put("avatar", server.url(a.avatar));
        user.put("city", a.city);
        user.put("height", a.height);
        user.put("weight", a.weight);
        return user;
    }
}
