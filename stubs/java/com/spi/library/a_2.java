/* Stand-in for the maker's com.spi.library settings class: debug flag, server base URL, WeChat app id. */
package com.spi.library;

public class a_2 {
    public static boolean a; // debug
    public static String b;  // 服务器地址
    public static String c;  // 微信 app id
}
