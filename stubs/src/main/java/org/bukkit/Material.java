// Stand-in for the Bukkit server: the materials the plug-in names and a few common rewards, with their numeric ids.
package org.bukkit;

public enum Material {
	AIR(0), STONE(1), CHEST(54), TRIPWIRE_HOOK(131), STAINED_GLASS_PANE(160), DIAMOND(264), IRON_INGOT(265), GOLD_INGOT(266),
	DIAMOND_SWORD(276), GOLDEN_APPLE(322), EXP_BOTTLE(384), EMERALD(388);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static Material getMaterial(int id) {
		for(Material material : values()) {
			if(material.id == id) {
				return material;
			}
		}
		return null;
	}
}
