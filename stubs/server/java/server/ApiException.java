// Stand-in for the app's cloud API (stubs/server): a refusal that the server answers as the envelope
// {"code": code, "msg": msg, "data": null} with HTTP 200, the way the app's ApiResult reads errors.
package server;

public class ApiException extends RuntimeException {

    /** The app's own "accessToken invalid" code (FailureHandle logs out silently on it). */
    public static final int TOKEN_INVALID = 100010101;
    public static final int NOT_FOUND = 404;
    public static final int BAD_PARAMETER = 400;

    public final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
