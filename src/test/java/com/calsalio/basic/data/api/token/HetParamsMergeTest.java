package com.calsalio.basic.data.api.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.AuthModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The parameters a model sends: what it added, plus the token and timestamp only when asked for. */
@RunWith(RobolectricTestRunner.class)
public class HetParamsMergeTest {

    @Before
    public void setUp() {
        AppDelegate.init(RuntimeEnvironment.getApplication());
        TokenManager.getInstance().clear();
    }

    @After
    public void tearDown() {
        TokenManager.getInstance().clear();
    }

    private static Map<String, String> build(boolean token, boolean time, boolean sign) {
        return new HetParamsMerge()
                .add("studentDataId", "7")
                .setPath("/v1/app/campus/parent/getChildrenHealthData")
                .isHttps(true)
                .sign(sign)
                .accessToken(token)
                .timeStamp(time)
                .getParams();
    }

    @Test
    public void tokenAndTimestampAreAddedOnlyWhenAskedFor() {
        AuthModel auth = new AuthModel();
        auth.setAccessToken("token-abc");
        TokenManager.getInstance().setAuthModel(auth);
        assertTrue(TokenManager.getInstance().isLogin());

        Map<String, String> asked = build(true, true, false);
        assertEquals("7", asked.get("studentDataId"));
        assertEquals("token-abc", asked.get(HetParamsMerge.ACCESS_TOKEN));
        long stamp = Long.parseLong(asked.get(HetParamsMerge.TIMESTAMP));
        assertTrue(Math.abs(System.currentTimeMillis() - stamp) < 60_000);
        assertFalse(asked.containsKey(HetParamsMerge.SIGN));

        Map<String, String> plain = build(false, false, false);
        assertEquals(1, plain.size());
        assertEquals("7", plain.get("studentDataId"));
    }

    @Test
    public void signedOutSendsNoTokenAndSignCoversTheOtherParameters() throws Exception {
        assertFalse(TokenManager.getInstance().isLogin());
        Map<String, String> params = build(true, false, true);
        assertFalse(params.containsKey(HetParamsMerge.ACCESS_TOKEN));
        assertEquals(md5("/v1/app/campus/parent/getChildrenHealthData?studentDataId=7"),
                params.get(HetParamsMerge.SIGN));
    }

    private static String md5(String text) throws Exception {
        byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new java.math.BigInteger(1, digest));
    }

    @Test
    public void theTokenOutlivesTheManagerThroughThePreferences() {
        AuthModel auth = new AuthModel();
        auth.setAccessToken("kept");
        TokenManager.getInstance().setAuthModel(auth);
        String stored = com.calsalio.basic.utils.SharePreferencesUtil.getString(
                RuntimeEnvironment.getApplication(), TokenManager.KEY_AUTH_MODEL);
        assertTrue(stored.contains("kept"));
        TokenManager.getInstance().clear();
        assertFalse(TokenManager.getInstance().isLogin());
    }
}
