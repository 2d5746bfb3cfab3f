/*
 * Builds the request that adds one to an app entity's download count, placing the numeric id into
 * the path template.
 */
package com.rallevel.byd.adbtool.api;

import net.http.client.core.api.HttpApi;

import call.ApiCall;

public class AppEntityApi {
    /**
     * 应用下载次数
     */
    public static ApiCall addDownCount(long id) {
        return HttpApi.request("api/os/app_entity/addDownCount/[ID]".replace("[ID]", id + ""), Object.class, null);
    }
}
