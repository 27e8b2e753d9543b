// Stand-in for the Bukkit server: an online player with a 36-slot inventory, a held slot and at most one open inventory.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Player extends CommandSender {
	private Location location;
	private final Inventory inventory = new Inventory(36, "Inventory");
	private int heldSlot;
	private Inventory openInventory;

	public Player(String name, Location location) {
		super(name);
		this.location = location;
	}

	@Override
	public void sendMessage(String message) {
		super.sendMessage(getName() + " <- " + message);
	}

	public Location getLocation() {
		return location;
	}

	public void teleport(Location location) {
		this.location = location;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public void setHeldItemSlot(int slot) {
		heldSlot = slot;
	}

	// The live stack in the held slot, or a new stack of air when the slot is empty.
	public ItemStack getItemInHand() {
		ItemStack item = inventory.getItem(heldSlot);
		return item == null ? new ItemStack(Material.AIR) : item;
	}

	public void setItemInHand(ItemStack item) {
		inventory.setItem(heldSlot, item);
	}

	public Inventory getOpenInventory() {
		return openInventory;
	}

	public void openInventory(Inventory inventory) {
		openInventory = inventory;
		System.out.println(getName() + " opens " + ChatColor.stripColor(inventory.getName()));
	}

	// Does nothing when no inventory is open.
	public void closeInventory() {
		Inventory inventory = openInventory;
		if(inventory == null) {
			return;
		}
		openInventory = null;
		System.out.println(getName() + " closes " + ChatColor.stripColor(inventory.getName()));
		Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this, inventory));
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		System.out.println(getName() + " hears " + sound);
	}

	public void updateInventory() {
	}
}
