package server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/** The cloud API's stand-in answered through Retrofit the way the app's services call it ("/" in @Path sent as %2F). */
public class CloudServerTest {

    interface Api {
        @GET("{path}")
        Call<JsonObject> get(@Path("path") String path, @QueryMap Map<String, String> params);

        @POST("{path}")
        Call<JsonObject> post(@Path("path") String path, @QueryMap Map<String, String> params);

        @FormUrlEncoded
        @POST("{path}")
        Call<JsonObject> form(@Path("path") String path, @FieldMap Map<String, String> fields);

        @Multipart
        @POST("{path}")
        Call<JsonObject> upload(@Path("path") String path, @Part List<MultipartBody.Part> parts);
    }

    private CloudServer server;
    private Api api;

    @Before
    public void start() {
        server = CloudServer.start(0);
        api = new Retrofit.Builder().baseUrl(server.origin() + "/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(Api.class);
    }

    @After
    public void stop() {
        server.stop();
    }

    private static Map<String, String> params(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    private String login() throws Exception {
        JsonObject reply = api.form("/v1/account/login",
                params("account", "13800001234", "password", Store.encrypt("123456"))).execute().body();
        assertEquals(0, reply.get("code").getAsInt());
        return reply.getAsJsonObject("data").get("accessToken").getAsString();
    }

    @Test
    public void loginGivesATokenThatOtherPathsNeed() throws Exception {
        String token = login();

        JsonObject user = api.get("/v1/user/get", params("accessToken", token)).execute().body();
        assertEquals(0, user.get("code").getAsInt());
        assertEquals("13800001234", user.getAsJsonObject("data").get("phone").getAsString());
        assertEquals(100010101, api.get("/v1/user/get", params()).execute().body().get("code").getAsInt());
        assertEquals(100010101, api.get("/v1/user/get", params("accessToken", "nope")).execute().body().get("code").getAsInt());

        JsonArray children = api.get("/v1/app/campus/parent/getBindStuInfo", params("accessToken", token))
                .execute().body().getAsJsonArray("data");
        assertEquals(2, children.size());
        assertEquals("88010001", children.get(0).getAsJsonObject().get("braceletCardNo").getAsString());
        // rank in class (key "name"): a classmate has a higher index
        assertEquals(2, children.get(0).getAsJsonObject().get("name").getAsInt());
        JsonObject school = api.get("/v1/app/campus/parent/getChildrenSchoolData", params("accessToken", token))
                .execute().body().getAsJsonObject("data");
        assertEquals("阳光实验小学", school.get("schoolName").getAsString());
        assertEquals("3001", school.get("studentId").getAsString());

        api.post("/v1/account/logout", params("accessToken", token)).execute();
        assertEquals(100010101, api.get("/v1/user/get", params("accessToken", token)).execute().body().get("code").getAsInt());
    }

    @Test
    public void wrongPasswordOrUnknownAccountIsRefused() throws Exception {
        JsonObject wrong = api.form("/v1/account/login",
                params("account", "13800001234", "password", Store.encrypt("654321"))).execute().body();
        assertEquals(100010200, wrong.get("code").getAsInt());
        assertEquals("账号或密码错误", wrong.get("msg").getAsString());
        assertTrue(wrong.get("data").isJsonNull());
        assertEquals(100010201, api.form("/v1/account/login", params("account", "13900000000", "password", "x"))
                .execute().body().get("code").getAsInt());
        // the plain password is accepted too
        assertEquals(0, api.post("/v1/account/login", params("account", "13800001234", "password", "123456"))
                .execute().body().get("code").getAsInt());
    }

    @Test
    public void pathsArePercentDecodedAndUnknownOnesAnswer404() throws Exception {
        Call<JsonObject> call = api.get("/v1/app/campus/startPage/getstartPageList", params());
        assertTrue(call.request().url().encodedPath().contains("%2F"));
        assertEquals(0, call.execute().body().get("code").getAsInt());
        assertEquals(404, api.get("/v1/app/cms//no/such", params()).execute().body().get("code").getAsInt());
    }

    @Test
    public void startPageAdvertIsServedAndTapsAreCounted() throws Exception {
        JsonObject bean = api.get("/v1/app/campus/startPage/getstartPageList", params()).execute().body().getAsJsonObject("data");
        int dataId = bean.get("dataId").getAsInt();
        assertEquals(0x89, fetch(bean.get("photoAddress").getAsString())[0] & 0xff);
        assertTrue(new String(fetch(bean.get("contentDetail").getAsString()), "UTF-8").contains("<html>"));

        api.post("/v1/app/campus/startPage/setStartPageCount", params("dataId", dataId + "")).execute();
        api.post("/v1/app/campus/startPage/setStartPageCount", params("dataId", dataId + "")).execute();
        assertEquals(2, server.startPageCount(dataId));
    }

    @Test
    public void updatesAndAvatarAreKept() throws Exception {
        String token = login();
        api.post("/v1/user/update", params("accessToken", token, "userName", "王妈妈", "weight", "55500")).execute();
        byte[] png = Png.plain(2, 2, "#000000");
        String url = api.upload("/v1/user/uploadAvatar", java.util.Arrays.asList(
                MultipartBody.Part.createFormData("accessToken", token),
                MultipartBody.Part.createFormData("avatar", "a.png", RequestBody.create(MediaType.parse("image/png"), png))))
                .execute().body().get("data").getAsString();
        assertArrayEquals(png, fetch(url));

        JsonObject user = api.get("/v1/user/get", params("accessToken", token)).execute().body().getAsJsonObject("data");
        assertEquals("王妈妈", user.get("userName").getAsString());
        assertEquals("55", user.get("weight").getAsString());
        assertEquals(url, user.get("avatar").getAsString());
    }

    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return Request.readAll(in);
        }
    }
}
