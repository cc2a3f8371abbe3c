package com.calsalio.hetloginbizsdk.constant;

/**
 * Every cloud path the login SDK calls, in one place.
 */
public final class HetLoginUrls {
    /** POST account, password (Base64 of the MD5) → {accessToken, refreshToken, expiresIn, userId}. */
    public static final String LOGIN = "/v1/account/login";
    /** POST accessToken → nothing; the cloud forgets the token. */
    public static final String LOGOUT = "/v1/account/logout";
    /** GET → the signed-in user. */
    public static final String USER_GET = "/v1/user/get";
    /** POST the profile fields to change → nothing. */
    public static final String USER_UPDATE = "/v1/user/update";
    /** POST multipart "avatar" → the avatar's URL. */
    public static final String USER_UPLOAD_AVATAR = "/v1/user/uploadAvatar";
    /** GET ip, type ("ip") → where the client is. */
    public static final String LOCATION_GET = "/v1/app/location/get";

    private HetLoginUrls() {
    }
}
