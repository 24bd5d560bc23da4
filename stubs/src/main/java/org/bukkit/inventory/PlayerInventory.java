// Bukkit API stand-in (see README).
package org.bukkit.inventory;

import java.util.HashMap;

public interface PlayerInventory {
	/** Returns what does not fit, keyed by argument index. */
	HashMap<Integer, ItemStack> addItem(ItemStack... items);
}
