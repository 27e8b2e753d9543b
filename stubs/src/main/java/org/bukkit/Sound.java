// Stand-in for the Bukkit server: the sounds the plug-in plays.
package org.bukkit;

public enum Sound {
	CHEST_OPEN, CHEST_CLOSE, ORB_PICKUP, LEVEL_UP
}
