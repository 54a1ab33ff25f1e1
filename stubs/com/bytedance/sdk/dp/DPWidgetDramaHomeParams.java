/*
 * Only listener is kept; detailConfig and showPageTitle drop their values.
 */
package com.bytedance.sdk.dp;

/** Stand-in for the drama SDK's drama-home parameters. */
public class DPWidgetDramaHomeParams {
    IDPDramaHomeListener listener;

    public static DPWidgetDramaHomeParams obtain() {
        return new DPWidgetDramaHomeParams();
    }

    public DPWidgetDramaHomeParams detailConfig(DPDramaDetailConfig c) {
        return this;
    }

    public DPWidgetDramaHomeParams showPageTitle(boolean v) {
        return this;
    }

    public DPWidgetDramaHomeParams listener(IDPDramaHomeListener l) {
        listener = l;
        return this;
    }
}
