package com.bytedance.applog;

/** Stand-in for the analytics SDK's server region choice. */
public class UriConfig {
    public static UriConfig createUriConfig(int region) {
        return new UriConfig();
    }
}
