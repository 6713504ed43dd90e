/*
 * Event with two public fields; the one-argument constructor leaves from null, so receivers must
 * allow for a missing origin.
 */
package bus.app.data.event;

/**
 * Posted when the login state changes. isSuccess is true when a member is now logged in, false
 * after a logout; from names the screen that asked for the login (e.g. "value_frominquiry").
 */
public class LogoutEvent {
	public boolean isSuccess;
	public String from;

	public LogoutEvent(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public LogoutEvent(boolean isSuccess, String from) {
		this.isSuccess = isSuccess;
		this.from = from;
	}
}
