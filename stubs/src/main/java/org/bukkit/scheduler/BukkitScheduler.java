// Stand-in for the Bukkit API: runs plugins' tasks on the server's ticks, once after a delay or
// again every period.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private static class Task {
		final Plugin plugin;
		final Runnable runnable;
		final long period;
		long due;

		Task(Plugin plugin, Runnable runnable, long due, long period) {
			this.plugin = plugin;
			this.runnable = runnable;
			this.due = due;
			this.period = period;
		}
	}

	private final List<Task> tasks = new ArrayList<>();
	private long tick;

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		return scheduleSyncRepeatingTask(plugin, task, delay, 0);
	}

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		tasks.add(new Task(plugin, task, tick + Math.max(1, delay), period));
		return tasks.size();
	}

	public void cancelTasks(Plugin plugin) {
		tasks.removeIf(task -> task.plugin == plugin);
	}

	/** One tick: runs each task that is due. */
	public void tick() {
		tick++;
		for (Task task : new ArrayList<>(tasks)) {
			if (task.due > tick || !tasks.contains(task)) continue;
			if (task.period > 0) task.due = tick + task.period;
			else tasks.remove(task);
			task.runnable.run();
		}
	}
}
