// Stand-in for the Bukkit API: the base of every event. A listener may cancel it; the server
// checks that only where the event can be cancelled.
package org.bukkit.event;

public abstract class Event {
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
