// Stand-in for the Bukkit server: an inventory keeps copies of the stacks it is given.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Material;

public class Inventory {
	private final String name;
	private final ItemStack[] items;

	public Inventory(int size, String name) {
		this.name = name;
		items = new ItemStack[size];
	}

	public String getName() {
		return name;
	}

	public int getSize() {
		return items.length;
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public void setItem(int slot, ItemStack item) {
		items[slot] = item == null || item.getType() == Material.AIR ? null : item.clone();
	}

	// A stack joins the first similar stack that has room for it (64), which grows in place, else the first empty slot.
	public void addItem(ItemStack... stacks) {
		for(ItemStack stack : stacks) {
			int slot = Arrays.asList(items).indexOf(null);
			for(int i = items.length - 1; i >= 0; i--) {
				if(stack.isSimilar(items[i]) && items[i].getAmount() + stack.getAmount() <= 64) {
					slot = i;
				}
			}
			if(slot >= 0 && items[slot] != null) {
				items[slot].setAmount(items[slot].getAmount() + stack.getAmount());
			} else if(slot >= 0) {
				items[slot] = stack.clone();
			}
		}
	}

	public void clear() {
		Arrays.fill(items, null);
	}
}
