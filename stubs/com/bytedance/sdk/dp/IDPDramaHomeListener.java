package com.bytedance.sdk.dp;

import java.util.Map;

/** Stand-in for the drama SDK's drama-home listener. */
public abstract class IDPDramaHomeListener {
    public void onItemClick(DPDrama drama, Map<String, Object> map) {
    }
}
