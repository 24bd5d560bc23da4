// Bukkit API stand-in (see README).
package org.bukkit;

import java.util.List;
import org.bukkit.entity.Entity;

public interface World {
	String getName();

	List<Entity> getEntities();

	void playSound(Location location, String sound, float volume, float pitch);
}
