/*
 * Stand-in for the maker's update API (not served by any registry): asks the update service for the
 * newest release of an app on a channel.
 */
package lib.common.data.remote.api;

import call.ApiCall;
import net.http.client.core.api.HttpApi;

public class UpdateApi {

    public static ApiCall checkUpdate(int channel, int appId, int platform, ApiCall.Callback<UpdateResponse> callback) {
        return HttpApi.request("api/os/app_entity/checkUpdate?channel=" + channel + "&appId=" + appId
                + "&platform=" + platform, UpdateResponse.class, callback);
    }
}
