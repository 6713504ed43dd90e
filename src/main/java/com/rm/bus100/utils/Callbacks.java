package com.rm.bus100.utils;

/**
 * Listener interfaces that screens hand to dialogs and adapters.
 */
public class Callbacks {

    /** The user confirmed the question of a confirm dialog. */
    public interface ConfirmListener {
        void onConfirm();
    }
}
