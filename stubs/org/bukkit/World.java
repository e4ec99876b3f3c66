// Stand-in of the Bukkit API, holding only what GreatLoot calls; a real server supplies the real one.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public class World {
	public enum Environment {
		NORMAL, NETHER
	}

	private final Environment environment;

	public World(Environment environment) {
		this.environment = environment;
	}

	public Environment getEnvironment() {
		return environment;
	}

	/** Prints each drop, so a run shows what fell. */
	public void dropItem(Location location, ItemStack item) {
		System.out.println("Dropped " + item.getAmount() + " of item " + item.getTypeId() + " at " + location);
	}
}
