/*
 * Sets up the app process. AutoSize is initialized in every process, but the rest runs only in the
 * main process: screen scaling settings, the static instance, the storage directory, the thread
 * manager, the first ADB connection and the HTTP layer with apiConfig.
 */
package com.rallevel.byd.adbtool;

import android.app.Application;

import com.rallevel.byd.adbtool.adb.AdbManager;
import com.rallevel.byd.adbtool.util2.StorageConfig;
import com.rallevel.byd.adbtool.util2.ThreadManager;
import com.rallevel.byd.adbtool.util.AppUtils;
import com.google.gson.Gson;

import java.io.File;

import lib.net.http.api.core.HttpConfig;
import lib.net.http.api.core.HttpManager;
import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;

public class AppEx extends Application {
    /**
     * This is set only in the main process, so getInstance returns null in any other process.
     */
    private static AppEx instance;
    private final HttpConfig apiConfig = new HttpConfig() {
        @Override
        public Gson getGson() {
            // A new Gson is made on every call.
            return new Gson();
        }

        @Override
        public String getExtraParam() {
            return "";
        }

        @Override
        public String getBaseUrl() {
            return "https://api.example/";
        }
    };

    public static AppEx getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AutoSize.initCompatMultiProcess(this);
        // only initialize in the main process
        if (getPackageName().equals(AppUtils.getCurrentProcessName(this))) {
            // Scaling is keyed to height, with a design height of 540 dp.
            AutoSizeConfig.getInstance().setBaseOnWidth(false).setUseDeviceSize(true).setDesignHeightInDp(540);
            instance = this;
            new File(StorageConfig.ROOT_PATH).mkdirs();
            ThreadManager.getInstance().init();
            // The ADB connection starts here, before any activity exists. MainActivity later
            // retries with connect(false).
            AdbManager.getInstance().connect(true);
            HttpManager.init(this.apiConfig);
        }
    }
}
