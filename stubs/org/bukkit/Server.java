// Stand-in of the Bukkit API, holding only what GreatLoot calls; a real server supplies the real one.
package org.bukkit;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;

public interface Server {
	PluginManager getPluginManager();

	PluginCommand getPluginCommand(String name);
}
