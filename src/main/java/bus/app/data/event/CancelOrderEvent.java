/*
 * One-field event: whether the cancellation succeeded, set through the constructor.
 */
package bus.app.data.event;

/**
 * Posted after an order was cancelled, so today's trips are read again.
 */
public class CancelOrderEvent {
	public boolean isSuccess;

	public CancelOrderEvent(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
}
