// Bukkit API stand-in (see README).
package org.bukkit.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** The listeners of one event class. */
public class HandlerList {
	private static final List<HandlerList> ALL = new ArrayList<>();
	private final List<Consumer<Event>> listeners = new ArrayList<>();

	public HandlerList() { ALL.add(this); }

	/**
	 * Bukkit's HandlerList takes and returns RegisteredListener objects, not consumers.
	 */
	public void register(Consumer<Event> listener) { listeners.add(listener); }

	public List<Consumer<Event>> getRegisteredListeners() { return new ArrayList<>(listeners); }

	public static void unregisterAll() {
		for (HandlerList list : ALL) {
			list.listeners.clear();
		}
	}
}
