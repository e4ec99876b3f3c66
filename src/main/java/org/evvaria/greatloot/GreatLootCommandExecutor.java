/*
 * Maps the command name to a call on the GreatLoot instance given at construction,
 * reactivateSystem or deactivateSystem, and confirms the result to the sender.
 */
package org.evvaria.greatloot;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Runs /lootsenable and /lootsdisable, which turn the loot drops on and off at runtime.
 */
public class GreatLootCommandExecutor implements CommandExecutor {
	private final GreatLoot plugin;

	public GreatLootCommandExecutor(GreatLoot instance) {
		plugin = instance;
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(command.getName().equalsIgnoreCase("lootsenable")) {
			plugin.reactivateSystem();
			sender.sendMessage("[GreatLoot] Loot drops are now enabled!");
		}
		else {
			plugin.deactivateSystem();
			sender.sendMessage("[GreatLoot] Loot drops are now disabled!");
		}
		// True means handled, so Bukkit shows no usage text.
		return true;
	}
}
