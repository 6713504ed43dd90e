package base.data.app.event;

/**
 * Posted when a rob-ticket order changed, so its list reloads.
 */
public class RobOrderRefreshEvent {
}
