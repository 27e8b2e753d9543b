// Stand-in for the Bukkit server: runs tasks on the server's ticks, delayed once or repeating.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final List<Task> tasks = new ArrayList<>();
	private long currentTick;
	private int lastId;

	private static class Task {
		final Runnable runnable;
		long nextTick;
		final long period;

		Task(Runnable runnable, long nextTick, long period) {
			this.runnable = runnable;
			this.nextTick = nextTick;
			this.period = period;
		}
	}

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		return scheduleSyncRepeatingTask(plugin, task, delay, 0);
	}

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.add(new Task(task, currentTick + Math.max(delay, 1), period));
		return ++lastId;
	}

	// One tick: each task that is due runs, in the order it was scheduled; a task scheduled now waits for a later tick.
	public void tick() {
		currentTick++;
		for(Task task : new ArrayList<>(tasks)) {
			if(task.nextTick == currentTick) {
				try {
					task.runnable.run();
				} catch(RuntimeException e) {
					e.printStackTrace();
				}
				if(task.period > 0) {
					task.nextTick += task.period;
				} else {
					tasks.remove(task);
				}
			}
		}
	}
}
