/*
 * Adapts Android's Base64 to adblib's encoder interface, producing single-line output through
 * NO_WRAP.
 */
package com.rallevel.byd.adbtool.adb;

import android.util.Base64;

import com.tananaev.adblib.AdbBase64;

public class Base64Encoder implements AdbBase64 {

    @Override
    public String encodeToString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
