// Stand-in for the Bukkit server: the static entry points the plug-in calls, over the state of the one running server.
package org.bukkit;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Bukkit {
	static CommandSender console = new CommandSender("CONSOLE");
	static PluginManager pluginManager;
	static BukkitScheduler scheduler;
	static World world;
	static List<Player> players;

	public static CommandSender getConsoleSender() {
		return console;
	}

	public static PluginManager getPluginManager() {
		return pluginManager;
	}

	public static BukkitScheduler getScheduler() {
		return scheduler;
	}

	public static World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public static Inventory createInventory(Object owner, int size, String title) {
		return new Inventory(size, title);
	}

	public static List<Player> getOnlinePlayers() {
		return players;
	}
}
