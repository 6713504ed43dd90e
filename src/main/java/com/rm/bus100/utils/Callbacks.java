package com.rm.bus100.utils;

/**
 * Listener interfaces that screens hand to dialogs and adapters.
 */
public class Callbacks {
}
