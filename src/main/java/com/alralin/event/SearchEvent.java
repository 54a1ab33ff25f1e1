/*
 * Bus event carrying one search keyword string to subscribers.
 */
package com.alralin.event;

import com.alralin.common.utility.bus.BusEvent;

public class SearchEvent  extends BusEvent {
    public  String keyword;

    public SearchEvent(String keyword) {
        this.keyword=keyword;
    }
}
