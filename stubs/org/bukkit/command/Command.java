// Stand-in of the Bukkit API, holding only what GreatLoot calls; a real server supplies the real one.
package org.bukkit.command;

public class Command {
	private final String name;

	public Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
