// Stand-in of the Bukkit API, holding only what GreatLoot calls; a real server supplies the real one.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.util.config.Configuration;

public abstract class JavaPlugin {
	private Server server;
	private PluginDescriptionFile description;
	private Configuration configuration;

	/** Called by the server, before onEnable, with the plug-in's data folder plugins/<name>. */
	public final void initialize(Server server, PluginDescriptionFile description, File dataFolder) {
		this.server = server;
		this.description = description;
		this.configuration = new Configuration(new File(dataFolder, "config.yml"));
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public abstract void onEnable();

	public abstract void onDisable();
}
