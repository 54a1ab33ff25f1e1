package com.alralin.event;

import com.alralin.common.utility.bus.BusEvent;

/**
 * Bus event carrying whether the member login step succeeded.
 */
public class MenberLoginEvent  extends BusEvent {
    public boolean isSuccess;

    public MenberLoginEvent(boolean state) {
        isSuccess=state;
    }
}
