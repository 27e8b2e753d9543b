// Stand-in for the Bukkit server: an enchantment is known by its numeric id.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

public class Enchantment {
	private static final Map<Integer, Enchantment> byId = new HashMap<>();
	private final int id;

	private Enchantment(int id) {
		this.id = id;
	}

	public static Enchantment getById(int id) {
		return byId.computeIfAbsent(id, Enchantment::new);
	}

	public int getId() {
		return id;
	}

	@Override
	public String toString() {
		return String.valueOf(id);
	}
}
