// Stand-in of the Bukkit API, holding only what GreatLoot calls; a real server supplies the real one.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/** The damage an entity last took: its cause, and the damaged entity itself. */
public class EntityDamageEvent {
	public enum DamageCause {
		BLOCK_EXPLOSION, DROWNING, SUFFOCATION, FALL, ENTITY_ATTACK, LIGHTNING, ENTITY_EXPLOSION, FIRE, PROJECTILE, CUSTOM
	}

	private final Entity entity;
	private final DamageCause cause;

	public EntityDamageEvent(Entity entity, DamageCause cause) {
		this.entity = entity;
		this.cause = cause;
	}

	public Entity getEntity() {
		return entity;
	}

	public DamageCause getCause() {
		return cause;
	}
}
