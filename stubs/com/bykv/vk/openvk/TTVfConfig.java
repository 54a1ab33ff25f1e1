package com.bykv.vk.openvk;

import com.bytedance.sdk.openadsdk.TTAdConfig;

/** Stand-in for the other ad SDK entry's init options: the same options as TTAdConfig. */
public class TTVfConfig {
    public static class Builder extends TTAdConfig.Builder {
    }
}
