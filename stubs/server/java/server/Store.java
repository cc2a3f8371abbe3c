// Stand-in for the app's cloud API (stubs/server): what the cloud keeps, in memory. It starts from the seed
// (stubs/server/seed.json: a school with classes, parent accounts, children with bracelet card numbers, the
// start-page advert, the images and pages the server serves) and keeps what the app sends, so later reads see it.
// Field names of the seed are the JSON keys of the app's beans where a bean reads them.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    public static class School {
        public String schoolId;
        public String schoolName;
        public List<SchoolClass> classes = new ArrayList<>();
    }

    public static class SchoolClass {
        public String classId;
        public String className;
        public String gradeId;
        public String gradeName;
    }

    public static class Account {
        public String userId;
        public String phone;
        public String email;
        /** Plain text in the seed; the app sends Base64(MD5(password)), kept in that form once changed. */
        public String password;
        public String userName;
        public int sex;
        public String birthday;
        /** A path this server serves ("/files/…") or a full URL. */
        public String avatar;
        public String city;
        /** Centimetres, as an integer string. */
        public String height;
        /** Kilograms, as an integer string (the app sends updates in grams). */
        public String weight;
    }

    /** A parent bound to a child; ifInvite "1" when the parent was invited by the child's first parent. */
    public static class Binding {
        public String userId;
        public String ifInvite = "0";
    }

    public static class Child {
        public int studentDataId;
        public String studentName;
        public int sex;
        public String birthday;
        public String classId;
        public String braceletCardNo;
        public String healthCardNo;
        public String idCardNo;
        public String avatar;
        public int healthGrowthIndex;
        public List<Binding> parents = new ArrayList<>();
    }

    public static class StartPage {
        public int dataId;
        public int stayTime;
        public String photoAddress;
        public int contentType;
        public String contentDetail;
    }

    /** A plain-colour PNG the server makes at start and serves under /files/{name}. */
    public static class Image {
        public String name;
        public int width;
        public int height;
        public String color;
    }

    /** An HTML page served under /pages/{name}. */
    public static class Page {
        public String name;
        public String title;
        public String body;
    }

    /** A published version of an app or H5 package (upgrade/get): the keys of the app's Version bean. */
    public static class AppVersion {
        public String appSign;
        public int appType;
        public int mainVersion;
        public String externalVersion;
        public String releaseNote;
        /** The package's address: a path this server serves ("/files/…") or a full URL; may be empty. */
        public String url;
        public String fileMd5;
        public int status;
        /** The APK the server makes (apkSize bytes) and serves under /files/{apkFile}; an empty fileMd5 is its MD5. */
        public String apkFile;
        public int apkSize;
        /** Offered only to these users (a release to testers); empty: to everyone. */
        public List<String> userIds = new ArrayList<>();
    }

    /** Where the clients are: the answer to a location lookup by IP. */
    public static class Location {
        public String province;
        public String city;
        public String address;
    }

    public static class StoredFile {
        public final String contentType;
        public final byte[] bytes;

        public StoredFile(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A device bound in the cloud (DeviceBean's keys), its owner and the users it is shared with. */
    public static class Device {
        public String deviceId;
        public String deviceName;
        public String macAddress;
        public String productCode;
        public int productId;
        /** 1: a Bluetooth device. */
        public int moduleId;
        public int roomId;
        public String ownerUserId;
        public List<String> sharedUserIds = new ArrayList<>();
        /** The firmware version it runs (Firmware.deviceVersionId). */
        public int deviceVersionId;
        /** The version the app confirmed to upgrade to (upgrade/confirm), 0 when none. */
        public int upgradingVersionId;
    }

    /** A room of a user's house (one house per user, houseId 1). */
    public static class Room {
        public int roomId;
        public String roomName;
        public String userId;
    }

    /** The newest firmware of a product: the MCU file is served under /files/{mcuFile}. */
    public static class Firmware {
        public int productId;
        public int deviceVersionId;
        public int deviceBleFirmId;
        /** "MCU(BLE)", e.g. "1.2(3.4)". */
        public String newDeviceVersion;
        public String mcuFile;
        /** Length of the MCU file the server makes (bytes 0, 1, 2, ... 255, 0, ...). */
        public int mcuSize;
    }

    private static class Seed {
        List<Device> devices = new ArrayList<>();
        List<Room> rooms = new ArrayList<>();
        List<Firmware> firmwares = new ArrayList<>();
        School school;
        List<Account> accounts = new ArrayList<>();
        List<Child> students = new ArrayList<>();
        List<StartPage> startPages = new ArrayList<>();
        List<Image> images = new ArrayList<>();
        List<Page> pages = new ArrayList<>();
        List<AppVersion> appVersions = new ArrayList<>();
        Location location;
    }

    public final School school;
    public final List<Account> accounts;
    public final List<Child> children;
    public final List<StartPage> startPages;
    public final List<Page> pages;
    /** The latest published version of each app sign and type. */
    public final List<AppVersion> appVersions;
    public final Location location;
    public final List<Device> devices;
    public final List<Room> rooms;
    public final List<Firmware> firmwares;
    /** Served under /files/{name}: seeded images and uploads. */
    public final Map<String, StoredFile> files = new HashMap<>();
    /** Taps on each start-page advert (setStartPageCount), by dataId. */
    public final Map<Integer, Integer> startPageCounts = new HashMap<>();
    /** Each area's own data (an API class's nested Data), read once from the seed's key of that name. */
    private final Map<String, Object> areas = new HashMap<>();
    private final JsonObject seedTree;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    /** Tokens ended by the cloud, with the code a call using one gets. */
    private final Map<String, Integer> endedTokens = new HashMap<>();
    private int uploads;

    public Store(Reader seedJson) {
        seedTree = new JsonParser().parse(seedJson).getAsJsonObject();
        Seed seed = new Gson().fromJson(seedTree, Seed.class);
        school = seed.school != null ? seed.school : new School();
        accounts = seed.accounts;
        children = seed.students;
        startPages = seed.startPages;
        pages = seed.pages;
        appVersions = seed.appVersions;
        location = seed.location != null ? seed.location : new Location();
        devices = seed.devices;
        rooms = seed.rooms;
        firmwares = seed.firmwares;
        for (Firmware f : firmwares) {
            byte[] bytes = new byte[f.mcuSize];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) i;
            }
            files.put(f.mcuFile, new StoredFile("application/octet-stream", bytes));
        }
        for (Image image : seed.images) {
            files.put(image.name, new StoredFile("image/png", Png.plain(image.width, image.height, image.color)));
        }
    }

    /**
     * The data of one area of the cloud (HomeApi's, RecordApi's, …): the seed's object under key read into type
     * once, then kept and changed in place, so what the app posts is read back.
     */
    public <T> T area(String key, Class<T> type) {
        Object data = areas.get(key);
        if (data == null) {
            JsonElement seeded = seedTree.get(key);
            data = new Gson().fromJson(seeded == null ? new JsonObject() : seeded, type);
            areas.put(key, data);
        }
        return type.cast(data);
    }

    /** "yyyy-MM-dd" of the day daysAgo days before today: seeded readings are kept relative to the day the server starts. */
    public static String day(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).toString();
    }

    /** The child of the parameter studentDataId, which must be bound to the signed-in parent. */
    public Child child(Request request) {
        String sid = request.require("studentDataId");
        for (Child c : childrenOf(request.account())) {
            if (String.valueOf(c.studentDataId).equals(sid.trim())) {
                return c;
            }
        }
        throw new ApiException(ApiException.BAD_PARAMETER, "学生不存在: " + sid);
    }

    /**
     * The page the request asks for (pageIndex from 1, pageRows; all rows when pageRows is absent) as
     * BaseListData {pager, list}.
     */
    public static Map<String, Object> page(List<?> all, Request request) {
        String index = request.param("pageIndex");
        String rows = request.param("pageRows");
        int pageIndex = index == null || index.isEmpty() ? 1 : Math.max(1, Integer.parseInt(index.trim()));
        int pageRows = rows == null || rows.isEmpty() ? Math.max(1, all.size()) : Math.max(1, Integer.parseInt(rows.trim()));
        int from = Math.min(all.size(), (pageIndex - 1) * pageRows);
        int to = Math.min(all.size(), from + pageRows);
        int totalPages = (all.size() + pageRows - 1) / pageRows;
        Map<String, Object> pager = new LinkedHashMap<>();
        pager.put("pageIndex", pageIndex);
        pager.put("pageRows", pageRows);
        pager.put("defaultPageRows", pageRows);
        pager.put("pageStartRowl", from);
        pager.put("pageEndRow", Math.max(from, to - 1));
        pager.put("totalRows", all.size());
        pager.put("currPageRows", to - from);
        pager.put("totalPages", totalPages);
        pager.put("hasPrevPage", pageIndex > 1);
        pager.put("hasNextPage", pageIndex < totalPages);
        pager.put("paged", true);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pager", pager);
        data.put("list", new ArrayList<>(all.subList(from, to)));
        return data;
    }

    public Account accountByName(String account) {
        for (Account a : accounts) {
            if (account.equals(a.phone) || account.equals(a.email)) {
                return a;
            }
        }
        return null;
    }

    public Account accountById(String userId) {
        for (Account a : accounts) {
            if (a.userId.equals(userId)) {
                return a;
            }
        }
        return null;
    }

    /** The password as the app sends it (Base64 of its MD5) or, for hand-made calls, in plain text. */
    public static boolean passwordMatches(Account account, String sent) {
        return sent.equals(account.password) || sent.equals(encrypt(account.password));
    }

    /** Base64(MD5(UTF-8 bytes)) without a line break: how the app encrypts a password. */
    public static String encrypt(String password) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(md5);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new access token (and refresh token) for the account. */
    public Map<String, Object> issueToken(Account account) {
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        String refreshToken = UUID.randomUUID().toString().replace("-", "");
        tokens.put(accessToken, account.userId);
        refreshTokens.put(refreshToken, account.userId);
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("accessToken", accessToken);
        token.put("refreshToken", refreshToken);
        token.put("expiresIn", 30L * 24 * 3600);
        token.put("userId", account.userId);
        return token;
    }

    /** The account a token was issued to, or null when it is unknown or was forgotten. */
    public Account accountByToken(String token) {
        String userId = token == null ? null : tokens.get(token);
        return userId == null ? null : accountById(userId);
    }

    public void forgetToken(String token) {
        tokens.remove(token);
    }

    /** Ends every token of the account: a call with one gets code. */
    public void endTokens(Account account, int code) {
        for (java.util.Iterator<Map.Entry<String, String>> i = tokens.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry<String, String> t = i.next();
            if (t.getValue().equals(account.userId)) {
                endedTokens.put(t.getKey(), code);
                i.remove();
            }
        }
    }

    /** The code of a token the cloud ended, or null. */
    public Integer endedCode(String token) {
        return token == null ? null : endedTokens.get(token);
    }

    /** Keeps an upload under /files/ and answers the path it is served at. */
    public String putFile(String prefix, byte[] bytes) {
        String type = contentType(bytes);
        String name = prefix + "-" + (++uploads) + (type.equals("image/png") ? ".png"
                : type.equals("image/jpeg") ? ".jpg" : ".bin");
        files.put(name, new StoredFile(type, bytes));
        return "/files/" + name;
    }

    private static String contentType(byte[] b) {
        if (b.length >= 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "image/png";
        }
        if (b.length >= 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    public List<Child> childrenOf(Account account) {
        List<Child> list = new ArrayList<>();
        for (Child c : children) {
            if (binding(c, account) != null) {
                list.add(c);
            }
        }
        return list;
    }

    public Binding binding(Child child, Account account) {
        for (Binding b : child.parents) {
            if (b.userId.equals(account.userId)) {
                return b;
            }
        }
        return null;
    }

    public SchoolClass schoolClass(String classId) {
        for (SchoolClass c : school.classes) {
            if (c.classId.equals(classId)) {
                return c;
            }
        }
        return null;
    }

    /** 1 + the classmates with a higher health growth index. */
    public int rankInClass(Child child) {
        int rank = 1;
        for (Child c : children) {
            if (c != child && c.classId != null && c.classId.equals(child.classId)
                    && c.healthGrowthIndex > child.healthGrowthIndex) {
                rank++;
            }
        }
        return rank;
    }

    public StartPage startPage(int dataId) {
        for (StartPage p : startPages) {
            if (p.dataId == dataId) {
                return p;
            }
        }
        return null;
    }

    public AppVersion appVersion(String appSign, int appType) {
        for (AppVersion v : appVersions) {
            if (v.appType == appType && v.appSign != null && v.appSign.equals(appSign)) {
                return v;
            }
        }
        return null;
    }

    public Page page(String name) {
        for (Page p : pages) {
            if (p.name.equals(name)) {
                return p;
            }
        }
        return null;
    }

    public Device device(String deviceId) {
        for (Device d : devices) {
            if (d.deviceId.equals(deviceId)) {
                return d;
            }
        }
        return null;
    }

    public Room room(int roomId) {
        for (Room r : rooms) {
            if (r.roomId == roomId) {
                return r;
            }
        }
        return null;
    }

    public Firmware firmware(int productId) {
        for (Firmware f : firmwares) {
            if (f.productId == productId) {
                return f;
            }
        }
        return null;
    }
}
