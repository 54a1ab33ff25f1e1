/*
 * Bus event holding a single success flag for a member login.
 */
package com.alralin.event;

import com.alralin.common.utility.bus.BusEvent;

public class MemberLoginEvent  extends BusEvent {
    public boolean isSuccess;

    public MemberLoginEvent(boolean state) {
        isSuccess=state;
    }
}
