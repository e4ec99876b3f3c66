// Stand-in of the Bukkit API, holding only what GreatLoot calls; a real server supplies the real one.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.entity.EntityDamageEvent;

public interface Entity {
	World getWorld();

	Location getLocation();

	EntityDamageEvent getLastDamageCause();

	List<Entity> getNearbyEntities(double x, double y, double z);
}
