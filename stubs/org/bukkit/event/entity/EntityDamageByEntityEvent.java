// Stand-in of the Bukkit API, holding only what GreatLoot calls; a real server supplies the real one.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/** Damage that another entity dealt. */
public class EntityDamageByEntityEvent extends EntityDamageEvent {
	private final Entity damager;

	public EntityDamageByEntityEvent(Entity damager, Entity entity, DamageCause cause) {
		super(entity, cause);
		this.damager = damager;
	}

	public Entity getDamager() {
		return damager;
	}
}
