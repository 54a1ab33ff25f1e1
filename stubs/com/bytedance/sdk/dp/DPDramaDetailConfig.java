package com.bytedance.sdk.dp;

import android.content.Context;
import android.view.View;

/** Stand-in for the drama SDK's detail-player options; keeps what the stand-in player uses. */
public class DPDramaDetailConfig {
    /** Called when the feed's drama entry is tapped; currentDuration in ms. */
    public interface EnterDelegate {
        void onEnter(Context context, DPDrama drama, int currentDuration);
    }

    int free = -1;
    boolean hideTips;
    View.OnClickListener tipsClick;
    IDPDramaListener listener;
    EnterDelegate delegate;

    /**
     * Ignores mode, and every setter below that only returns this drops its value, where the real
     * config keeps it.
     */
    public static DPDramaDetailConfig obtain(String mode) {
        return new DPDramaDetailConfig();
    }

    public DPDramaDetailConfig bottomOffset(int v) {
        return this;
    }

    public DPDramaDetailConfig infiniteScrollEnabled(boolean v) {
        return this;
    }

    public DPDramaDetailConfig scriptTipsTopMargin(int v) {
        return this;
    }

    public DPDramaDetailConfig hideLeftTopTips(boolean hide, View.OnClickListener l) {
        hideTips = hide;
        tipsClick = l;
        return this;
    }

    public DPDramaDetailConfig showCellularToast(boolean v) {
        return this;
    }

    public DPDramaDetailConfig hideMore(boolean v) {
        return this;
    }

    public DPDramaDetailConfig freeSet(int v) {
        free = v;
        return this;
    }

    public DPDramaDetailConfig lockSet(int v) {
        return this;
    }

    public DPDramaDetailConfig listener(IDPDramaListener l) {
        listener = l;
        return this;
    }

    public DPDramaDetailConfig adListener(IDPAdListener l) {
        return this;
    }

    public DPDramaDetailConfig setEnterDelegate(EnterDelegate d) {
        delegate = d;
        return this;
    }
}
