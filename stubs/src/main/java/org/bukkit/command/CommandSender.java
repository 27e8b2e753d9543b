// Stand-in for the Bukkit server: the console, or a player; what it is sent is printed without colour codes.
package org.bukkit.command;

import org.bukkit.ChatColor;

public class CommandSender {
	private final String name;

	public CommandSender(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		System.out.println(ChatColor.stripColor(message));
	}
}
