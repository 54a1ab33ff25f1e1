/*
 * Bus event carrying a money amount and a title, both kept as strings.
 */
package com.alralin.event;

import com.alralin.common.utility.bus.BusEvent;

public class AddMoneyEvent  extends BusEvent {
    public String money;
    public String title;
    public AddMoneyEvent(String money, String title) {
        this.money=money;
        this.title=title;
    }
}
