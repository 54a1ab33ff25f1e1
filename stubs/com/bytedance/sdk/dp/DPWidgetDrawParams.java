package com.bytedance.sdk.dp;

import android.view.View;

/** Stand-in for the drama SDK's feed-player parameters. */
public class DPWidgetDrawParams {
    DPDramaDetailConfig config = DPDramaDetailConfig.obtain("");
    IDPDrawListener listener;
    boolean hideEnter;
    int topId;

    public static DPWidgetDrawParams obtain() {
        return new DPWidgetDrawParams();
    }

    /**
     * Only hideDramaEnter, topDramaId, dramaDetailConfig and listener keep their values; this and
     * the other setters drop theirs, including hideClose's listener.
     */
    public DPWidgetDrawParams adOffset(int v) {
        return this;
    }

    public DPWidgetDrawParams hideClose(boolean hide, View.OnClickListener l) {
        return this;
    }

    public DPWidgetDrawParams drawContentType(int v) {
        return this;
    }

    public DPWidgetDrawParams drawChannelType(int v) {
        return this;
    }

    public DPWidgetDrawParams hideChannelName(boolean v) {
        return this;
    }

    public DPWidgetDrawParams hideDramaInfo(boolean v) {
        return this;
    }

    public DPWidgetDrawParams hideDramaEnter(boolean v) {
        hideEnter = v;
        return this;
    }

    public DPWidgetDrawParams dramaFree(int v) {
        return this;
    }

    /** The feed starts with this drama when the catalog has it. */
    public DPWidgetDrawParams topDramaId(int id) {
        topId = id;
        return this;
    }

    public DPWidgetDrawParams bottomOffset(int v) {
        return this;
    }

    public DPWidgetDrawParams dramaDetailConfig(DPDramaDetailConfig c) {
        config = c;
        return this;
    }

    public DPWidgetDrawParams listener(IDPDrawListener l) {
        listener = l;
        return this;
    }

    public DPWidgetDrawParams adListener(IDPAdListener l) {
        return this;
    }
}
