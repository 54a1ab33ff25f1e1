/*
 * Keeps IBusListener objects and Kotlin function listeners in one list, and sendEvent calls each
 * of them on the sending thread in the order they were added. Removal uses equals, so a lambda
 * must be removed as the very instance that was added.
 */
package com.alralin.common.utility.bus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Process-wide event bus. A listener is removed by passing the same value that was added.
 */
public class Bus {

    private static final Bus INSTANCE = new Bus();

    private final List<Object> listeners = new CopyOnWriteArrayList<>();

    public static Bus getInstance() {
        return INSTANCE;
    }

    public void addListener(IBusListener listener) {
        listeners.add(listener);
    }

    public void addListener(Function1<? super BusEvent, Unit> listener) {
        listeners.add(listener);
    }

    public void removeListener(IBusListener listener) {
        listeners.remove(listener);
    }

    public void removeListener(Function1<? super BusEvent, Unit> listener) {
        listeners.remove(listener);
    }

    @SuppressWarnings("unchecked")
    public void sendEvent(BusEvent event) {
        // The copy-on-write list iterates over a snapshot, so listeners added or removed during
        // dispatch affect only later events.
        for (Object listener : listeners) {
            if (listener instanceof IBusListener) {
                ((IBusListener) listener).onEvent(event);
            } else {
                ((Function1<BusEvent, Unit>) listener).invoke(event);
            }
        }
    }
}
