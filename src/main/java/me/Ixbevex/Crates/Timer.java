/*
 * Repeating task, scheduled by Main every 10 ticks, checking each player in each crate's
 * openInventory map: a count of 12 calls panelInventory, below 12 calls updateInventory.
 */
package me.Ixbevex.Crates;

import org.bukkit.entity.Player;

public class Timer implements Runnable {
   @Override
   public void run() {
      for(Crates crate : Crates.crates) {
         for(Player player : crate.openInventory.keySet()) {
            if (crate.updateInventory.get(player) == 12) {
               crate.panelInventory(player);
            }

            if (crate.updateInventory.get(player) < 12) {
               crate.updateInventory(player);
            }
         }
      }

   }
}
