/*
 * Path of the app folder on shared storage; it ends in a separator, so file names can be appended.
 */
package com.rallevel.byd.adbtool.util2;

import android.os.Environment;

import java.io.File;

public class StorageConfig {
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "duduAdb" + File.separator;
}
