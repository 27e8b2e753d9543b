/*
 * Models one reward crate and runs each player's open-and-spin session for it. The static crates
 * list is filled from the plugin config by registerCrates and written back by saveCrates. Each
 * crate keeps three player-keyed maps for a session: the crate inventory on show, a step counter,
 * and the nine rewards hidden behind the panels. createInventory starts a session at counter 0,
 * updateInventory rerolls the middle row and adds one per call, panelInventory swaps that row for
 * numbered panes, and giveReward reveals the chosen reward and ends the session.
 * createInventoryOnClose redraws the view for a player who closed it mid-session.
 */
package me.Ixbevex.Crates;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Crates {
	Main plugin;
	String name;
	List<ItemStack> rewards;
	/**
	 * Stays null when the config entry has no Location, and saveCrates then writes no Location
	 * section for this crate.
	 */
	Location loc;
	/**
	 * Key lore lines as read from the config, with & colour codes left untranslated; getKey
	 * translates a copy.
	 */
	List<String> lore;
	
	/**
	 * A player present here has an active session; giveReward removes the entry.
	 */
	HashMap<Player, Inventory> openInventory = new HashMap<Player, Inventory>();
	/**
	 * Step counter: 0 at start, plus one per updateInventory call, 12 starts the panel stage, and
	 * panelInventory then sets it to 13.
	 */
	HashMap<Player, Integer> updateInventory = new HashMap<Player, Integer>();
	/**
	 * Nine rewards drawn for the panels; the reward for slot s sits at index s-9.
	 */
	HashMap<Player, List<ItemStack>> rewardInventory = new HashMap<Player, List<ItemStack>>();
	
	public Crates(String name, List<ItemStack> rewards, Main plugin, List<String> lore) {
		this.name = name;
		this.rewards = rewards;
		this.plugin = plugin;
		this.lore = lore;
	}
	
	public Crates(String name, List<ItemStack> rewards, Location loc, Main plugin, List<String> lore) {
		this.name = name;
		this.rewards = rewards;
		this.plugin = plugin;
		this.loc = loc;
		this.lore = lore;
	}
	
	// Return The "Key" for the corresponding Crate
	public ItemStack getKey() {
		// Built fresh on each call from name and lore, so a key item matches only while both are
		// unchanged.
		ItemStack item = new ItemStack(Material.TRIPWIRE_HOOK, 1);
		ItemMeta im = item.getItemMeta();
		im.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
		List<String> lore = new ArrayList<>();
		for(String s : this.lore) {
			lore.add(ChatColor.translateAlternateColorCodes('&', s));
		}
		im.setLore(lore);
		item.setItemMeta(im);
		return item;
	}
	
	// Load the Crates from the config file
	public static void registerCrates(Main main) {
		// Reloads first so the config is read from disk before it is parsed.
		main.reloadConfig();
		List<Crates> crates = new ArrayList<>();
		// Each top-level key is one crate name.
		for(String string : main.getConfig().getKeys(false)) {
			List<ItemStack> items = new ArrayList<>();
			if(main.getConfig().contains(string + ".Rewards")) {
				// Reward section keys serve only as labels; rewards are kept in the order the
				// config lists them.
				for(String s : main.getConfig().getConfigurationSection(string+".Rewards").getKeys(false)) {
					// A missing ID, Amount or Data reads as 0.
					ItemStack i = new ItemStack(main.getConfig().getInt(string+".Rewards."+s+".ID"), main.getConfig().getInt(string+".Rewards."+s+".Amount"), (short) main.getConfig().getInt(string+".Rewards."+s+".Data"));
					ItemMeta im = i.getItemMeta();
					if(main.getConfig().contains(string+".Rewards."+s+".DisplayName")) {
						im.setDisplayName(main.getConfig().getString(string+".Rewards."+s+".DisplayName"));
					}
					if(main.getConfig().contains(string+".Rewards."+s+".Lore")) {
						im.setLore(main.getConfig().getStringList(string+".Rewards."+s+".Lore"));
					}
					i.setItemMeta(im);
					if(main.getConfig().contains(string+".Rewards."+s+".Enchantments")) {
						for(String ench : main.getConfig().getStringList(string + ".Rewards."+s+".Enchantments")) {
							// Each entry is "id,level", for example "16,5" gives enchantment id 16
							// at level 5; levels above the normal maximum are allowed.
							i.addUnsafeEnchantment(Enchantment.getById(Integer.parseInt(ench.split(",")[0])), Integer.parseInt(ench.split(",")[1]));
						}
					}
					items.add(i);
				}
			}
			List<String> list = new ArrayList<>();
			if(main.getConfig().contains(string+".Key" + ".Lore")) {
				list = main.getConfig().getStringList(string+".Key"+".Lore");
			}
			if(main.getConfig().contains(string+".Location")) {
				Location loc = new Location(Bukkit.getWorld(main.getConfig().getString(string+".Location.World")), main.getConfig().getDouble(string+".Location.X"), main.getConfig().getDouble(string+".Location.Y"), main.getConfig().getDouble(string+".Location.Z"));
				crates.add(new Crates(string, items, loc, main, list));
			} else {
				crates.add(new Crates(string, items, main, list));
			}	
		}
		// Swaps in the whole new list at once.
		Crates.crates = crates;
	}
	
	// Save the crates back to the config (So Enchantments etc. are saved to the config)
	public static void saveCrates(Main main) {
		// Every top-level key is removed first, so a crate no longer in the list also disappears
		// from the config.
		for(String s : main.getConfig().getKeys(false)) {
			main.getConfig().set(s, null);
		}
		for(Crates crate : crates) {
			// Empty key lore is skipped; reading it back gives an empty list anyway.
			if(!crate.lore.isEmpty()) {
				main.getConfig().set(crate.name+".Key.Lore", crate.lore);
			}
			// Rewards are renumbered from 1 in list order, so config labels a and b are written
			// back as 1 and 2.
			int i = 1;
			for(ItemStack item : crate.rewards) {
				main.getConfig().set(crate.name+".Rewards."+i+".ID", item.getTypeId());
				main.getConfig().set(crate.name+".Rewards."+i+".Data", item.getData().getData());
				main.getConfig().set(crate.name+".Rewards."+i+".Amount", item.getAmount());
				if(item.hasItemMeta()) {
					if(item.getItemMeta().hasDisplayName()) {
						main.getConfig().set(crate.name+".Rewards."+i+".DisplayName", item.getItemMeta().getDisplayName());
					}
					
					if(item.getItemMeta().hasLore()) {
						main.getConfig().set(crate.name+".Rewards."+i+".Lore", item.getItemMeta().getLore());
					}
					Map<Enchantment, Integer> map = item.getEnchantments();
					List<String> list = new ArrayList<String>();
					for(Map.Entry<Enchantment, Integer> entry : map.entrySet()) {
						list.add(entry.getKey().getId()+","+entry.getValue());
					}
					// Written whenever the item has meta, as an empty list if it has no
					// enchantments.
					main.getConfig().set(crate.name+".Rewards."+i+".Enchantments", list);
				}
				i++;
			}
			if(crate.loc != null) {
				main.getConfig().set(crate.name+".Location.World", crate.loc.getWorld().getName());
				main.getConfig().set(crate.name+".Location.X", crate.loc.getX());
				main.getConfig().set(crate.name+".Location.Y", crate.loc.getY());
				main.getConfig().set(crate.name+".Location.Z", crate.loc.getZ());
			}
		}
		main.saveConfig();
	}
	
	// Create the spinning inventory
	public void createInventory(final Player player) {
		// Three rows of 9; the title is the translated crate name, which the click and close
		// handlers match inventories against.
		Inventory inv = Bukkit.createInventory(null, 27, ChatColor.translateAlternateColorCodes('&' , name));
		for(int i = 0; i < 27; i++) {
			ItemStack item = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 7);
			ItemMeta im = item.getItemMeta();
			im.setDisplayName(" ");
			item.setItemMeta(im);
			inv.setItem(i, item);
		}
		// Middle row, slots 9 to 17.
		for(int i = 9; i < 18; i++) {
			// Each index 0..size-1 is equally likely. An empty rewards list would throw at get(0), so
			// onPlayerInteract opens no crate without rewards.
			int random = (int) (Math.random() * rewards.size());
			inv.setItem(i, rewards.get(random));
		}
		openInventory.put(player, inv);
		// Starting the counter at 0 also marks the player in the session maps.
		updateInventory.put(player, 0);
		player.openInventory(inv);
		player.playSound(player.getLocation(), Sound.CHEST_OPEN, 1, 10);
	}
	
	// If the "player" closed the inventory The inventory is updated to a GUI at the front
	public void createInventoryOnClose(final Player player) {
		// The new inventory replaces the old one in openInventory, and its middle row is filled in
		// by the steps below.
		Inventory inv = Bukkit.createInventory(null, 27, ChatColor.translateAlternateColorCodes('&' , name));
		for(int i = 0; i < 27; i++) {
			ItemStack item = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 7);
			ItemMeta im = item.getItemMeta();
			im.setDisplayName(" ");
			item.setItemMeta(im);
			inv.setItem(i, item);
		}
		player.openInventory(inv);
		
		openInventory.put(player, inv);
		
		// Example: at 13 the counter drops to 12, so panelInventory draws nine new hidden rewards
		// and sets it back to 13; below 12 the middle row is rerolled and the counter stays as it
		// is.
		if(updateInventory.get(player)>=12) {
			updateInventory.replace(player, updateInventory.get(player)-1);
			panelInventory(player);
		}	
		if(updateInventory.get(player)<12) {
			updateOnCloseInventory(player);
		}
	}
	
	// Create the rewardinventory
	public void createRewardInventory(Player player) {
		// Shows every reward from slot 0 onward; clicks in this view are cancelled by its
		// "Rewards" title.
		Inventory inv = Bukkit.createInventory(null, 27, "Rewards");
		int i = 0;
		for(ItemStack item : rewards) {
			inv.setItem(i, item);
			i++;
		}
		player.openInventory(inv);
	}
	
	// Update the spining inventory
	public void updateInventory(Player player) {
		// Needs an active session, since it reads the inventory stored by createInventory.
		Inventory inv = openInventory.get(player);
		
		for(int i = 9;i<18;i++) {
			int random = (int) (Math.random() * rewards.size());
			inv.setItem(i, rewards.get(random));
		}
		
		updateInventory.replace(player, updateInventory.get(player)+1);
		player.updateInventory();
		player.playSound(player.getLocation(), Sound.ORB_PICKUP, 1, 10);
	}
	
	// Update the GUI when the player closes the inventory at the middle of the update prosess
	public void updateOnCloseInventory(Player player) {
		Inventory inv = openInventory.get(player);
		
		for(int i = 9;i<18;i++) {
			int random = (int) (Math.random() * rewards.size());
			inv.setItem(i, rewards.get(random));
		}
		
		// Stores the same value, so a reroll after a close does not advance the spin.
		updateInventory.replace(player, updateInventory.get(player));
		player.updateInventory();
		player.playSound(player.getLocation(), Sound.ORB_PICKUP, 1, 10);
	}

	// Create the panel inventory (The panels that player has to select)
	public void panelInventory(Player player) {
		Inventory inv = openInventory.get(player);
		// This local list hides the field; nine draws are made with repeats possible.
		List<ItemStack> rewards = new ArrayList<>();
		for(int i = 0;i<9;i++) {
			int random = (int) (Math.random() * this.rewards.size());
			rewards.add(this.rewards.get(random));
		}
		for(int i = 9; i < 18;i++) {
			ItemStack item = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 4);
			ItemMeta im = item.getItemMeta();
			// Panes are named "# Slot 1" to "# Slot 9" from i-8.
			im.setDisplayName(ChatColor.BOLD+""+ChatColor.YELLOW+"# Slot "+(i-8));
			item.setItemMeta(im);
			inv.setItem(i, item);
		}
		rewardInventory.put(player, rewards);
		// Only the step from 12 to 13 happens here, marking the panel stage.
		if(updateInventory.get(player)==12) {
			updateInventory.replace(player, updateInventory.get(player)+1);
		}
		player.playSound(player.getLocation(), Sound.LEVEL_UP, 1, 10);
		player.updateInventory();
	}
	
	// When on of the panels is selected. Update the inventory to the selected anel
	public void giveReward(final Player player, int slot) {
		final Inventory inv = openInventory.get(player);
		// slot is the crate inventory index 9 to 17; for example slot 13 gives the fifth hidden
		// reward, at index 4.
		inv.setItem(slot, rewardInventory.get(player).get(slot-9));
		player.getInventory().addItem(rewardInventory.get(player).get(slot-9));
		// The list is kept before its map entry is removed so the delayed task can still show all
		// nine rewards.
		final List<ItemStack> rewards = rewardInventory.get(player);
		// Clearing the maps ends the session, so a later close is not redrawn and further clicks
		// pick nothing.
		openInventory.remove(player);
		updateInventory.remove(player);
		rewardInventory.remove(player);
		player.playSound(player.getLocation(), Sound.ORB_PICKUP, 1, 10);
		// After 40 ticks every panel is turned to show the reward that was behind it.
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			@Override
			public void run() {
				for(int i = 9; i < 18; i++) {
					inv.setItem(i, rewards.get(i-9));
				}
				player.playSound(player.getLocation(), Sound.LEVEL_UP, 1, 10);
				player.updateInventory();
			};
		}, 40);
		
	}
	/**
	 * Registry of loaded crates, replaced as a whole by registerCrates.
	 */
	public static List<Crates> crates = new ArrayList<Crates>();
}
