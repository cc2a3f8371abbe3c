package com.calsalio.basic.constact;

/**
 * The cloud's origin. There is one setting: the app's preference "net_environment" (file "clife_info"), which
 * defaults to {@link #RELEASE_HOST}. The release host is the cloud service on this machine, at 127.0.0.1 on the
 * port given by the system property "campus.server.port" (18080 when unset).
 */
public class AppGlobalHost {
    public static final String SERVER_PORT_PROPERTY = "campus.server.port";
    public static final int DEFAULT_SERVER_PORT = 18080;

    public static final String RELEASE_HOST = "http://127.0.0.1:" + serverPort();

    private AppGlobalHost() {
    }

    private static int serverPort() {
        String value = System.getProperty(SERVER_PORT_PROPERTY);
        if (value != null) {
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException ignored) {
                // falls back to the default port
            }
        }
        return DEFAULT_SERVER_PORT;
    }
}
