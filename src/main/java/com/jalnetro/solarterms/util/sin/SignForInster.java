/*
 * Computes the WeChat Pay MD5 signature of a parameter map, the value sent as the sign field.
 */
package com.jalnetro.solarterms.util.sin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 微信支付 MD5 签名
 */
public class SignForInster {
    // 商户平台设置的 API 密钥（占位；stubs/server/AppServer.java 用同一个值校验）
    private static final String MCH_KEY = "YOUR_MCH_KEY";

    /**
     * 非空参数（sign 除外）按参数名排序拼成 k=v&k=v，再拼 &key=商户密钥，
     * 取 UTF-8 的 MD5，大写十六进制
     */
    public static String signForInspirys(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys in String order, so the input map's order does not matter, and the
        // caller's map is left unchanged; a null key throws.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            String value = entry.getValue();
            // The sign entry and empty values are left out, e.g. {b=2, a=1, c=, sign=X} gives
            // a=1&b=2& before the key part is appended.
            if ("sign".equals(entry.getKey()) || value == null || value.isEmpty()) {
                continue;
            }
            sb.append(entry.getKey()).append('=').append(value).append('&');
        }
        sb.append("key=").append(MCH_KEY);
        return md5(sb.toString());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte gives two hex digits, high nibble first; masking with 0xF drops the
                // sign extension of negative bytes, so the result is always 32 uppercase
                // characters.
                hex.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)))
                        .append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
