package com.b.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the outside analytics library that the app calls under this obfuscated name; the
 * library itself can't be had here. It only logs the calls it gets.
 */
public class f {
    public static void a(Context context) {
        Log.i("analytics", "pause " + context.getClass().getSimpleName());
    }

    public static void b(Context context) {
        Log.i("analytics", "resume " + context.getClass().getSimpleName());
    }
}
