/*
 * Bukkit plugin entry point that prepares the data folder and default config, registers the event
 * listener, loads crates into the shared static Crates.crates list and starts a repeating Timer
 * task, then saves that list on shutdown. The /crates command handler reads and changes the same
 * list: it creates crates, adds rewards from the held item, binds a crate to a chest block, hands
 * out keys and lists crates or rewards. Each lookup by name uses the same space-, color- and
 * case-insensitive comparison, and the first matching crate in list order wins.
 */
package me.Ixbevex.Crates;

import java.io.File;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
   /**
    * The Timer is scheduled last, after crates are loaded, and its first run comes only 10 ticks
    * later.
    */
   public void onEnable() {
      Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "[Crates] " + ChatColor.GREEN + " Crates initializing!");
      Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "[Crates] " + ChatColor.GREEN + "Author: Alex Example");
      Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "[Crates] " + ChatColor.GREEN + "Version: 1.0");
      System.out.println(ChatColor.YELLOW + " ");
      System.out.println(ChatColor.YELLOW + "[Crates] " + ChatColor.YELLOW + "Creating plugin folder...");
      File dir = this.getDataFolder();
      if (!dir.exists()) {
         if (!dir.mkdir()) {
            System.out.println(ChatColor.YELLOW + "[Crates] " + ChatColor.RED + "Couldn't create the plugin folder...");
         } else {
            System.out.println(ChatColor.YELLOW + "[Crates] " + ChatColor.YELLOW + "Folder is succesfully created :D");
            Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "[Crates] " + ChatColor.YELLOW + "Creating configs...");
            // saveDefaultConfig is reached only when the folder was just created, so an existing
            // folder without config.yml gets no default file written here.
            this.saveDefaultConfig();
         }
      } else {
         System.out.println(ChatColor.YELLOW + "[Crates] " + ChatColor.YELLOW + "Folder is already created :D");
      }

      System.out.println(ChatColor.YELLOW + "[Crates] " + ChatColor.YELLOW + "Registering Events!");
      PluginManager pm = Bukkit.getPluginManager();
      pm.registerEvents(new Crates_Events(this), this);
      System.out.println(ChatColor.YELLOW + "[Crates] " + ChatColor.YELLOW + "Registering crates from the config!");
      Crates.registerCrates(this);
      System.out.println(ChatColor.YELLOW + "[Crates] " + ChatColor.YELLOW + "Setting up timer!");
      // The Timer runs on the main server thread, first after 10 ticks and then every 10 ticks,
      // which is half a second at the normal 20 ticks per second.
      Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Timer(), 10L, 10L);
   }

   public void onDisable() {
      // Persists the in-memory crates on shutdown, so edits made with create, addReward and
      // setLocation are written out here or by /crates saveconfig.
      Crates.saveCrates(this);
   }

   @SuppressWarnings("deprecation")
   public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
      // Non-player senders are refused because the handler casts the sender to Player below.
      if (!(sender instanceof Player)) {
         sender.sendMessage(ChatColor.YELLOW + "[Crates] " + ChatColor.RED + "You need to be a PLAYER to do these commands!");
         return true;
      }

      Player player = (Player)sender;
      if (args.length == 0) {
         player.sendMessage(ChatColor.YELLOW + "========== Crates ==========");
         player.sendMessage(" ");
         player.sendMessage(ChatColor.YELLOW + "/crates create <Name>  #Create a new crate");
         player.sendMessage(ChatColor.YELLOW + "/crates addReward <CrateName>  #Add a reward to a specifiek crate");
         player.sendMessage(ChatColor.YELLOW + "/crates setLocation <CrateName>  #Sets location on the chest you are standing on");
         player.sendMessage(ChatColor.YELLOW + "/crates key <CrateName>  #Get key from specifiek crate");
         player.sendMessage(ChatColor.YELLOW + "/crates keyall <CrateName>  #Get key from specifiek crate for all players");
         player.sendMessage(ChatColor.YELLOW + "/crates list  #List all crates");
         player.sendMessage(ChatColor.YELLOW + "/crates list rewards <CrateName>  #List all rewards of specifiek crate");
         player.sendMessage(ChatColor.YELLOW + "/crates saveconfig  #Saves config");
         player.sendMessage(ChatColor.YELLOW + "/crates reload  #Reloads config");
         return true;
      } else if (args.length > 0) {
         // Each subcommand requires its name argument; "create" with no name fails this test and
         // falls through to the wrong-arguments reply.
         if (args[0].equalsIgnoreCase("create") && args.length > 1) {
            String name = "";

            // Joins the remaining arguments with a space after each one, so "/crates create My
            // Crate" stores "My Crate " with a trailing space; no existing crate is checked, so
            // two crates can share a name and lookups then reach only the first.
            for(int i = 1; i < args.length; ++i) {
               name = name + args[i] + " ";
            }

            Crates.crates.add(new Crates(name, new ArrayList<>(), this, new ArrayList<>()));
            // The confirmation shows only the first word of the name, args[1].
            player.sendMessage(ChatColor.YELLOW + "[Crates] " + ChatColor.GREEN + "Crate is created with name " + args[1] + "!");
            return true;
         } else if (args[0].equalsIgnoreCase("addreward") && args.length > 1) {
            String name = "";

            int i;
            // Unlike create, the parts are joined without spaces, so "My Crate" becomes "MyCrate",
            // matching the stored name once its spaces are removed below.
            for(i = 1; i < args.length; ++i) {
               name = name + args[i];
            }

            // For a stored name "&aMy Crate " the left side becomes "&aMyCrate", then "§aMyCrate"
            // after translation, then "MyCrate" after stripping, so typing "mycrate" or "&amy
            // crate" matches it.
            for(Crates crate : Crates.crates) {
               // Crate names are matched ignoring spaces, color codes and case
               if (ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', crate.name.replaceAll(" ", ""))).equalsIgnoreCase(ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', name)))) {
                  // clone copies the held stack at this moment, so later changes to the item in
                  // hand do not alter the stored reward; the whole stack, amount included, becomes
                  // one reward.
                  crate.rewards.add(player.getItemInHand().clone());
                  player.sendMessage(ChatColor.YELLOW + "[Crates] " + ChatColor.GREEN + "Reward is added to the crate!");
                  return true;
               }
            }

            player.sendMessage(ChatColor.YELLOW + "[Crates] " + ChatColor.RED + "Crate does not exits!");
            return true;
         } else if (args[0].equalsIgnoreCase("setlocation") && args.length > 1) {
            // Tests the block at the player's own position, which is the chest itself when
            // standing on one, since a chest is shorter than a full block.
            if (!player.getLocation().getBlock().getType().equals(Material.CHEST)) {
               player.sendMessage(ChatColor.YELLOW + "[Crates] " + ChatColor.RED + "No chest detected, make sure you are standing on a chest!");
               return true;
            } else {
               String name = "";

               int i;
               for(i = 1; i < args.length; ++i) {
                  name = name + args[i];
               }

               for(Crates crate : Crates.crates) {
                  if (ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', crate.name.replaceAll(" ", ""))).equalsIgnoreCase(ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', name)))) {
                     // getBlock().getLocation() keeps whole-block coordinates, dropping the
                     // player's fractional position, yaw and pitch.
                     crate.loc = player.getLocation().getBlock().getLocation();
                     player.sendMessage(ChatColor.YELLOW + "[Crates] " + ChatColor.GREEN + "Location is set for the crate!");
                     return true;
                  }
               }

               player.sendMessage(ChatColor.YELLOW + "[Crates] " + ChatColor.RED + "Crate does not exits!");
               return true;
            }
         } else if (args[0].equalsIgnoreCase("key") && args.length > 1) {
            String name = "";

            int i;
            for(i = 1; i < args.length; ++i) {
               name = name + args[i];
            }

            for(Crates crate : Crates.crates) {
               if (ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', crate.name.replaceAll(" ", ""))).equalsIgnoreCase(ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', name)))) {
                  // Each successful call gives the sender one key from crate.getKey().
                  player.getInventory().addItem(crate.getKey());
                  player.sendMessage(ChatColor.YELLOW + "[Crates] " + ChatColor.GREEN + "Here is your key!");
                  return true;
               }
            }

            player.sendMessage(ChatColor.YELLOW + "[Crates] " + ChatColor.RED + "Crate does not exits!");
            return true;
         } else if (args[0].equalsIgnoreCase("keyall") && args.length > 1) {
            String name = "";

            int i;
            for(i = 1; i < args.length; ++i) {
               name = name + args[i];
            }

            for(Crates crate : Crates.crates) {
               if (ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', crate.name.replaceAll(" ", ""))).equalsIgnoreCase(ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', name)))) {
                  // Every online player, the sender included, receives one key; the loop returns
                  // after the first matching crate, so nobody receives two.
                  for (Player p : Bukkit.getOnlinePlayers()) {
                     p.getInventory().addItem(crate.getKey());
                     p.sendMessage(ChatColor.YELLOW + "[Crates] " + ChatColor.RESET + ChatColor.GREEN + "You received a key...");
                  }

                  return true;
               }
            }

            player.sendMessage(ChatColor.YELLOW + "[Crates] " + ChatColor.RED + "Crate does not exits!");
            return true;
         } else if (args[0].equalsIgnoreCase("list") && args.length == 1) {
            player.sendMessage(ChatColor.YELLOW + "========== Crates ==========");
            int i = 1;

            for(Crates crate : Crates.crates) {
               // Names are printed as stored, without translating & color codes.
               player.sendMessage(ChatColor.YELLOW + "" + i + ": " + crate.name);
               ++i;
            }

            return true;
         } else if (args[0].equalsIgnoreCase("reload")) {
            // Runs the same loading step as startup; nothing is saved before it.
            Crates.registerCrates(this);
            player.sendMessage(ChatColor.YELLOW + "[Crates] " + ChatColor.GREEN + "Reload complete!");
            return true;
         } else if (args[0].equalsIgnoreCase("saveconfig")) {
            Crates.saveCrates(this);
            player.sendMessage(ChatColor.YELLOW + "[Crates] " + ChatColor.GREEN + "Saved to config!");
            return true;
         } else if (args[0].equalsIgnoreCase("list") && args.length > 2 && args[1].equalsIgnoreCase("rewards")) {
            String name = "";

            int i;
            // Name parts start at index 2 here because args[1] is the literal "rewards".
            for(i = 2; i < args.length; ++i) {
               name = name + args[i];
            }

            for(Crates crate : Crates.crates) {
               if (ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', crate.name.replaceAll(" ", ""))).equalsIgnoreCase(ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', name)))) {
                  player.sendMessage(ChatColor.YELLOW + "========== Rewards ==========");
                  // Reuses i, already past the name loop, as the 1-based reward counter.
                  i = 1;

                  for(ItemStack item : crate.rewards) {
                     // Items with a custom display name show that name; others fall back to their
                     // material name, such as DIAMOND_SWORD.
                     if (item.hasItemMeta() && item.getItemMeta().hasDisplayName()) {
                        player.sendMessage(ChatColor.YELLOW + "" + i + ": " + item.getItemMeta().getDisplayName());
                     } else {
                        player.sendMessage(ChatColor.YELLOW + "" + i + ": " + item.getType());
                     }
                     ++i;
                  }

                  return true;
               }
            }

            player.sendMessage(ChatColor.YELLOW + "[Crates] " + ChatColor.RED + "Crate does not exits!");
            return true;
         } else {
            player.sendMessage(ChatColor.YELLOW + "[Crates] " + ChatColor.RED + "Wrong Arguments, do '/crates' for more help!");
            return false;
         }
      } else {
         player.sendMessage(ChatColor.YELLOW + "[Crates] " + ChatColor.RED + "Wrong Arguments, do '/crates' for more help!");
         return false;
      }
   }
}
