package me.Ixbevex.Crates;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

public class Crates_Events implements Listener {
	public Main plugin;

	// Check if the player right-clicks the crate with a key
	@EventHandler
	private void onPlayerInteract(PlayerInteractEvent event) {
		if(event.getAction().equals(Action.RIGHT_CLICK_BLOCK) && event.getClickedBlock().getType().equals(Material.CHEST) && event.hasItem() && event.getItem().getType().equals(Material.TRIPWIRE_HOOK) && event.getItem().hasItemMeta() && event.getItem().getItemMeta().hasDisplayName()) {
			for(Crates crate : Crates.crates) {
				// Compares the block location exactly, so the crate location must be block-aligned
				// for it to match.
				if(event.getClickedBlock().getLocation().equals(crate.loc)) {
					if(crate.getKey().isSimilar(event.getItem())) {
						// A player can have only one session per crate at a time. Any further key
						// use is ignored until that session ends, as is a key to a crate without rewards.
						if(!crate.openInventory.containsKey(event.getPlayer()) && !crate.rewards.isEmpty()) {
							event.setCancelled(true);
							// Consume exactly one key: a stack of one becomes air, while a larger
							// stack is decremented.
							if(event.getPlayer().getItemInHand().getAmount()==1) {
								event.getPlayer().setItemInHand(new ItemStack(Material.AIR));
							} else {
								event.getPlayer().getItemInHand().setAmount(event.getPlayer().getItemInHand().getAmount()-1);
							}
							crate.createInventory(event.getPlayer());
							// Returning here keeps the no-key handling below from also sending its
							// message.
							return;
						}
					}
					
				}
			}
			
		}
		// No matching key was used: handle the click like a click without a key
		if(event.getAction().equals(Action.RIGHT_CLICK_BLOCK) || event.getAction().equals(Action.LEFT_CLICK_BLOCK)) {
			if(event.getClickedBlock().getType().equals(Material.CHEST)) {
				for(Crates crate : Crates.crates) {
					if(event.getClickedBlock().getLocation().equals(crate.loc)) {
						event.setCancelled(true);
						if(event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
							event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', "&c&l(!) &cYou Need to have a key to open this crate"));
						} 
						if(event.getAction().equals(Action.LEFT_CLICK_BLOCK)) {
							crate.createRewardInventory(event.getPlayer());
						}
					}
				}
			}
		}
		
	}
	
	// Remove all inventorys on player leave
	@EventHandler
	private void onPlayerLeave(PlayerQuitEvent event) {
		for(Crates crate : Crates.crates) {
			if(crate.openInventory.containsKey(event.getPlayer())) {
				// Drop all session state for the player so the maps no longer keep players who
				// have left.
				crate.openInventory.remove(event.getPlayer());
			}
			if(crate.updateInventory.containsKey(event.getPlayer())) {
				crate.updateInventory.remove(event.getPlayer());
			}
			if(crate.rewardInventory.containsKey(event.getPlayer())) {
				crate.rewardInventory.remove(event.getPlayer());
			}
		}
	}
	
	public Crates_Events(Main plugin) {
		this.plugin = plugin;
	}
	
	// If Inventory is closed in the middle of the spinning process...
	@EventHandler
	private void onPlayerCloseInventory(final InventoryCloseEvent event) {
		for(final Crates crate : Crates.crates) {
			if(crate.openInventory.containsKey(event.getPlayer())) {
				// The session is still active, so the contents are cleared. The inventory is
				// rebuilt one tick later, after the close has completed, unless the player has left.
				event.getInventory().clear();
				Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
					
					@Override
					public void run() {
						if(crate.openInventory.containsKey(event.getPlayer())) {
							crate.createInventoryOnClose((Player)event.getPlayer());
						}
					}
				}, 1);
				return;
			} 
		}
		for(Crates crate : Crates.crates) {
			if(event.getInventory().getName().equals(ChatColor.translateAlternateColorCodes('&', crate.name))) {
				Player player = (Player)event.getPlayer();
				player.playSound(player.getLocation(), Sound.CHEST_CLOSE, 1, 10);
			}
		}
		
	}
	// Inventory is clicked
	@EventHandler
	private void onPlayerClickInventory(InventoryClickEvent event) {
		for(Crates crate : Crates.crates) {
			// Crate inventories are recognised by title alone, so any inventory with that title is
			// locked against taking items.
			if(event.getInventory().getName().equals(ChatColor.translateAlternateColorCodes('&', crate.name))) {
				event.setCancelled(true);
				if(crate.rewardInventory.containsKey(event.getWhoClicked())) {
					// Only clicks on a pane in slots 9 to 17 of the crate during the panel stage pick a reward.
					if(event.getRawSlot() >= 9 && event.getRawSlot() < 18 && event.getCurrentItem().getType().equals(Material.STAINED_GLASS_PANE)) {
						crate.giveReward((Player)event.getWhoClicked(), event.getSlot());
					}

				}
				
			}
		}
		if(event.getInventory().getName().equals("Rewards")) {
			// The reward preview is view-only.
			event.setCancelled(true);
		}
	}
}
