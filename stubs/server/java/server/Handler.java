// Stand-in for the app's cloud API (stubs/server): one path's work. What it returns becomes "data" of the
// envelope {"code":0,"msg":"ok","data":...}; throwing ApiException answers that code instead.
package server;

public interface Handler {
    Object handle(Request request);
}
