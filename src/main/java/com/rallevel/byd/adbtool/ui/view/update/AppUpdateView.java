/*
 * Settings page that shows the installed versions of two packages and checks a remote update
 * service for each. When a newer APK exists, it installs that APK over ADB. A click calls
 * UpdateApi.checkUpdate, and a higher remote version opens a dialog. The dialog's update action
 * installs an APK cached in Prefs under a per-package, per-version key, or downloads it first with
 * downloadApk, which stores the key and then offers installApk. A package broadcast receiver,
 * registered only while the view is attached, reruns onReady so the version labels follow
 * installs, replacements and removals.
 */
package com.rallevel.byd.adbtool.ui.view.update;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;

import com.rallevel.byd.adbtool.MainActivity;
import com.rallevel.byd.adbtool.MainActivityView;
import com.rallevel.byd.adbtool.adb.AdbManager;
import com.rallevel.byd.adbtool.api.AppEntityApi;
import com.rallevel.byd.adbtool.binding.SettingsBinding;
import com.rallevel.byd.adbtool.util2.Prefs;
import com.rallevel.byd.adbtool.util2.StorageConfig;
import com.rallevel.byd.adbtool.util2.ThreadManager;
import com.rallevel.byd.adbtool.util2.ToastManager;
import com.rallevel.byd.adbtool.util.AppUtils;
import com.rallevel.byd.adbtool.util.ObjectUtils;
import com.rallevel.byd.adbtool.ui.dialog.MessageDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import lib.common.data.remote.api.UpdateApi;
import lib.common.data.remote.api.download.DownloadCallback;
import lib.common.data.remote.api.download.FileDownloader;

/**
 * The view is only built with a MainActivity, never from XML, so lint's
 * missing-standard-constructor warning is suppressed.
 */
@SuppressLint("ViewConstructor")
public class AppUpdateView extends MainActivityView<SettingsBinding> {

    public AppUpdateView(MainActivity activity) {
        super(activity);
    }

    @Override
    protected void setupListeners() {
        // The checkbox starts from the stored debug flag (default false), and each toggle writes
        // the flag back. Both update buttons read the flag at click time, so a change applies to
        // the next request.
        getViewBinding().checkDebugItem.setChecked(Prefs.getBoolean("SDATA_CHECK_DEBUG_APP", false));
        getViewBinding().checkDebugItem.setOnCheckChangeListener(checked -> {
            Prefs.putBoolean("SDATA_CHECK_DEBUG_APP", checked);
        });

        getViewBinding().duduCheckUpdateItem.setOnClickListener(v -> {
            // The progress indicator opens before the request and is dismissed first thing in the
            // callback, so every outcome clears it.
            getActivity().showProgressWithListener("请求中", null);
            // The debug flag chooses the first checkUpdate argument: 1 when set, 2 otherwise. The
            // second argument is 0 here and 20 in the other button's request, and the rest is
            // identical.
            UpdateApi.checkUpdate(Prefs.getBoolean("SDATA_CHECK_DEBUG_APP", false)?1:2, 0, 2, (code, message, response) -> {
                getActivity().dismissProgress();
                if (code == 0 && response != null) {
                    // An update is offered only when the installed version code is strictly lower.
                    // For example, installed 119 and remote 120 opens the dialog, while 120
                    // against 120 shows the no-new-version message.
                    if (AppUtils.getVersionCode(getContext(), "com.wow.carlauncher") < response.getVersion()) {
                        // The dialog is built inside runOnUiThread, so it is created on the main
                        // thread whatever thread delivers the callback.
                        ThreadManager.getInstance().runOnUiThread(()->{
                            MessageDialog messageDialog = new MessageDialog(getActivity(), 4);
                            messageDialog.setTitle("发现新版本:"+response.getName());
                            messageDialog.setMessage(response.getAbout());
                            // Only the negative button, labelled update now, gets a listener here;
                            // the positive one, labelled no update, has none set.
                            messageDialog.setPositiveText("不更新");
                            messageDialog.setNegativeText("立即更新");
                            messageDialog.setNegativeListener((dialog)->{
                                dialog.dismiss();
                                // The key combines package and version, so for version 120 it ends
                                // in -120. A newer remote version yields a new key, and an APK
                                // cached for an older version is never reused for it.
                                String cacheKey = "UPDATE-"+"com.wow.carlauncher"+"-"+response.getVersion();
                                String cachePath = Prefs.getString(cacheKey, "");
                                // The cached APK is installed directly only when the stored path
                                // is non-empty and the file still exists. A deleted file, or a key
                                // that installApk cleared after a failed install, falls through to
                                // a fresh download.
                                if (ObjectUtils.isNotEmpty(cachePath) && new File(cachePath).exists()){
                                    installApk(cachePath, cacheKey);
                                }else {
                                    downloadApk(response.getUrl(), "嘟嘟桌面PRO", cacheKey);
                                }
                            });
                            messageDialog.show();
                        });
                    } else {
                        // Here the installed version is already current or newer.
                        ToastManager.getInstance().showDialog(getActivity(), "没有新版本", 2);
                    }
                } else {
                    // A nonzero code or a null response shows the same no-new-version message, so
                    // a failed request looks like having no update.
                    ToastManager.getInstance().showDialog(getActivity(), "没有新版本", 2);
                }
            });
        });
        getViewBinding().duduproCheckUpdateItem.setOnClickListener(v -> {
            getActivity().showProgressWithListener("请求中", null);
            // This is the same flow as the first button, for the other package; only the second
            // request argument, the package name and the cache key differ.
            UpdateApi.checkUpdate(Prefs.getBoolean("SDATA_CHECK_DEBUG_APP", false)?1:2, 20, 2, (code, message, response) -> {
                getActivity().dismissProgress();
                if (code == 0 && response != null) {
                    if (AppUtils.getVersionCode(getContext(), "com.rallevel.autoui") < response.getVersion()) {
                        ThreadManager.getInstance().runOnUiThread(()->{
                            MessageDialog messageDialog = new MessageDialog(getActivity(), 4);
                            messageDialog.setTitle("发现新版本:"+response.getName());
                            messageDialog.setMessage(response.getAbout());
                            messageDialog.setPositiveText("不更新");
                            messageDialog.setNegativeText("立即更新");
                            messageDialog.setNegativeListener((dialog)->{
                                dialog.dismiss();
                                String cacheKey = "UPDATE-"+"com.rallevel.autoui"+"-"+response.getVersion();
                                String cachePath = Prefs.getString(cacheKey, "");
                                if (ObjectUtils.isNotEmpty(cachePath) && new File(cachePath).exists()){
                                    installApk(cachePath, cacheKey);
                                }else {
                                    downloadApk(response.getUrl(), "嘟嘟桌面PRO", cacheKey);
                                }
                            });
                            messageDialog.show();
                        });
                    } else {
                        ToastManager.getInstance().showDialog(getActivity(), "没有新版本", 2);
                    }
                } else {
                    ToastManager.getInstance().showDialog(getActivity(), "没有新版本", 2);
                }
            });
        });
    }

    @Override
    protected void onReady() {
        // getAppVersion returns an empty name when the package is absent, which shows the
        // not-installed label. For this package, the check button title also switches between
        // check for new version and download and install. The packageReceiver calls this method
        // again after package changes.
        String version = getAppVersion("com.rallevel.autoui");
        if (ObjectUtils.isNotEmpty(version)) {
            getViewBinding().duduproVersionItem.setValue(version);
            getViewBinding().duduproCheckUpdateItem.setTitleEx("检查新版");
        } else {
            getViewBinding().duduproVersionItem.setValue("未安装");
            getViewBinding().duduproCheckUpdateItem.setTitleEx("下载安装");
        }
        version = getAppVersion("com.wow.carlauncher");
        if (ObjectUtils.isNotEmpty(version)) {
            getViewBinding().duduVersionItem.setValue(version);
        } else {
            getViewBinding().duduVersionItem.setValue("未安装");
        }
    }

    @Override
    protected SettingsBinding createBinding(LayoutInflater inflater) {
        return SettingsBinding.inflate(inflater);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry the package as a package: URI, so without this scheme the
        // filter would match none of them.
        packageFilter.addDataScheme("package");
        getActivity().registerReceiver(packageReceiver, packageFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This mirrors the registration in onAttachedToWindow. Unregistering a receiver that is
        // not registered throws IllegalArgumentException, so the two calls must stay paired.
        getActivity().unregisterReceiver(packageReceiver);
    }

    /**
     * A field initializer runs during construction, so the receiver exists before the first attach
     * registers it.
     */
    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)
                    || intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)
                    || intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {

                    String packageString = intent.getDataString();

                    if (ObjectUtils.isNotEmpty(packageString) && packageString.startsWith("package:")) {
                        // The name is the text after the first colon; for example, package:a.b.c
                        // gives a.b.c.
                        String packageName = packageString.substring(packageString.indexOf(":") + 1);
                        if (ObjectUtils.equal(packageName, "com.rallevel.autoui") || ObjectUtils.equal(packageName, "com.wow.carlauncher")) {
                            // onReady writes to views, so the refresh is posted to the main
                            // thread.
                            ThreadManager.getInstance().postToMain(() -> {
                                AppUpdateView.this.onReady();
                            });
                        }
                    }
                }
            }
        }
    };


    private void installApk(String path, String cacheKey) {
        // The progress dialog opens on the calling thread, and the shell command then runs on
        // ThreadManager's executor.
        getActivity().showProgress("安装中。。。");

        ThreadManager.getInstance().execute(()->{
            // This default message stays when executeShell returns null, and also for any output
            // that is neither exactly Success nor begins with Failure.
            String result = "安装失败，ADB不可用。";
            boolean success = false;
            // The file is streamed through stdin to pm install, and -S gives the byte count pm
            // reads. For example, a 2048000-byte file gives cat <path> | pm install -S 2048000.
            String command = "cat " + path + " | pm install -S " + new File(path).length();
            String output = AdbManager.getInstance().executeShell(command);
            if (null != output) {
                // The output is trimmed first, so a trailing newline after Success still counts as
                // success.
                if (ObjectUtils.equal(output.trim(), "Success")) {
                    //安装成功
                    result = "安装成功。";
                    success = true;
                } else if (output.trim().startsWith("Failure")) {
                    //安装失败
                    result = "安装失败。";
                }

            }

            // Any non-success result empties the cache key, so the next update attempt fails the
            // non-empty check and downloads again.
            if (!success) {
                Prefs.putString(cacheKey, "");
            }
            // Effectively final copies are needed because the posted lambda captures them.
            boolean finalSuccess = success;
            String finalResult = result;
            ThreadManager.getInstance().postToMain(()->{
                MessageDialog dialog = new MessageDialog(getActivity(), finalSuccess ? 2 : 1);
                dialog.setMessage(finalResult);
                dialog.setPositiveText("确认");
                dialog.show();
            });
            getActivity().dismissProgress();
        });
    }

    /**
     * 获取应用版本名称
     *
     * @param packageName 应用的包名
     * @return 版本名称
     */
    public String getAppVersion(String packageName) {
        // An empty string is returned when the package is not found, because NameNotFoundException
        // is swallowed; flag 0 asks for no extra package details.
        String versionName = "";
        PackageInfo packageInfo;
        try {
            packageInfo = getActivity().getPackageManager().getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }


    private void downloadApk(String url, String appName, String cacheKey) {
        // A download count is reported through AppEntityApi before the file is prepared.
        AppEntityApi.addDownCount(200L);
        //判断APK的存放目录是否存在，如果不存在就创建
        String saveFileName = StorageConfig.ROOT_PATH + System.currentTimeMillis() + ".apk";
        // The file name comes from the current time in milliseconds under StorageConfig.ROOT_PATH,
        // so each download writes a new file.
        File file = new File(saveFileName);
        // Removing a same-named file lets createNewFile in onResponse succeed, since it returns
        // false for an existing file.
        if (file.exists()) {
            file.delete();
        }
        file.getParentFile().mkdirs(); //创建目录

        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(appName);
        progressDialog.setCanceledOnTouchOutside(false); //设置点击屏幕不消失
        // The dialog is shown via the main thread, and the progress updates below also go through
        // the UI thread.
        ThreadManager.getInstance().postToMain(progressDialog::show);

        FileDownloader fileDownloader = new FileDownloader();

        fileDownloader.download(url, new DownloadCallback() {

            @Override
            public void onProgress(final long currentBytes, final long totalBytes, final boolean done) {
                ThreadManager.getInstance().runOnUiThread(() -> {
                    if (done) {
                        progressDialog.setMessage(appName + ",下载完成,请不要退出软件");
                    } else {
                        // Byte counts are shown as truncated kilobytes; for example, 1536000 of
                        // 3072000 bytes reads 1500KB/3000KB.
                        progressDialog.setMessage(appName + ",下载中(" + (currentBytes / 1024) + "KB/" + (totalBytes / 1024) + "KB),请不要退出软件");
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ThreadManager.getInstance().runOnUiThread(() -> {
                    ToastManager.getInstance().showToast("下载失败!");
                    progressDialog.dismiss();
                });

                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is copied in 2048-byte chunks. The finally block closes both streams
                // even if a read or write throws, and the IOException then leaves onResponse
                // before the path is cached.
                byte[] buf = new byte[2048];
                int len = 0;
                InputStream is = null;
                FileOutputStream fos = null;

                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    is = responseBody.byteStream();
                    // If the file cannot be created, nothing is written, and neither the cache key
                    // nor the install dialog is set.
                    if (!file.createNewFile()) {
                        ToastManager.getInstance().showToast("无法创建文件");
                        progressDialog.dismiss();
                        return;
                    }
                    fos = new FileOutputStream(file);

                    try {
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                        //结束
                        fos.flush();
                    } finally {
                        fos.close();
                        is.close();
                    }
                    ThreadManager.getInstance().runOnUiThread(progressDialog::dismiss);
                    // The path is cached only after the full copy, so an interrupted download is
                    // never offered for a later install.
                    Prefs.putString(cacheKey, saveFileName);
                    ThreadManager.getInstance().runOnUiThread(() -> {
                        progressDialog.dismiss();
                        MessageDialog messageDialog = new MessageDialog(getActivity(), 2);
                        messageDialog.setTitle(appName + "下载完成");
                        messageDialog.setMessage("如果安装失败请自行打开文件安装\n文件位置:" + saveFileName);
                        messageDialog.setNegativeText("立即安装");
                        messageDialog.setNegativeListener((dialog)->{
                            dialog.dismiss();
                            // The same cache key is passed on, so a failed install clears it and
                            // forces a fresh download next time.
                            installApk(file.getAbsolutePath(), cacheKey);
                        });
                        messageDialog.show();
                    });

                } else {
                    // A response without a body is treated as a failed download.
                    ToastManager.getInstance().showToast("下载失败!");
                    ThreadManager.getInstance().runOnUiThread(progressDialog::dismiss);
                }

            }
        });
    }

}
