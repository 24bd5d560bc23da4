// Bukkit API stand-in (see README).
package org.bukkit;

public enum Material { DIAMOND, STONE, TRIDENT }
