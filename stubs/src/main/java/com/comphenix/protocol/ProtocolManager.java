// ProtocolLib stand-in (see README).
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketContainer;
import java.lang.reflect.InvocationTargetException;
import org.bukkit.entity.Player;

public interface ProtocolManager {
	PacketContainer createPacket(PacketType type, boolean forceDefaults);

	void sendServerPacket(Player receiver, PacketContainer packet) throws InvocationTargetException;
}
