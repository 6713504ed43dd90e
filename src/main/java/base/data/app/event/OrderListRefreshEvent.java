package base.data.app.event;

/**
 * Posted when an order changed, so order lists reload.
 */
public class OrderListRefreshEvent {
}
