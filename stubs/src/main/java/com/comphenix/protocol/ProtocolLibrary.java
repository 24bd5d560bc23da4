// ProtocolLib stand-in (see README).
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketContainer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.entity.Player;

public class ProtocolLibrary {
	/** The packets each player was sent, in order. */
	public static final Map<Player, List<PacketContainer>> SENT = new HashMap<>();

	private static final ProtocolManager MANAGER = new ProtocolManager() {
		public PacketContainer createPacket(PacketType type, boolean forceDefaults) { return new PacketContainer(type); }

		// Stores the packet in SENT; ProtocolLib would send it to the client.
		public void sendServerPacket(Player player, PacketContainer packet) {
			SENT.computeIfAbsent(player, p -> new ArrayList<>()).add(packet);
		}
	};

	public static ProtocolManager getProtocolManager() { return MANAGER; }
}
