// Stand-in for the Bukkit server: loads one plug-in jar into world "world" and runs the lines typed on standard input (see README).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class StandInServer {
	private static JavaPlugin plugin;

	public static void main(String[] args) throws Exception {
		// The console shows lines without colour codes.
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true) {
			@Override
			public void println(String line) {
				super.println(ChatColor.stripColor(line));
			}
		});
		start(new File(args[0]), new File("plugins"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line = in.readLine();
		while(line != null && run(line)) {
			line = in.readLine();
		}
		if(line == null) {
			stop();
		}
	}

	public static void start(File jar, File plugins) throws Exception {
		Bukkit.world = new World("world");
		Bukkit.players = new ArrayList<>();
		Bukkit.scheduler = new BukkitScheduler();
		Bukkit.pluginManager = new PluginManager();
		plugins.mkdirs();
		plugin = JavaPlugin.load(jar, plugins);
		plugin.onEnable();
	}

	public static void stop() {
		plugin.onDisable();
	}

	// Runs one line; false after stop.
	public static boolean run(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			switch(words[0]) {
			case "":
				break;
			case "stop":
				stop();
				return false;
			case "join":
				Bukkit.players.add(new Player(words[1], new Location(Bukkit.world, 0.5, 64, 0.5)));
				System.out.println(words[1] + " joined");
				break;
			case "quit":
				Player quitting = player(words[1]);
				// As on the server, a player who leaves first closes the open inventory.
				quitting.closeInventory();
				Bukkit.players.remove(quitting);
				Bukkit.pluginManager.callEvent(new PlayerQuitEvent(quitting));
				System.out.println(words[1] + " left");
				break;
			case "chest":
				block(words, 1).setType(Material.CHEST);
				break;
			case "tp":
				player(words[1]).teleport(new Location(Bukkit.world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
				break;
			case "give":
				Material type = Material.getMaterial(Integer.parseInt(words[2]));
				if(type == null) {
					throw new IllegalArgumentException("no item with id " + words[2]);
				}
				player(words[1]).getInventory().addItem(new ItemStack(type, words.length > 3 ? Integer.parseInt(words[3]) : 1, words.length > 4 ? Short.parseShort(words[4]) : 0));
				break;
			case "hold":
				player(words[1]).setHeldItemSlot(Integer.parseInt(words[2]));
				break;
			case "right":
			case "left":
				interact(player(words[1]), words[0].equals("right") ? Action.RIGHT_CLICK_BLOCK : Action.LEFT_CLICK_BLOCK, block(words, 2));
				break;
			case "click":
				click(player(words[1]), Integer.parseInt(words[2]));
				break;
			case "close":
				player(words[1]).closeInventory();
				break;
			case "tick":
				for(int i = Integer.parseInt(words[1]); i > 0; i--) {
					Bukkit.scheduler.tick();
				}
				break;
			case "show":
				Player shown = player(words[1]);
				if(shown.getOpenInventory() != null) {
					show(shown.getName() + " sees " + shown.getOpenInventory().getName(), shown.getOpenInventory());
				}
				show(shown.getName() + "'s inventory", shown.getInventory());
				break;
			default:
				if(words[0].startsWith("/")) {
					command(Bukkit.console, line.trim());
				} else if(words.length > 1 && words[1].startsWith("/")) {
					command(player(words[0]), line.trim().substring(words[0].length()).trim());
				} else {
					System.out.println("Unknown line: " + line);
				}
			}
		} catch(RuntimeException e) {
			System.out.println("Error: " + e);
		}
		return true;
	}

	private static Player player(String name) {
		for(Player player : Bukkit.players) {
			if(player.getName().equals(name)) {
				return player;
			}
		}
		throw new IllegalArgumentException(name + " is not online");
	}

	private static Block block(String[] words, int from) {
		return Bukkit.world.getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
	}

	// A command that plugin.yml declares goes to the plug-in's onCommand.
	private static void command(CommandSender sender, String line) {
		String[] words = line.substring(1).split("\\s+");
		Map<?, ?> commands = (Map<?, ?>) plugin.getDescription().get("commands");
		if(commands == null || !commands.containsKey(words[0].toLowerCase())) {
			sender.sendMessage("Unknown command.");
			return;
		}
		plugin.onCommand(sender, new Command(words[0].toLowerCase()), words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	// A right click on a chest that no handler cancels opens the chest.
	private static void interact(Player player, Action action, Block block) {
		ItemStack item = player.getItemInHand();
		PlayerInteractEvent event = new PlayerInteractEvent(player, action, item.getType() == Material.AIR ? null : item, block);
		Bukkit.pluginManager.callEvent(event);
		if(!event.isCancelled() && action == Action.RIGHT_CLICK_BLOCK && block.getType() == Material.CHEST) {
			// Unlike the real server, which shows the chest's own lasting contents, every opening
			// here is a new empty 27-slot inventory.
			player.openInventory(Bukkit.createInventory(null, 27, "Chest"));
		}
	}

	// A click on the open inventory that no handler cancels takes the item into the player's inventory.
	private static void click(Player player, int slot) {
		Inventory inventory = player.getOpenInventory();
		if(inventory == null) {
			throw new IllegalStateException(player.getName() + " has no inventory open");
		}
		InventoryClickEvent event = new InventoryClickEvent(player, inventory, slot);
		Bukkit.pluginManager.callEvent(event);
		ItemStack item = slot < inventory.getSize() ? inventory.getItem(slot) : null;
		// On the real server a plain click lifts the stack onto the cursor; here an uncancelled
		// click moves it straight into the player's inventory.
		if(!event.isCancelled() && item != null) {
			inventory.setItem(slot, null);
			player.getInventory().addItem(item);
			System.out.println(player.getName() + " takes " + describe(item));
		}
	}

	private static void show(String title, Inventory inventory) {
		System.out.println(ChatColor.stripColor(title) + ":");
		for(int slot = 0; slot < inventory.getSize(); slot++) {
			if(inventory.getItem(slot) != null) {
				System.out.println("  " + slot + ": " + describe(inventory.getItem(slot)));
			}
		}
	}

	private static String describe(ItemStack item) {
		ItemMeta meta = item.getItemMeta();
		return item.getType() + ":" + item.getData().getData() + " x" + item.getAmount()
				+ (meta.hasDisplayName() ? " \"" + ChatColor.stripColor(meta.getDisplayName()) + "\"" : "")
				+ (meta.hasLore() ? " lore " + ChatColor.stripColor(String.join("|", meta.getLore())) : "")
				+ (item.getEnchantments().isEmpty() ? "" : " enchantments " + item.getEnchantments());
	}
}
