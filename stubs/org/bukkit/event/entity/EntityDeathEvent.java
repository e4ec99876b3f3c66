// Stand-in of the Bukkit API, holding only what GreatLoot calls; a real server supplies the real one.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDeathEvent extends EntityEvent {
	public EntityDeathEvent(Entity entity) {
		super(Type.ENTITY_DEATH, entity);
	}
}
