// Stand-in of the Bukkit API, holding only what GreatLoot calls; a real server supplies the real one.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityExplodeEvent extends EntityEvent {
	public EntityExplodeEvent(Entity entity) {
		super(Type.ENTITY_EXPLODE, entity);
	}
}
