package bus.app.data.event;

/**
 * Posted when the passenger list of the order form changed.
 */
public class DataChangedEvent {
}
