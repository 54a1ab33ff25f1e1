/*
 * Bus event carrying one DPDrama instance given at construction.
 */
package com.alralin.event;

import com.bytedance.sdk.dp.DPDrama;
import com.alralin.common.utility.bus.BusEvent;

public class UnlockEvent  extends BusEvent {
    public DPDrama dpDrama;

    public UnlockEvent(DPDrama dpDrama) {
        this.dpDrama=dpDrama;
    }
}
