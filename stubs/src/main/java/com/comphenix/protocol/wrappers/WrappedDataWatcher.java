// ProtocolLib stand-in (see README).
package com.comphenix.protocol.wrappers;

import java.util.ArrayList;
import java.util.List;

/** An entity's metadata entries. */
public class WrappedDataWatcher {
	private final List<WrappedWatchableObject> objects = new ArrayList<>();

	public void setObject(int index, Serializer serializer, Object value) {
		objects.removeIf(o -> o.getIndex() == index);
		objects.add(new WrappedWatchableObject(index, serializer.type.cast(value)));
	}

	public List<WrappedWatchableObject> getWatchableObjects() { return new ArrayList<>(objects); }

	public static class Serializer {
		private final Class<?> type;

		private Serializer(Class<?> type) { this.type = type; }
	}

	public static class Registry {
		/**
		 * Any class gets a serializer here, whereas ProtocolLib's registry throws for an
		 * unregistered class.
		 */
		public static Serializer get(Class<?> type) { return new Serializer(type); }
	}
}
