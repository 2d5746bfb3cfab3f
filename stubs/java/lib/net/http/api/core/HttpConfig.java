/*
 * Stand-in for the maker's HTTP library (not served by any registry): what the app hands to
 * HttpManager.init.
 */
package lib.net.http.api.core;

import com.google.gson.Gson;

public abstract class HttpConfig {
    public abstract Gson getGson();

    /** Query text added to every request, "" for none. */
    public abstract String getExtraParam();

    public abstract String getBaseUrl();
}
