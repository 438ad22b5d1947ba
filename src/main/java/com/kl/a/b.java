/*
 * Passes the context, event name and value unchanged to com.b.a.b.a and adds nothing of its own.
 */
package com.kl.a;

import android.content.Context;

/** The app's analytics call: hands each event on to the analytics SDK. */
public class b {
    public static void a(Context context, String event, String value) {
        com.b.a.b.a(context, event, value);
    }
}
