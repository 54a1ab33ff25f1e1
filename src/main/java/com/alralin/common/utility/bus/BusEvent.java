package com.alralin.common.utility.bus;

/**
 * Base class of every event sent through Bus.
 */
public class BusEvent {
}
