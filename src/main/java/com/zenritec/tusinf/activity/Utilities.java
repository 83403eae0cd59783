/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.zenritec.tusinf.activity;

import android.util.Log;

public class Utilities {
    public static void log(String text) {
        Log.d("LOG", text);
    }
}
