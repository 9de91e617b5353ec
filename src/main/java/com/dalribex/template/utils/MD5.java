/*
 * Signs a request: appends the map's entries to the path as a query string, hashes the UTF-8 bytes
 * with MD5 and returns lowercase hex.
 */
package com.dalribex.template.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

import commonlibrary.volley.RequestMap;

public class MD5 {

    /**
     * 接口签名：MD5( path + "?k1=v1&k2=v2..." )，参数取调用时 map 里已有的项，按放入顺序。
     */
    public static String getToken(String path, RequestMap map) {
        StringBuilder sb = new StringBuilder(path);
        String sep = "?";
        // Example: path "/order" with entries a=1 then b=2 hashes "/order?a=1&b=2"; an empty map
        // hashes the bare path with no "?".
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append(sep).append(entry.getKey()).append('=').append(entry.getValue());
            sep = "&";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            // Signum 1 keeps the 16-byte digest positive, and %032x pads with leading zeros, so
            // the result is always 32 characters even when the top byte is zero.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
