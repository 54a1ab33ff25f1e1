/*
 * Bus event carrying one integer result code given at construction.
 */
package com.alralin.event;

import com.alralin.common.utility.bus.BusEvent;

public class VipEvent  extends BusEvent {
    public int resultCode;

    public VipEvent(int resultCode) {
        this.resultCode=resultCode;
    }
}
