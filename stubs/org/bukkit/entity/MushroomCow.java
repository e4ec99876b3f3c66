// Stand-in of the Bukkit API, holding only what GreatLoot calls; a real server supplies the real one.
package org.bukkit.entity;

public interface MushroomCow extends Cow {
}
