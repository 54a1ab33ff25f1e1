package com.bytedance.sdk.dp;

/** Stand-in for the drama SDK's detail-player parameters. */
public class DPWidgetDramaDetailParams {
    public enum DPDramaEnterFrom { DEFAULT, DRAMA_HISTORY, SKIT_MIXED, VIDEO_SKIT_MIXED }

    DPDramaDetailConfig config = DPDramaDetailConfig.obtain("");
    long id;
    int index;
    int duration;

    public static DPWidgetDramaDetailParams obtain() {
        return new DPWidgetDramaDetailParams();
    }

    public DPWidgetDramaDetailParams detailConfig(DPDramaDetailConfig c) {
        config = c;
        return this;
    }

    public DPWidgetDramaDetailParams id(long v) {
        id = v;
        return this;
    }

    public DPWidgetDramaDetailParams index(int v) {
        index = v;
        return this;
    }

    /** Start position in ms. */
    public DPWidgetDramaDetailParams currentDuration(int v) {
        duration = v;
        return this;
    }

    /**
     * fromGid and from drop their values here, while the real params keep them.
     */
    public DPWidgetDramaDetailParams fromGid(String v) {
        return this;
    }

    public DPWidgetDramaDetailParams from(DPDramaEnterFrom v) {
        return this;
    }
}
