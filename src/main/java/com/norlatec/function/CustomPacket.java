package com.norlatec.function;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.WrappedDataWatcher;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/**
 * Entity metadata sent to one player alone through ProtocolLib.
 */
public class CustomPacket {

	/**
	 * Sends the player, for each entity, its entity-flags byte (metadata index 0): 0x40 makes it
	 * glow for that player, 0x00 clears it.
	 */
	public static void customPacket(Player player, ArrayList<Entity> entities, byte flag) {
		ProtocolManager manager = ProtocolLibrary.getProtocolManager();
		for (Entity entity : entities) {
			PacketContainer packet = manager.createPacket(PacketType.Play.Server.ENTITY_METADATA, false);
			packet.getIntegers().write(0, entity.getEntityId());
			WrappedDataWatcher watcher = new WrappedDataWatcher();
			watcher.setObject(0, WrappedDataWatcher.Registry.get(Byte.class), flag);
			packet.getWatchableCollectionModifier().write(0, watcher.getWatchableObjects());
			try {
				manager.sendServerPacket(player, packet);
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}
}
