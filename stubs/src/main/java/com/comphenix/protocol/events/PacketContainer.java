// ProtocolLib stand-in (see README).
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.WrappedWatchableObject;
import java.util.List;
import java.util.TreeMap;
import java.util.function.Function;
import org.bukkit.World;
import org.bukkit.entity.Entity;

public class PacketContainer {
	private final PacketType type;
	private final TreeMap<Integer, Object> integers = new TreeMap<>();
	private final TreeMap<Integer, Object> watchables = new TreeMap<>();

	public PacketContainer(PacketType type) { this.type = type; }

	/** Writes each entity's id into the packet's integer field. */
	public StructureModifier<Entity> getEntityModifier(World world) {
		// The world is ignored; ProtocolLib uses it to find entities by id when reading.
		return new StructureModifier<>(integers, Entity::getEntityId);
	}

	public StructureModifier<Integer> getIntegers() { return new StructureModifier<>(integers, Function.identity()); }

	public StructureModifier<List<WrappedWatchableObject>> getWatchableCollectionModifier() {
		return new StructureModifier<>(watchables, Function.identity());
	}

	public String toString() { return type + " " + integers + (watchables.isEmpty() ? "" : " " + watchables); }
}
