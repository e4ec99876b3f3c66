// Stand-in of the Bukkit API, holding only what GreatLoot calls; a real server supplies the real one.
package org.bukkit.event.entity;

import org.bukkit.event.Listener;

public class EntityListener implements Listener {
	public void onEntityDeath(EntityDeathEvent event) {
	}

	public void onEntityExplode(EntityExplodeEvent event) {
	}
}
