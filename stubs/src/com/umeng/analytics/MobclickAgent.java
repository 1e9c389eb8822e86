// Stand-in for Umeng analytics: an event is written to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public static void onEvent(Context context, String event) {
        // Only writes the event to the log, unlike Umeng, which records it for reporting.
        Log.i("UmengAnalytics", event);
    }
}
