/*
 * Bus event carrying one integer position given at construction.
 */
package com.alralin.event;

import com.alralin.common.utility.bus.BusEvent;

public class TopJumpFragEvent  extends BusEvent {
    public int position;

    public TopJumpFragEvent(int position) {
        this.position=position;
    }
}
