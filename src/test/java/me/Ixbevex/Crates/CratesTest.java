/*
 * Drives the Crates plug-in end to end. Each test optionally writes config.yml into a fresh
 * plugins folder and boots StandInServer on target/classes with start. It then feeds scripted
 * lines to run: joins, commands, clicks and ticks. run returns everything printed, so assertions
 * can check chat lines, Crates.crates and the players' inventories. start must come first in a
 * test, because it rebuilds the world, the players and the plug-in. Crates appear in Crates.crates
 * in config order, so with VOTE the Vote crate is index 1, behind Empty.
 */
package me.Ixbevex.Crates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.StandInServer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Each test loads the built plug-in into the stand-in server with a new plugins folder and types lines at it.
public class CratesTest {
	// Vote stands on the chest at 0 64 0; Empty, listed first, has no location.
	private static final String VOTE = "Empty: {}\nVote:\n  Key: {Lore: ['&7Right click']}\n  Rewards:\n"
			+ "    1: {ID: 264, Amount: 3, Data: 0}\n    2: {ID: 276, Amount: 1, Data: 0}\n  Location: {World: world, X: 0, Y: 64, Z: 0}\n";

	/**
	 * The rule gives every test its own empty folder, deleted afterwards, so a config saved in one
	 * test never reaches another.
	 */
	@Rule
	public TemporaryFolder plugins = new TemporaryFolder();

	private File config() {
		return new File(plugins.getRoot(), "Crates/config.yml");
	}

	private void writeConfig(String text) throws Exception {
		// Files.write does not create folders, and the Crates folder is absent until the plug-in
		// first runs.
		config().getParentFile().mkdirs();
		Files.write(config().toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private String start(String config, String... lines) throws Exception {
		// A null config leaves the folder empty, so the plug-in starts from whatever default it
		// copies in.
		if(config != null) {
			writeConfig(config);
		}
		// StandInServer.start replaces the world, players, scheduler and plugin manager on every
		// call. A second start therefore has no players or chests.
		StandInServer.start(new File("target/classes"), plugins.getRoot());
		return run(lines);
	}

	// Returns what was printed, the handlers' stack traces included.
	private String run(String... lines) {
		PrintStream console = System.out;
		PrintStream errors = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		// Stack traces go to standard error, so sending it to the same buffer lets a test search
		// the output for "Exception".
		System.setErr(System.out);
		try {
			for(String line : lines) {
				StandInServer.run(line);
			}
		} finally {
			// Restoring the console in finally keeps later output visible even if a line throws.
			System.setOut(console);
			System.setErr(errors);
		}
		return out.toString();
	}

	private Player player(int index) {
		// Players are kept in join order, so index 0 is the first who joined.
		return Bukkit.getOnlinePlayers().get(index);
	}

	private void assertRewardsShown(Inventory inventory) {
		// getType is called on each of the nine slots, so an empty slot fails with an exception
		// rather than a clean assertion.
		for(int slot = 9; slot < 18; slot++) {
			assertNotEquals(Material.STAINED_GLASS_PANE, inventory.getItem(slot).getType());
		}
	}

	@Test
	public void enableCopiesTheDefaultLoadsCratesAndDisableSavesThem() throws Exception {
		start(null);
		// Both files are read with the default charset, so the copied config must match the
		// bundled one byte for byte.
		assertEquals(new String(Files.readAllBytes(new File("target/classes/config.yml").toPath())), new String(Files.readAllBytes(config().toPath())));
		run("stop");

		writeConfig("Gold:\n  Key: {Lore: [Shiny]}\n  Rewards:\n    1: {ID: 276, Amount: 2, Data: 1, DisplayName: Blade, Lore: [Sharp], Enchantments: ['16,5']}\n"
				+ "  Location: {World: world, X: 0, Y: 64, Z: 0}\n");
		// Starting and stopping at once loads the hand-written file and writes it back through
		// onDisable. The enchantment list comes back in block style as "- 16,5".
		start(null, "stop");
		assertTrue(new String(Files.readAllBytes(config().toPath())).contains("- 16,5"));
		// This third start reads the saved file, so the checks below cover the full load, save and
		// load round trip.
		start(null);
		Crates gold = Crates.crates.get(0);
		ItemStack blade = new ItemStack(Material.DIAMOND_SWORD, 2, (short) 1);
		ItemMeta meta = blade.getItemMeta();
		meta.setDisplayName("Blade");
		meta.setLore(Arrays.asList("Sharp"));
		blade.setItemMeta(meta);
		blade.addUnsafeEnchantment(Enchantment.getById(16), 5);
		assertTrue(blade.isSimilar(gold.rewards.get(0)));
		assertEquals(2, gold.rewards.get(0).getAmount());
		assertEquals(Arrays.asList("Shiny"), gold.getKey().getItemMeta().getLore());
		assertEquals(new Location(Bukkit.getWorld("world"), 0, 64, 0), gold.loc);
	}

	@Test
	public void commandsAnswerHelpWrongArgumentsMissingCratesAndTheConsole() throws Exception {
		String out = start(null, "join Alice", "Alice /crates", "Alice /crates create", "Alice /crates key Nope", "/crates list");
		assertTrue(out.contains("Alice <- /crates reload  #Reloads config"));
		assertTrue(out.contains("Alice <- [Crates] Wrong Arguments, do '/crates' for more help!"));
		assertTrue(out.contains("Alice <- [Crates] Crate does not exits!"));
		// The leading line break makes sure the message came from the console, since player
		// messages begin with "Alice <- ".
		assertTrue(out.contains("\n[Crates] You need to be a PLAYER to do these commands!"));
	}

	@Test
	public void createAddRewardAndList() throws Exception {
		start(null, "join Alice", "give Alice 264 3", "give Alice 276 1");
		// The sword, given second, sits in slot 1 and is renamed there before it becomes a reward.
		ItemStack sword = player(0).getInventory().getItem(1);
		ItemMeta meta = sword.getItemMeta();
		meta.setDisplayName("Blade");
		sword.setItemMeta(meta);
		// "vote" and "&6VOTE" must both find the crate named "&6Vote", so names are expected to
		// match regardless of case or the colour prefix. Holding slot 1 makes the second reward
		// the renamed sword.
		String out = run("Alice /crates create &6Vote", "Alice /crates addReward vote", "hold Alice 1", "Alice /crates addReward &6VOTE",
				"Alice /crates list", "Alice /crates list rewards Vote", "give Alice 264 2");
		// The later "give Alice 264 2" may add to the held stack, so the stored reward must still
		// count 3.
		assertEquals(3, Crates.crates.get(0).rewards.get(0).getAmount());
		assertTrue(out.contains("Alice <- [Crates] Crate is created with name &6Vote!"));
		assertTrue(out.contains("Alice <- 1: &6Vote \n"));
		assertTrue(out.contains("Alice <- 1: DIAMOND\nAlice <- 2: Blade\n"));
	}

	@Test
	public void setLocationNeedsAChestUnderThePlayer() throws Exception {
		// Flooring 3.7, 70.5 and -1.2 gives 3, 70 and -2, the chest's block, which the saved
		// location must equal.
		String out = start(null, "join Alice", "Alice /crates create Vote", "Alice /crates setLocation Vote", "chest 3 70 -2", "tp Alice 3.7 70.5 -1.2",
				"Alice /crates setLocation Vote");
		assertTrue(out.contains("Alice <- [Crates] No chest detected, make sure you are standing on a chest!"));
		assertTrue(out.contains("Alice <- [Crates] Location is set for the crate!"));
		assertEquals(new Location(Bukkit.getWorld("world"), 3, 70, -2), Crates.crates.get(0).loc);
	}

	@Test
	public void keyAndKeyallGiveTheCratesKey() throws Exception {
		// keyall hands a key to every online player, so Alice, who already has one, ends with a
		// stack of 2.
		start(VOTE, "join Alice", "join Bob", "Alice /crates key Vote", "Alice /crates keyall vote");
		ItemStack key = Crates.crates.get(1).getKey();
		assertEquals(Material.TRIPWIRE_HOOK, key.getType());
		assertEquals("Vote", key.getItemMeta().getDisplayName());
		// The "&7" in the config is expected to become a section-sign colour code.
		assertEquals(Arrays.asList("\u00A77Right click"), key.getItemMeta().getLore());
		assertTrue(key.isSimilar(player(0).getInventory().getItem(0)));
		assertEquals(2, player(0).getInventory().getItem(0).getAmount());
		assertTrue(key.isSimilar(player(1).getInventory().getItem(0)));
	}

	@Test
	public void saveconfigAndReloadKeepACrateMadeByCommand() throws Exception {
		start(null, "join Alice", "give Alice 264 1", "Alice /crates create Gold", "Alice /crates addReward Gold");
		assertTrue(run("Alice /crates saveconfig").contains("Alice <- [Crates] Saved to config!"));
		// Editing the saved file before reload proves that reload rereads the disk: the amount
		// changes from 1 to 7.
		writeConfig(new String(Files.readAllBytes(config().toPath())).replace("Amount: 1", "Amount: 7"));
		assertTrue(run("Alice /crates reload").contains("Alice <- [Crates] Reload complete!"));
		// The trailing space is part of the name the plug-in stores.
		assertEquals("Gold ", Crates.crates.get(0).name);
		assertEquals(7, Crates.crates.get(0).rewards.get(0).getAmount());
	}

	@Test
	public void aKeyOpensTheCrateWhichSpinsThenGivesAndRevealsTheReward() throws Exception {
		// Two keys go into slot 0 and one right click uses one of them, leaving 1.
		start(VOTE, "join Alice", "chest 0 64 0", "Alice /crates key Vote", "Alice /crates key Vote", "right Alice 0 64 0");
		Player alice = player(0);
		assertEquals(1, alice.getItemInHand().getAmount());
		Inventory inventory = alice.getOpenInventory();
		assertRewardsShown(inventory);
		run("tick 140");
		for(int slot = 9; slot < 18; slot++) {
			assertEquals("\u00A7l\u00A7e# Slot " + (slot - 8), inventory.getItem(slot).getItemMeta().getDisplayName());
		}
		// Slot 0 is outside the covered row, and clicking it must not make a handler throw.
		assertFalse(run("click Alice 0").contains("Exception"));
		run("click Alice 13");
		// Slot 0 still holds the last key, so the revealed reward lands in slot 1 with the same
		// amount.
		assertTrue(inventory.getItem(13).isSimilar(alice.getInventory().getItem(1)));
		assertEquals(inventory.getItem(13).getAmount(), alice.getInventory().getItem(1).getAmount());
		assertEquals(Material.STAINED_GLASS_PANE, inventory.getItem(9).getType());
		run("tick 40");
		assertRewardsShown(inventory);
		run("right Alice 0 64 0");
		// The second opening uses up the last key, leaving air in the hand and opening a new
		// inventory.
		assertEquals(Material.AIR, alice.getItemInHand().getType());
		assertNotSame(inventory, alice.getOpenInventory());

		// Both rewards are equally likely: about half of 450 revealed rewards are diamonds.
		int diamonds = 0;
		// Fifty openings of nine revealed slots make 450 items. With each reward at one half, that
		// means 225 diamonds expected with a standard deviation near 10.6, so 56 allows about five
		// deviations.
		for(int opening = 0; opening < 50; opening++) {
			run("Alice /crates key Vote", "right Alice 0 64 0", "tick 140", "click Alice 9", "tick 40");
			for(int slot = 9; slot < 18; slot++) {
				diamonds += alice.getOpenInventory().getItem(slot).getType() == Material.DIAMOND ? 1 : 0;
			}
		}
		assertTrue(Math.abs(diamonds - 225) < 56);
	}

	@Test
	public void withoutTheKeyTheCrateRefusesAndPreviewsAndItsInventoriesKeepTheirItems() throws Exception {
		start(VOTE, "join Alice", "chest 0 64 0", "give Alice 264 1");
		Player alice = player(0);
		assertTrue(run("right Alice 0 64 0").contains("Alice <- (!) You Need to have a key to open this crate"));
		assertNull(alice.getOpenInventory());
		// The preview item must stay in slot 0, which means the plug-in cancels the click; an
		// uncancelled click would move the item to Alice.
		run("left Alice 0 64 0", "click Alice 0");
		assertEquals("Rewards", alice.getOpenInventory().getName());
		assertNotNull(alice.getOpenInventory().getItem(0));
		// Slot 0 holds the diamond and the key lands in slot 1. Slot 1 ending empty shows one key
		// was spent, and slot 0 keeping its single diamond shows the click gave nothing.
		run("Alice /crates key Vote", "hold Alice 1", "right Alice 0 64 0", "click Alice 9");
		assertNotNull(alice.getOpenInventory().getItem(9));
		assertEquals(1, alice.getInventory().getItem(0).getAmount());
		assertNull(alice.getInventory().getItem(1));
	}

	@Test
	public void closingMidSpinReopensItAndQuittingEndsTheSession() throws Exception {
		start(VOTE, "join Alice", "chest 0 64 0", "Alice /crates key Vote", "Alice /crates key Vote", "right Alice 0 64 0", "tick 50", "close Alice");
		Player alice = player(0);
		assertNull(alice.getOpenInventory());
		// The reopen happens on the next tick, not during the close event itself.
		run("tick 1");
		Inventory reopened = alice.getOpenInventory();
		assertEquals("Vote", reopened.getName());
		run("tick 80");
		assertEquals("\u00A7l\u00A7e# Slot 1", reopened.getItem(9).getItemMeta().getDisplayName());
		assertTrue(run("click Alice 9", "close Alice").contains("Alice hears CHEST_CLOSE"));

		// Quitting closes the open inventory before the quit event. One tick later all three
		// per-crate session collections must be empty, so the close handler must not reopen the
		// crate for a player who has left.
		run("right Alice 0 64 0", "tick 130", "quit Alice", "tick 1");
		Crates vote = Crates.crates.get(1);
		assertTrue(vote.openInventory.isEmpty() && vote.updateInventory.isEmpty() && vote.rewardInventory.isEmpty());
	}
}
