// Stand-in of the Bukkit API, holding only what GreatLoot calls; a real server supplies the real one.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockListener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityListener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.plugin.java.JavaPlugin;

/** Keeps the listeners by event type, in the order they were registered; GreatLoot has one a type. */
public class PluginManager {
	private final Map<Event.Type, List<Listener>> listeners = new EnumMap<>(Event.Type.class);

	public void registerEvent(Event.Type type, Listener listener, Event.Priority priority, JavaPlugin plugin) {
		listeners.computeIfAbsent(type, t -> new ArrayList<>()).add(listener);
	}

	/** Hands the event to each listener registered for its type, as the server does. */
	public void callEvent(Event event) {
		for (Listener listener : listeners.getOrDefault(event.getType(), List.of())) {
			switch (event.getType()) {
				case ENTITY_DEATH -> ((EntityListener) listener).onEntityDeath((EntityDeathEvent) event);
				case ENTITY_EXPLODE -> ((EntityListener) listener).onEntityExplode((EntityExplodeEvent) event);
				case BLOCK_BREAK -> ((BlockListener) listener).onBlockBreak((BlockBreakEvent) event);
				case PLAYER_JOIN -> ((PlayerListener) listener).onPlayerJoin((PlayerJoinEvent) event);
			}
		}
	}
}
