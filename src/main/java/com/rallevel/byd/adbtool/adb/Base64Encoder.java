package com.rallevel.byd.adbtool.adb;

import android.util.Base64;

import b.a.a.b_2;

public class Base64Encoder implements b_2 {

    @Override
    public String a(byte[] data) {
        // NO_WRAP keeps the encoded output on a single line with no line breaks.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
