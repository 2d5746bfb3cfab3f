/*
 * Stand-in for the maker's HTTP library (not served by any registry): sends a GET for path under the
 * base URL and reads the answer {"code": .., "message": .., "data": ..} with the app's Gson, data as
 * type. The callback runs on okhttp's thread.
 */
package net.http.client.core.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

import call.ApiCall;
import lib.net.http.api.core.HttpManager;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class HttpApi {

    public static <T> ApiCall request(String path, Class<T> type, ApiCall.Callback<T> callback) {
        Call call = HttpManager.getClient().newCall(new Request.Builder().url(HttpManager.url(path)).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onResult(-1, e.getMessage(), null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                if (callback == null) {
                    return;
                }
                if (!response.isSuccessful()) {
                    callback.onResult(-1, "HTTP " + response.code(), null);
                    return;
                }
                Gson gson = HttpManager.getConfig().getGson();
                JsonObject answer = gson.fromJson(body, JsonObject.class);
                JsonElement data = answer.get("data");
                callback.onResult(answer.get("code").getAsInt(),
                        answer.has("message") ? answer.get("message").getAsString() : null,
                        data == null || data.isJsonNull() ? null : gson.fromJson(data, type));
            }
        });
        return new ApiCall();
    }
}
