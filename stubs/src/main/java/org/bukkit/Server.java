// Bukkit API stand-in (see README).
package org.bukkit;

import java.util.Collection;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitTask;

public interface Server {
	PluginManager getPluginManager();

	Collection<? extends Player> getOnlinePlayers();

	/**
	 * Bukkit puts this on its scheduler.
	 */
	BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);
}
