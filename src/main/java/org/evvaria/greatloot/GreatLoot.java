/*
 * Runs a server plug-in that drops configured items when a mob spawner block is broken, and keeps
 * a per-player loot flag in config.yml under plugins/GreatLoot. onEnable loads the configuration
 * into YAMLcon and, on first run, seeds it with empty loot keys. It then sets the enabled flag
 * from onstart.load and from whether the loot keys are present, and registers commands and
 * listeners. Within this class the enabled flag changes only in onEnable, deactivateSystem and
 * reactivateSystem, and the block-break handler drops nothing while it is false. All config access
 * goes through read and write on YAMLcon, so load must run before either is called.
 */
package org.evvaria.greatloot;

import java.io.File;
import java.util.Random;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockListener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.config.Configuration;

public class GreatLoot extends JavaPlugin {
	/**
	 * Set by onEnable from load and null if loading threw; read then throws a
	 * NullPointerException, while write prints the stack trace.
	 */
	protected Configuration YAMLcon;
	/**
	 * True lets the block-break handler drop loot; cleared through deactivateSystem when the
	 * config is missing or malformed.
	 */
	protected boolean enabled;
	/**
	 * Inside the anonymous listeners below, this names the listener, so they reach the plug-in's
	 * methods through this field.
	 */
	private final GreatLoot plugin = this;
	/**
	 * Built during field initialisation, before onEnable runs; onEnable registers it for entity
	 * death and explosion events.
	 */
	protected GreatLootEntityListener entityListener = new GreatLootEntityListener(this);
	/**
	 * Returns the loaded configuration, or null after printing the stack trace if getConfiguration
	 * or load throws.
	 */
	private Configuration load() {
		try {
			Configuration config = getConfiguration();
			config.load();
			return config;
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return null;
	}	  
	public void onEnable() {
		// Starts enabled; each check below can only turn it off.
		enabled = true;
		System.out.println("[GreatLoot] version " + this.getDescription().getVersion() + " has been enabled!");
		// mkdir returns false without error when the folder already exists, so this is harmless on
		// every start.
		new File("plugins" + File.separator + "GreatLoot").mkdir();
		File file = new File("plugins" + File.separator + "GreatLoot" + File.separator + "config.yml");
		// Loaded before the existence test, so the first-run writes below have a configuration to
		// fill and save.
		YAMLcon = load();
		if(!file.exists()) {
			try {
				file.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}		
			// Each write saves the whole file, so this block saves once per key. The mobspawner
			// and tntprimed sections get no causes key.
			write("loot.player.lootids", null);
			write("loot.player.chances", null);
			write("loot.player.causes", null);
			write("loot.player.amounts", null);
			write("loot.skeleton.lootids", null);
			write("loot.skeleton.chances", null);
			write("loot.skeleton.causes", null);
			write("loot.skeleton.amounts", null);
			write("loot.ghast.lootids", null);
			write("loot.ghast.chances", null);
			write("loot.ghast.causes", null);
			write("loot.ghast.amounts", null);
			write("loot.chicken.lootids", null);
			write("loot.chicken.chances", null);
			write("loot.chicken.causes", null);
			write("loot.chicken.amounts", null);
			write("loot.cow.lootids", null);
			write("loot.cow.chances", null);
			write("loot.cow.causes", null);
			write("loot.cow.amounts", null);
			write("loot.creeper.lootids", null);
			write("loot.creeper.chances", null);
			write("loot.creeper.causes", null);
			write("loot.creeper.amounts", null);
			write("loot.fish.lootids", null);
			write("loot.fish.chances", null);
			write("loot.fish.causes", null);
			write("loot.fish.amounts", null);
			write("loot.giant.lootids", null);
			write("loot.giant.chances", null);
			write("loot.giant.causes", null);
			write("loot.giant.amounts", null);
			write("loot.squid.lootids", null);
			write("loot.squid.chances", null);
			write("loot.squid.causes", null);
			write("loot.squid.amounts", null);
			write("loot.pig.lootids", null);
			write("loot.pig.chances", null);
			write("loot.pig.causes", null);
			write("loot.pig.amounts", null);
			write("loot.pigzombie.lootids", null);
			write("loot.pigzombie.chances", null);
			write("loot.pigzombie.causes", null);
			write("loot.pigzombie.amounts", null);
			write("loot.spider.lootids", null);
			write("loot.spider.chances", null);
			write("loot.spider.causes", null);
			write("loot.spider.amounts", null);
			write("loot.slime.lootids", null);
			write("loot.slime.chances", null);
			write("loot.slime.causes", null);
			write("loot.slime.amounts", null);
			write("loot.sheep.lootids", null);
			write("loot.sheep.chances", null);
			write("loot.sheep.causes", null);
			write("loot.sheep.amounts", null);
			write("loot.wolf.lootids", null);
			write("loot.wolf.chances", null);
			write("loot.wolf.causes", null);
			write("loot.wolf.amounts", null);
			write("loot.zombie.lootids", null);
			write("loot.zombie.chances", null);
			write("loot.zombie.causes", null);
			write("loot.zombie.amounts", null);
			write("loot.enderman.lootids", null);
			write("loot.enderman.chances", null);
			write("loot.enderman.causes", null);
			write("loot.enderman.amounts", null);
			write("loot.silverfish.lootids", null);
			write("loot.silverfish.chances", null);
			write("loot.silverfish.causes", null);
			write("loot.silverfish.amounts", null);
			write("loot.villager.lootids", null);
			write("loot.villager.chances", null);
			write("loot.villager.causes", null);
			write("loot.villager.amounts", null);
			write("loot.snowman.lootids", null);
			write("loot.snowman.chances", null);
			write("loot.snowman.causes", null);
			write("loot.snowman.amounts", null);
			write("loot.blaze.lootids", null);
			write("loot.blaze.chances", null);
			write("loot.blaze.causes", null);
			write("loot.blaze.amounts", null);
			write("loot.magmacube.lootids", null);
			write("loot.magmacube.chances", null);
			write("loot.magmacube.causes", null);
			write("loot.magmacube.amounts", null);
			write("loot.mushroomcow.lootids", null);
			write("loot.mushroomcow.chances", null);
			write("loot.mushroomcow.causes", null);
			write("loot.mushroomcow.amounts", null);
			write("loot.cavespider.lootids", null);
			write("loot.cavespider.chances", null);
			write("loot.cavespider.causes", null);
			write("loot.cavespider.amounts", null);
			write("loot.mobspawner.lootids", null);
			write("loot.mobspawner.chances", null);
			write("loot.mobspawner.amounts", null);
			write("loot.tntprimed.lootids", null);
			write("loot.tntprimed.chances", null);
			write("loot.tntprimed.amounts", null);
			// Parent key for the per-player flags used by the join handler and canPickLoot.
			write("loot.players", null);
			// Stored as a string, like the other values a person edits in config.yml.
			write("onstart.load", "false");
			System.out.println("[GreatLoot] Loot system set up with default settings! Please configure it!");
		}
		// Only "false", in any case, starts the plugin disabled; any other value, or none, leaves
		// it enabled.
		if(String.valueOf(read("onstart.load")).equalsIgnoreCase("false")) {
			System.out.println("[GreatLoot] is starting disabled! Type /lootsenable in-game to enable!");
			enabled = false;
		}
		// Without a loot section the plug-in stays loaded but disabled; the commands and listeners
		// are still registered below.
		if(read("loot") == null) {
			System.out.println("[GreatLoot] You must configure the server first! Change the config.yml file in your '[server]/plugins/GreatLoot' directory accordingly and restart to enable this plugin!");
			deactivateSystem();
		}
		else {
			// Tests lootids, chances and amounts for each section listed here, but no causes key,
			// so those may be absent. One missing key is enough to disable the plug-in.
			if((read("loot.player.lootids") == null) || (read("loot.player.chances") == null) || (read("loot.player.amounts") == null) || (read("loot.skeleton.lootids") == null) || (read("loot.skeleton.chances") == null) || (read("loot.skeleton.amounts") == null) || (read("loot.ghast.lootids") == null) || (read("loot.ghast.chances") == null) || (read("loot.ghast.amounts") == null) || (read("loot.chicken.lootids") == null) || (read("loot.chicken.chances") == null) || (read("loot.chicken.amounts") == null) || (read("loot.cow.lootids") == null) || (read("loot.cow.chances") == null) || (read("loot.cow.amounts") == null) || (read("loot.creeper.lootids") == null) || (read("loot.creeper.chances") == null) || (read("loot.creeper.amounts") == null) || (read("loot.fish.lootids") == null) || (read("loot.fish.chances") == null) || (read("loot.fish.amounts") == null) || (read("loot.giant.lootids") == null) || (read("loot.giant.chances") == null) || (read("loot.giant.amounts") == null) || (read("loot.squid.lootids") == null) || (read("loot.squid.chances") == null) || (read("loot.squid.amounts") == null) || (read("loot.pig.lootids") == null) || (read("loot.pig.chances") == null) || (read("loot.pig.amounts") == null) || (read("loot.pigzombie.lootids") == null) || (read("loot.pigzombie.chances") == null) || (read("loot.pigzombie.amounts") == null) || (read("loot.spider.lootids") == null) || (read("loot.spider.chances") == null) || (read("loot.spider.amounts") == null) || (read("loot.slime.lootids") == null) || (read("loot.slime.chances") == null) || (read("loot.slime.amounts") == null) || (read("loot.sheep.lootids") == null) || (read("loot.sheep.chances") == null) || (read("loot.sheep.amounts") == null) || (read("loot.wolf.lootids") == null) || (read("loot.wolf.chances") == null) || (read("loot.wolf.amounts") == null) || (read("loot.zombie.lootids") == null) || (read("loot.zombie.chances") == null) || (read("loot.zombie.amounts") == null) || (read("loot.enderman.lootids") == null) || (read("loot.enderman.chances") == null) || (read("loot.enderman.amounts") == null) || (read("loot.silverfish.lootids") == null) || (read("loot.silverfish.chances") == null) || (read("loot.silverfish.amounts") == null) || (read("loot.villager.lootids") == null) || (read("loot.villager.chances") == null) || (read("loot.villager.amounts") == null) || (read("loot.magmacube.lootids") == null) || (read("loot.magmacube.chances") == null) || (read("loot.magmacube.amounts") == null) || (read("loot.blaze.lootids") == null) || (read("loot.blaze.chances") == null) || (read("loot.blaze.amounts") == null) || (read("loot.snowman.lootids") == null) || (read("loot.snowman.chances") == null) || (read("loot.snowman.amounts") == null) || (read("loot.mushroomcow.lootids") == null) || (read("loot.mushroomcow.chances") == null) || (read("loot.mushroomcow.amounts") == null) || (read("loot.cavespider.lootids") == null) || (read("loot.cavespider.chances") == null) || (read("loot.cavespider.amounts") == null) || (read("loot.mobspawner.lootids") == null) || (read("loot.mobspawner.chances") == null) || (read("loot.mobspawner.amounts") == null) || (read("loot.tntprimed.lootids") == null) || (read("loot.tntprimed.chances") == null) || (read("loot.tntprimed.amounts") == null)) {
				System.out.println("[GreatLoot] You must configure the server first! Change the config.yml file in your '[server]/plugins/GreatLoot' directory accordingly and restart to enable this plugin!");	
				deactivateSystem();
			}
		}
		PluginManager pm = getServer().getPluginManager();
		// Each command gets its own executor instance holding this plug-in.
		getServer().getPluginCommand("lootsdisable").setExecutor(new GreatLootCommandExecutor(this));
		getServer().getPluginCommand("lootsenable").setExecutor(new GreatLootCommandExecutor(this));
		pm.registerEvent(Event.Type.ENTITY_DEATH, entityListener, Event.Priority.High, this);
		pm.registerEvent(Event.Type.ENTITY_EXPLODE, entityListener, Event.Priority.High, this);
		pm.registerEvent(Event.Type.BLOCK_BREAK, new BlockListener() { //loot from mobspawner w/o creating fake entity
				@Override
				public void onBlockBreak(BlockBreakEvent event) {
					// Reads the mobspawner entries from YAMLcon on every spawner break rather than
					// caching them.
					if(enabled) {
						if(event.getBlock().getType() == Material.MOB_SPAWNER) {
							String[] nodeValues = new String[3];
							// Index 0 holds lootids, 1 holds chances and 2 holds amounts, each a
							// comma-separated string.
							nodeValues[0] = (String)read("loot.mobspawner.lootids");
							// read turns a lone number such as 264 into "264", so a one-entry
							// value casts to String like a comma list does.
							nodeValues[1] = (String)read("loot.mobspawner.chances");
							nodeValues[2] = (String)read("loot.mobspawner.amounts");												
							// A missing key disables the plug-in, so later breaks drop nothing
							// until it is re-enabled.
							if(nodeValues[0] == null || nodeValues[1] == null || nodeValues[2] == null) {
								System.out.println("You do not have a proper loot configuration!");
								System.out.println("[GreatLoot] will not operate!");
								plugin.deactivateSystem();
								return;
							}
							// Non-integer entries are skipped without advancing i, so valid ids
							// pack toward the front and the tail stays null; "264, x, 265" gives
							// ids {264, 265, null}.
							String[] lootids = nodeValues[0].split(",");
							Integer[] ids = new Integer[lootids.length];								
							int i = 0;
							for(String str : lootids) {
								str = str.replaceAll(",", "");
								str = str.trim();
								if(isInteger(str)) {
									ids[i] = Integer.parseInt(str);
									i++;
								}
							}
							String[] chances = nodeValues[1].split(",");
							// Sized by the raw lootids count, like ids and amounts, so index d
							// below stays in range for all three arrays.
							Integer[] chanceInts = new Integer[lootids.length];
							i = 0;
							//error checker
							if(chances.length == ids.length) {
								for(String str : chances) {
									str = str.replaceAll(",", "");
									str = str.trim();
									if(isInteger(str)) {
										chanceInts[i] = Integer.parseInt(str);
										i++;
									}
								}
							}
							else {
								System.out.println("[GreatLoot] Config error! Deactivating plugin!");
								plugin.deactivateSystem();
								return;
							}
							String[] amount = nodeValues[2].split(",");
							Integer[] amounts = new Integer[lootids.length];
							i = 0;
							//error checker
							if(amount.length == ids.length) {
								for(String str : amount) {
									str = str.replaceAll(",", "");
									str = str.trim();
									if(isInteger(str)) {
										amounts[i] = Integer.parseInt(str);
										i++;
									}
								}
							}
							else {
								System.out.println("[GreatLoot] Config error! Deactivating plugin!");
								plugin.deactivateSystem();
								return;
							}
							// A new generator on each break; every id below gets its own
							// independent roll.
							Random rGenerator = new Random();
							if((ids != null) && (chanceInts != null)) {
								for(int d = 0; d < ids.length; d++) {
									// rand runs 0 to 99, so rand + 1 runs 1 to 100; a chance of 50
									// drops on 50 of the 100 values, 100 or more always drops, and
									// 0 or less never does.
									int rand = rGenerator.nextInt(100);
									// Null slots, left by non-integer entries, drop nothing.
									if(ids[d] != null && chanceInts[d] != null && amounts[d] != null && rand + 1 <= chanceInts[d]) {
										//drop loot
										if(((ids[d] < 256) && (ids[d] > 122)) || ((ids[d] > 383) && (ids[d] < 2256)) || (ids[d] > 2266)) {
											// Rejected ids are 123 to 255, 384 to 2255 and
											// anything above 2266; a rejected id is only logged
											// and the loop moves on to the next one.
											System.out.println("[GreatLoot] Illegal item id detected in config.yml!");
											System.out.println("Item ID invalid for MOB_SPAWNER block!");
										}
										else {
											// Drops at the spawner's location with the configured
											// stack size; the event is not cancelled, so the block
											// still breaks as usual.
											event.getBlock().getWorld().dropItem(event.getBlock().getLocation(), new ItemStack(ids[d], amounts[d]));
										}															
									}								
								}
							}
						}
					}
				}
		}, Event.Priority.High, this);
		pm.registerEvent(Event.Type.PLAYER_JOIN, new PlayerListener() {
			@Override
			public void onPlayerJoin(PlayerJoinEvent event) {
				// Keyed by display name; an existing entry, true or false, is left untouched, so a
				// false set in the config survives rejoining.
				if(plugin.read("loot.players." + event.getPlayer().getDisplayName()) == null) {
					plugin.write("loot.players." + event.getPlayer().getDisplayName(), true);
				}
			}	
		}, Event.Priority.Normal, this);	    	     
	}
  
	public void onDisable() {
		// Saves nothing here; write has already saved every change as it was made.
		System.out.println("[GreatLoot] " + getDescription().getVersion() + " has been disabled!");
	}
	/**
	 * Sets the value in memory, then saves the whole file; a failure in either step is printed and
	 * swallowed, so callers cannot tell that a write failed.
	 */
	public void write(String path, Object value) {
		try {
			YAMLcon.setProperty(path, value);
			YAMLcon.save();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Only the flag changes; listeners stay registered and check it on each event.
	 */
	protected void deactivateSystem() {
		enabled = false;
	}
	/**
	 * Turns the block-break drops back on; the config is not checked again here.
	 */
	protected void reactivateSystem() {
		enabled = true;
	}
	/**
	 * Returns the stored object, with a number as its text, since callers read "264" and 264 alike
	 * as strings; null when the key is absent.
	 */
	public Object read(String path) {
		// Goes straight to YAMLcon with no reload, so changes made to the file on disk after load
		// are not seen.
		Object value = YAMLcon.getProperty(path);
		return value instanceof Number ? value.toString() : value;
	}
	/**
	 * True for an optional sign followed by digits within int range; null, empty, spaced or
	 * overflowing text such as "2147483648" gives false.
	 */
	public boolean isInteger(String value) {
		try {
			Integer.parseInt(value);
			return true;
		}
		catch(Exception e) {
			return false;
		}
	}
	/**
	 * Only a false entry for the player's display name blocks loot. A player without an entry, such
	 * as one online before the plug-in was enabled, can pick loot like a newly joined one.
	 */
	public boolean canPickLoot(Player player) {
		return !Boolean.FALSE.equals(read("loot.players." + player.getDisplayName()));
	}
}
