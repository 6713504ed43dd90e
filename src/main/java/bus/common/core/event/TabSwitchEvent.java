/*
 * Event carrying one tab index, set once through the constructor.
 */
package bus.common.core.event;

/**
 * Posted when the home screen switches tab; index is 0 home, 1 activities, 2 trips, 3 user centre.
 */
public class TabSwitchEvent {
	public int index;

	public TabSwitchEvent(int index) {
		this.index = index;
	}
}
