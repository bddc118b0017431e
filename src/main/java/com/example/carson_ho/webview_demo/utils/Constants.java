package com.example.carson_ho.webview_demo.utils;

/**
 * Values that Yssm puts into the privacy policy text.
 */
public class Constants {
    public static String Company = "示例游戏有限公司";
    public static String Email = "privacy@example.com";
    public static String Date = "2026年12月16日";
}
