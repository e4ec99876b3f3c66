// Stand-in of the Bukkit API, holding only what GreatLoot calls; a real server supplies the real one.
package org.bukkit.event;

public abstract class Event {
	public enum Type {
		ENTITY_DEATH, ENTITY_EXPLODE, BLOCK_BREAK, PLAYER_JOIN
	}

	public enum Priority {
		Normal, High
	}

	private final Type type;

	protected Event(Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}
}
