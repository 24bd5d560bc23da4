// ProtocolLib stand-in (see README).
package com.comphenix.protocol.reflect;

import java.util.Map;
import java.util.function.Function;

/** Reads and writes one kind of a packet's fields by index. */
public class StructureModifier<T> {
	private final Map<Integer, Object> fields;
	private final Function<T, ?> convert;

	public StructureModifier(Map<Integer, Object> fields, Function<T, ?> convert) {
		this.fields = fields;
		this.convert = convert;
	}

	public StructureModifier<T> write(int index, T value) {
		fields.put(index, convert.apply(value));
		return this;
	}

	@SuppressWarnings("unchecked")
	public T read(int index) { return (T) fields.get(index); }
}
