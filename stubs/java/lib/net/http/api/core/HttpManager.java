/*
 * Stand-in for the maker's HTTP library (not served by any registry): keeps the app's HttpConfig and
 * one okhttp client. The system property http.api.baseUrl, when set, replaces the configured base URL
 * (the README's start command and the tests point it at the update service stand-in on this machine).
 */
package lib.net.http.api.core;

import okhttp3.OkHttpClient;

public class HttpManager {
    public static final String BASE_URL_PROPERTY = "http.api.baseUrl";
    private static final OkHttpClient client = new OkHttpClient();
    private static HttpConfig config;

    public static void init(HttpConfig httpConfig) {
        config = httpConfig;
    }

    public static HttpConfig getConfig() {
        return config;
    }

    public static OkHttpClient getClient() {
        return client;
    }

    /** The base URL joined with path, then the extra parameter. */
    public static String url(String path) {
        String url = System.getProperty(BASE_URL_PROPERTY, config.getBaseUrl()) + path;
        String extra = config.getExtraParam();
        if (extra == null || extra.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + extra;
    }
}
