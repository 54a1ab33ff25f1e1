package com.bytedance.sdk.openadsdk;

/** Stand-in for the ad SDK's express ad: a type only. */
public interface TTNativeExpressAd {
}
