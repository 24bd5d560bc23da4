// Bukkit API stand-in (see README).
package org.bukkit.entity;

public enum EntityType { DROPPED_ITEM, PLAYER }
