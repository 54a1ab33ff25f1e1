/*
 * Receives each event that Bus.sendEvent sends, on the sending thread.
 */
package com.alralin.common.utility.bus;

public interface IBusListener {

    void onEvent(BusEvent event);
}
