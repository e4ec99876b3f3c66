// Stand-in of the Bukkit API, holding only what GreatLoot calls; a real server supplies the real one.
package org.bukkit;

public class Location {
	private final double x, y, z;

	public Location(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
