package com.bytedance.sdk.dp;

/** Stand-in for the drama SDK's drama-home log event (only logged locally). */
public class DPDramaLog {
    public enum DramaEvent { APP_ACTIVATE, CLIENT_SHOW, ENTER_CATEGORY, STAY_CATEGORY }

    final DramaEvent event;
    DPDrama drama;

    private DPDramaLog(DramaEvent e) {
        event = e;
    }

    public static DPDramaLog obtain(DramaEvent e) {
        return new DPDramaLog(e);
    }

    public void setDrama(DPDrama d) {
        drama = d;
    }
}
