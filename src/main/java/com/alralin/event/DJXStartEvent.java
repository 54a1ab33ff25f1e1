package com.alralin.event;

import com.alralin.common.utility.bus.BusEvent;

/**
 * Bus event carrying a single success flag for the start step.
 */
public class DJXStartEvent  extends BusEvent {
    public boolean isSuccess;

    public DJXStartEvent(boolean state) {
        isSuccess=state;
    }
}
