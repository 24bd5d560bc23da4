// Bukkit API stand-in (see README).
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends Entity {
	Location getEyeLocation();

	boolean isSneaking();

	PlayerInventory getInventory();

	void swingMainHand();
}
