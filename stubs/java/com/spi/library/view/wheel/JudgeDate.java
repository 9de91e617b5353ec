/* Stand-in for the maker's com.spi.library JudgeDate: formats a duration. */
package com.spi.library.view.wheel;

public class JudgeDate {
    // 毫秒 -> "X小时X分X秒"
    public static String getDurationLong(long millis) {
        long s = millis / 1000;
        return s / 3600 + "小时" + s % 3600 / 60 + "分" + s % 60 + "秒";
    }
}
