/*
 * Plain event holder with one public, mutable field and only the default constructor.
 */
package base.data.app.event;

/**
 * Carries a status ("1" or "0") for the order screen.
 */
public class StatusEvent {
	public String status;
}
