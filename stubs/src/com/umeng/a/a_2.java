// Stand-in for Umeng analytics: an event is written to the log.
package com.umeng.a;

import android.content.Context;
import android.util.Log;

public class a_2 {
    public static void a(Context context, String event) {
        Log.i("UmengAnalytics", event);
    }
}
