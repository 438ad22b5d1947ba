/*
 * Both overloads ignore the context and only write one info log line, with a map printed through
 * its toString.
 */
package com.b.a;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics SDK, which no registry serves: it logs each event under the tag
 * "Analytics" and sends nothing.
 */
public class b {
    private static final String TAG = "Analytics";

    public static void a(Context context, String event, String value) {
        Log.i(TAG, event + ": " + value);
    }

    public static void a(Context context, String event, Map<String, String> values) {
        Log.i(TAG, event + ": " + values);
    }
}
