/*
 * Bus event carrying a single success flag set at construction.
 */
package com.alralin.common.utility.bus.event;

import com.alralin.common.utility.bus.BusEvent;

public class DPStartEvent  extends BusEvent {
    public boolean isSuccess;

    public DPStartEvent(boolean state) {
        isSuccess=state;
    }
}
