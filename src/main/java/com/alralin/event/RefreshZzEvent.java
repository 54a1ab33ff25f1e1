/*
 * Bus event holding one success flag given at construction.
 */
package com.alralin.event;

import com.alralin.common.utility.bus.BusEvent;

public class RefreshZzEvent extends BusEvent {
    public boolean success;

    public RefreshZzEvent(boolean success) {
        this.success=success;
    }
}
