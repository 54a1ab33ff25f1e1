package com.bykv.vk.openvk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;

/** Stand-in for the ad SDK's other entry point: init succeeds at once. */
public final class TTVfSdk {
    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        callback.success();
    }
}
