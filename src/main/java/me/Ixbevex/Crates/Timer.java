package me.Ixbevex.Crates;

import java.util.Iterator;

import org.bukkit.entity.Player;

public class Timer implements Runnable {
   @Override
   public void run() {
      Iterator crateIterator = Crates.crates.iterator();

      while(crateIterator.hasNext()) {
         Crates crate = (Crates)crateIterator.next();
         Iterator playerIterator = crate.openInventory.keySet().iterator();

         while(playerIterator.hasNext()) {
            Player player = (Player)playerIterator.next();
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
