package lib.ui.core.listener;

/**
 * The owner of a list of riders to choose from (the passenger picker); the row actions it answers are
 * those of Callbacks.ActionListener.
 */
public interface RiderListener {
}
