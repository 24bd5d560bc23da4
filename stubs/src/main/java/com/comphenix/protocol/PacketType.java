// ProtocolLib stand-in (see README).
package com.comphenix.protocol;

/**
 * Only two types exist, unlike ProtocolLib.
 */
public class PacketType {
	private final String name;

	private PacketType(String name) { this.name = name; }

	public String toString() { return name; }

	public static class Play {
		public static class Server {
			public static final PacketType ANIMATION = new PacketType("ANIMATION");
			public static final PacketType ENTITY_METADATA = new PacketType("ENTITY_METADATA");
		}
	}
}
