// Stand-in for Umeng's string helper.
package com.umeng.common.a;

public class b {
    public static boolean c(String s) {
        return s == null || s.length() == 0;
    }
}
