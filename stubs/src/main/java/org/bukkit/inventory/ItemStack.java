// Stand-in for the Bukkit server: a stack of one material, with its data value, display meta and enchantments.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;

public class ItemStack implements Cloneable {
	private final Material type;
	private int amount;
	private final short damage;
	private ItemMeta meta = new ItemMeta();
	/**
	 * Enchantments are kept apart from the meta in this stub, so getItemMeta and setItemMeta
	 * neither show nor replace them, unlike Bukkit, where the meta holds a stack's enchantments.
	 */
	private Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(Material type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
		this.damage = damage;
	}

	public ItemStack(int type, int amount, short damage) {
		this(Material.getMaterial(type), amount, damage);
	}

	public Material getType() {
		return type;
	}

	public int getTypeId() {
		return type.getId();
	}

	public MaterialData getData() {
		return new MaterialData((byte) damage);
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	// Meta is handed out and taken in as copies.
	public ItemMeta getItemMeta() {
		return meta.clone();
	}

	public void setItemMeta(ItemMeta meta) {
		this.meta = meta.clone();
	}

	public boolean hasItemMeta() {
		return meta.hasDisplayName() || meta.hasLore() || !enchantments.isEmpty();
	}

	public Map<Enchantment, Integer> getEnchantments() {
		return new LinkedHashMap<>(enchantments);
	}

	public void addUnsafeEnchantment(Enchantment enchantment, int level) {
		enchantments.put(enchantment, level);
	}

	// Similar stacks differ at most in their amount.
	public boolean isSimilar(ItemStack other) {
		return other != null && type == other.type && damage == other.damage && meta.equals(other.meta) && enchantments.equals(other.enchantments);
	}

	@Override
	public ItemStack clone() {
		try {
			ItemStack copy = (ItemStack) super.clone();
			copy.enchantments = getEnchantments();
			return copy;
		} catch(CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
