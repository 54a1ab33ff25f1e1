/*
 * Only clickListener stores its argument; width and the playback flags are dropped.
 */
package com.bytedance.sdk.dp;

/** Stand-in for the drama SDK's drama-card parameters; the card calls clickListener on a tap. */
public class DPWidgetDramaCardParams {
    Runnable click;

    public DPWidgetDramaCardParams width(int v) {
        return this;
    }

    public DPWidgetDramaCardParams hideSoundButton(boolean v) {
        return this;
    }

    public DPWidgetDramaCardParams hideReplayButton(boolean v) {
        return this;
    }

    public DPWidgetDramaCardParams muteDefault(boolean v) {
        return this;
    }

    public DPWidgetDramaCardParams looping(boolean v) {
        return this;
    }

    public DPWidgetDramaCardParams autoPlay(boolean v) {
        return this;
    }

    public DPWidgetDramaCardParams clickListener(Runnable l) {
        click = l;
        return this;
    }
}
