// ProtocolLib stand-in (see README).
package com.comphenix.protocol.wrappers;

public class WrappedWatchableObject {
	private final int index;
	private final Object value;

	public WrappedWatchableObject(int index, Object value) {
		this.index = index;
		this.value = value;
	}

	public int getIndex() { return index; }

	public String toString() { return index + "=" + (value instanceof Byte ? String.format("0x%02x", value) : value); }
}
