/*
 * Turns entity deaths and explosions into item drops set by the plugin's configuration. Each
 * handler reads comma-separated lists of item ids, chances and amounts, plus an optional list of
 * damage causes, from a loot.<type> section. It parses them into index-aligned Integer arrays and
 * passes them to dropFunc, which rolls each entry on its own. Cause names switch on protected
 * boolean flags, which are compared with the entity's last damage cause and set back to false once
 * a drop decision has been made, so the flags are instance state that spans a single event.
 * Missing or mismatched settings make a handler call deactivateSystem on the plugin.
 */
package org.evvaria.greatloot;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.bukkit.World.Environment;
import org.bukkit.entity.Blaze;
import org.bukkit.entity.CaveSpider;
import org.bukkit.entity.Chicken;
import org.bukkit.entity.Cow;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Enderman;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Fish;
import org.bukkit.entity.Ghast;
import org.bukkit.entity.Giant;
import org.bukkit.entity.MagmaCube;
import org.bukkit.entity.MushroomCow;
import org.bukkit.entity.Pig;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Player;
import org.bukkit.entity.Sheep;
import org.bukkit.entity.Silverfish;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Slime;
import org.bukkit.entity.Snowman;
import org.bukkit.entity.Spider;
import org.bukkit.entity.Squid;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.entity.Villager;
import org.bukkit.entity.Wolf;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityListener;
import org.bukkit.inventory.ItemStack;

/**
 * GreatLoot Entity listener
 */
public class GreatLootEntityListener extends EntityListener 
{
    /**
     * Static, so every instance of the listener shares it, and each constructor call replaces it.
     * It supplies read, isInteger, canPickLoot, enabled and deactivateSystem to both handlers.
     */
    private static GreatLoot plugin = null;
    
    /**
     * Cause flags. Each one is set to true when its name appears in the current entity's causes
     * list, then tested against the last damage cause. They live on the instance rather than in
     * locals, so the handlers clear them after each drop decision.
     */
    protected boolean creeper_explosion;
    /**
     * Set instead of the named flags when the causes key is absent. It means drop whatever killed
     * the entity, and it still applies when no damage was recorded.
     */
    protected boolean generic;
    protected boolean pvp;
    protected boolean any_attack;
    protected boolean block_explosion;
    
    protected boolean drowning;
    protected boolean fall;
    protected boolean suffocation;
    protected boolean lightning;
    
    protected boolean fire;
    protected boolean projectile;
    	
    /**
     * All flags start false, so the first event sees only the flags that its own causes list turns
     * on.
     */
    public GreatLootEntityListener(final GreatLoot instance) 
    {
        plugin = instance;
        creeper_explosion = false;
        generic = false;
        pvp = false;
        fire = false;
        any_attack = false;
        block_explosion = false;
        projectile = false;
        drowning = false;
        fall = false;
        suffocation = false;
        lightning = false;
    }
    
    @Override
    public void onEntityExplode(EntityExplodeEvent event)
    {
        // A creeper's explosion reads the creeper section and applies the same cause rules as a
        // creeper death. It uses the creeper's own last damage cause and drops at the creeper's
        // location.
        if (event.getEntity() instanceof Creeper)
        {
    	Entity entity = event.getEntity();
    	String[] nodeValues = new String [4];
    	nodeValues[0] = (String) plugin.read("loot.creeper.lootids");
    	nodeValues[1] = (String) plugin.read("loot.creeper.chances");
    	nodeValues[2] = (String) plugin.read("loot.creeper.causes");
    	nodeValues[3] = (String) plugin.read("loot.creeper.amounts");
    	
    	// Without loot ids, chances or amounts the plugin deactivates itself rather than dropping
    	// from a partial configuration.
    	if (nodeValues[0] == null || nodeValues[1] == null || nodeValues[3] == null)
    	{
    		System.out.println("You do not have a proper loot configuration!");
    		System.out.println("[GreatLoot] will not operate!");
    		plugin.deactivateSystem();
    		return;
    	}
    	
    	if (nodeValues[2] != null)
    	{
    		// Names are matched case-insensitively after trimming, so "PVP, Fire" sets pvp and
    		// fire. Unknown names are ignored, and several names may be set together.
    		String[] causes = nodeValues[2].split(",");
    		
    		for (String str : causes)
    		{
    			str = str.replaceAll(",", "");
    			str = str.trim();
    		    if (str.equalsIgnoreCase("creeper_explosion"))
    		    	creeper_explosion = true;
    		    if (str.equalsIgnoreCase("pvp"))
    		    	pvp = true;
    		    if (str.equalsIgnoreCase("any_attack"))
    		    	any_attack = true;
    		    if (str.equalsIgnoreCase("block_explosion"))
    		    	block_explosion = true;
			    if (str.equalsIgnoreCase("drowning"))
			    	drowning = true;
			    if (str.equalsIgnoreCase("fall"))
			    	fall = true;
			    if (str.equalsIgnoreCase("suffocation"))
			    	suffocation = true;
			    if (str.equalsIgnoreCase("lightning"))
			    	lightning = true;
			    if (str.equalsIgnoreCase("fire"))
			    	fire = true;
			    if (str.equalsIgnoreCase("projectile"))
			    	projectile = true;
    		}
    	}
    	else
    	{
		generic = true;
    	}
    	
        Integer[] ids = null;
        Integer[] chanceInts = null;
        Integer[] amounts = null;
        
    	// Entries that are not integers are skipped, and i only advances on a match. Valid ids are
    	// therefore packed to the front and the unused tail stays null: "4, x, 7" gives ids [4, 7,
    	// null].
    	String[] lootids = nodeValues[0].split(",");
    	ids = new Integer[lootids.length];
    	int i = 0;
		for (String str : lootids)
		{
			str = str.replaceAll(",", "");
			str = str.trim();
			if (plugin.isInteger(str))
			{
				ids[i] = Integer.parseInt(str);
				i++;
			}
		}
    	
		String[] chances = nodeValues[1].split(",");		
		// Sized by the id count rather than the chance count, so all three arrays share one index
		// for dropFunc.
		chanceInts = new Integer[lootids.length];
		i = 0;
		// Compares the raw number of chance entries with the raw number of id entries. For
		// example, ids "4,7" with chances "50" is 2 against 1, so the plugin is deactivated. An
		// entry that is counted but is not an integer passes this check and becomes a null slot
		// instead.
		if (chances.length != ids.length)
		{
			System.out.println("[GreatLoot] Config error! Deactivating plugin!");
			plugin.deactivateSystem();
			return;
		}
		for (String str : chances)
		{
			str = str.replaceAll(",", "");
			str = str.trim();
			if (plugin.isInteger(str))
			{
				chanceInts[i] = Integer.parseInt(str);
				i++;
			}
		}
    	
		String[] amount = nodeValues[3].split(",");
		amounts = new Integer[lootids.length];
		i = 0;
		// Same count rule for amounts: one amount is needed per id entry, or the plugin is
		// deactivated.
		if (amount.length != ids.length)
		{
			System.out.println("[GreatLoot] Config error! Deactivating plugin!");
			plugin.deactivateSystem();
			return;
		}
		for (String str : amount)
		{
			str = str.replaceAll(",", "");
			str = str.trim();
			if (plugin.isInteger(str))
			{
				amounts[i] = Integer.parseInt(str);
				i++;
			}
		}
    	
		// Any exception thrown while matching causes or dropping items deactivates the plugin,
		// instead of propagating out of the event handler.
		try {
    	// With no recorded damage no cause matches, so nothing drops.
    	if (!generic && entity.getLastDamageCause() != null)
    	{
    		// Each branch drops only when the flag for its cause is set. A cause whose flag is off
    		// drops nothing and does not fall through to a later branch.
    		if (entity.getLastDamageCause().getCause() == DamageCause.BLOCK_EXPLOSION)
    		{
    			if (block_explosion)
    				dropFunc(ids, chanceInts, amounts, entity);
    		}
    		else if (entity.getLastDamageCause().getCause() == DamageCause.DROWNING)
    		{
    			if (drowning)
    				dropFunc(ids, chanceInts, amounts, entity);
    		}
		    else if (entity.getLastDamageCause().getCause() == DamageCause.SUFFOCATION)
		    {
		    	if (suffocation)
		    		dropFunc(ids, chanceInts, amounts, entity);
		    }
		    else if (entity.getLastDamageCause().getCause() == DamageCause.FALL)
		    {
		    	if (fall)
		    		dropFunc(ids, chanceInts, amounts, entity);
		    }
    		else if (entity.getLastDamageCause().getCause() == DamageCause.ENTITY_ATTACK)
    		{
    			// && binds tighter than ||, so this reads as any_attack, or pvp together with a
    			// player attacker. With only pvp set, a zombie's hit drops nothing while a
    			// player's hit does.
    			if (any_attack || pvp && damagedByPlayer(entity))
    				dropFunc(ids, chanceInts, amounts, entity);
    		}
		    else if (entity.getLastDamageCause().getCause() == DamageCause.LIGHTNING)
		    {
		    	if (lightning)
		    		dropFunc(ids, chanceInts, amounts, entity);
		    }
    		else if (entity.getLastDamageCause().getCause() == DamageCause.ENTITY_EXPLOSION)
    		{
    			// Only the cause value is checked, so any entity explosion that kills the creeper
    			// matches, not only another creeper.
    			if (creeper_explosion)
    				dropFunc(ids, chanceInts, amounts, entity);
    		}
    		else if (entity.getLastDamageCause().getCause() == DamageCause.FIRE)
    		{
    			if (fire)
    				dropFunc(ids, chanceInts, amounts, entity);
    		}
    		else if (entity.getLastDamageCause().getCause() == DamageCause.PROJECTILE)
    		{
    			if (projectile)
    				dropFunc(ids, chanceInts, amounts, entity);
    		}
    		else if (pvp)
    		{
    			if (damagedByPlayer(entity))
    			{
    				dropFunc(ids, chanceInts, amounts, entity);
    			}
    		}
    	}
    	else if (generic)
    	{
    		dropFunc(ids, chanceInts, amounts, entity);
    	}
		} catch (Exception e) {
			System.out.println("[GreatLoot] Your config file is erroneous! Deactivating plugin!");
			plugin.deactivateSystem();
		}
		
		// Clearing here keeps this creeper's causes from applying to the next event this instance
		// handles.
		creeper_explosion = false;
		generic = false;
		pvp = false;
		fire = false;
	    any_attack = false;
	    block_explosion = false;
	    projectile = false;
	    drowning = false;
	    fall = false;
	    suffocation = false;
	    lightning = false;
        }
        
		//=====================================================================
        if (event.getEntity() instanceof TNTPrimed)
        {
        	Entity entity = event.getEntity();
        	String[] nodeValues = new String [3];
        	nodeValues[0] = (String) plugin.read("loot.tntprimed.lootids");
        	nodeValues[1] = (String) plugin.read("loot.tntprimed.chances");
        	nodeValues[2] = (String) plugin.read("loot.tntprimed.amounts");
        	
        	// All three keys are required here, since there is no cause list and no generic
        	// fallback to consult.
        	if (nodeValues[0] == null || nodeValues[1] == null || nodeValues[2] == null)
        	{
        		System.out.println("You do not have a proper loot configuration!");
        		System.out.println("[GreatLoot] will not operate!");
        		plugin.deactivateSystem();
        		return;
        	}
        	
            Integer[] ids = null;
            Integer[] chanceInts = null;
            Integer[] amounts = null;
            
        	String[] lootids = nodeValues[0].split(",");
        	ids = new Integer[lootids.length];
        	int i = 0;
    		for (String str : lootids)
    		{
    			str = str.replaceAll(",", "");
    			str = str.trim();
    			if (plugin.isInteger(str))
    			{
    				ids[i] = Integer.parseInt(str);
    				i++;
    			}
    		}
        	
    		String[] chances = nodeValues[1].split(",");		
    		chanceInts = new Integer[lootids.length];
    		i = 0;
    		// Same count checks as the creeper branch. A mismatch returns before any roll, so a
    		// bad TNT section drops nothing.
    		if (chances.length != ids.length)
    		{
    			System.out.println("[GreatLoot] Config error! Deactivating plugin!");
    			plugin.deactivateSystem();
    			return;
    		}
    		for (String str : chances)
    		{
    			str = str.replaceAll(",", "");
    			str = str.trim();
    			if (plugin.isInteger(str))
    			{
    				chanceInts[i] = Integer.parseInt(str);
    				i++;
    			}
    		}
        	
    		String[] amount = nodeValues[2].split(",");
    		amounts = new Integer[lootids.length];
    		i = 0;
    		if (amount.length != ids.length)
    		{
    			System.out.println("[GreatLoot] Config error! Deactivating plugin!");
    			plugin.deactivateSystem();
    			return;
    		}
    		for (String str : amount)
    		{
    			str = str.replaceAll(",", "");
    			str = str.trim();
    			if (plugin.isInteger(str))
    			{
    				amounts[i] = Integer.parseInt(str);
    				i++;
    			}
    		}
        	
    		dropFunc(ids, chanceInts, amounts, entity);	
        }
    }
    
    /**
     * The nearby check runs before the enabled test and before any config is read. A single player
     * within 10 blocks on each axis who fails canPickLoot cancels this death's drops for everyone.
     */
    public void onEntityDeath(final EntityDeathEvent event) 
    {	    	
		// Detect if any of them are players, and thus, if any can't pick up
		List<Entity> ent = event.getEntity().getNearbyEntities(10.0, 10.0, 10.0);
		
	    for (Entity nearby : ent)
	    {
	       	if (nearby instanceof Player) 
	       	{
	       		Player player = (Player)nearby;
	       		
	       		// if any players cant loot, back out
	       		if (!plugin.canPickLoot(player))
				{
	       			return;
				}
       		}
	    }
	 
    	Entity entity = event.getEntity();
    	String[] nodeValues = new String [4];
    	// Nothing below runs while enabled is false, so a disabled plugin drops nothing on deaths.
    	if (plugin.enabled)
    	{
    	// Only the first matching instanceof branch applies, so a subtype must be tested before
    	// its supertype, or left out of the supertype's branch; PigZombie is tested before Zombie,
    	// and MushroomCow, MagmaCube and CaveSpider are left out of Cow, Slime and Spider.
    	if (entity instanceof Chicken)
    	{
    		nodeValues[0] = (String) plugin.read("loot.chicken.lootids");
    		nodeValues[1] = (String) plugin.read("loot.chicken.chances");
    		nodeValues[2] = (String) plugin.read("loot.chicken.causes");
    		nodeValues[3] = (String) plugin.read("loot.chicken.amounts");
    	}
    	else if (entity instanceof Cow && !(entity instanceof MushroomCow))
    	{
    		nodeValues[0] = (String) plugin.read("loot.cow.lootids");
    		nodeValues[1] = (String) plugin.read("loot.cow.chances");
    		nodeValues[2] = (String) plugin.read("loot.cow.causes");
    		nodeValues[3] = (String) plugin.read("loot.cow.amounts");
    	}
    	else if (entity instanceof Creeper)
    	{
    		nodeValues[0] = (String) plugin.read("loot.creeper.lootids");
    		nodeValues[1] = (String) plugin.read("loot.creeper.chances");
    		nodeValues[2] = (String) plugin.read("loot.creeper.causes");
    		nodeValues[3] = (String) plugin.read("loot.creeper.amounts");
    	}
    	else if (entity instanceof Fish)
    	{
    		nodeValues[0] = (String) plugin.read("loot.fish.lootids");
    		nodeValues[1] = (String) plugin.read("loot.fish.chances");
    		nodeValues[2] = (String) plugin.read("loot.fish.causes");
    		nodeValues[3] = (String) plugin.read("loot.fish.amounts");
    	}
    	else if (entity instanceof Ghast)
    	{
    		nodeValues[0] = (String) plugin.read("loot.ghast.lootids");
    		nodeValues[1] = (String) plugin.read("loot.ghast.chances");
    		nodeValues[2] = (String) plugin.read("loot.ghast.causes");
    		nodeValues[3] = (String) plugin.read("loot.ghast.amounts");
    	}
    	else if (entity instanceof Giant)
    	{
    		nodeValues[0] = (String) plugin.read("loot.giant.lootids");
    		nodeValues[1] = (String) plugin.read("loot.giant.chances");
    		nodeValues[2] = (String) plugin.read("loot.giant.causes");
    		nodeValues[3] = (String) plugin.read("loot.giant.amounts");
    	}
    	else if (entity instanceof Player)
    	{
    		// A dying player is handled like a mob and uses the player section, so players can
    		// drop configured loot too.
    		nodeValues[0] = (String) plugin.read("loot.player.lootids");
    		nodeValues[1] = (String) plugin.read("loot.player.chances");
    		nodeValues[2] = (String) plugin.read("loot.player.causes");
    		nodeValues[3] = (String) plugin.read("loot.player.amounts");
    	}
    	else if (entity instanceof Pig)
    	{
    		nodeValues[0] = (String) plugin.read("loot.pig.lootids");
    		nodeValues[1] = (String) plugin.read("loot.pig.chances");
    		nodeValues[2] = (String) plugin.read("loot.pig.causes");
    		nodeValues[3] = (String) plugin.read("loot.pig.amounts");
    	}
    	else if (entity instanceof PigZombie)
    	{
    		nodeValues[0] = (String) plugin.read("loot.pigzombie.lootids");
    		nodeValues[1] = (String) plugin.read("loot.pigzombie.chances");
    		nodeValues[2] = (String) plugin.read("loot.pigzombie.causes");
    		nodeValues[3] = (String) plugin.read("loot.pigzombie.amounts");
    	}
    	else if (entity instanceof Sheep)
    	{
    		nodeValues[0] = (String) plugin.read("loot.sheep.lootids");
    		nodeValues[1] = (String) plugin.read("loot.sheep.chances");
    		nodeValues[2] = (String) plugin.read("loot.sheep.causes");
    		nodeValues[3] = (String) plugin.read("loot.sheep.amounts");
    	}
    	else if (entity instanceof Skeleton)
    	{
    		nodeValues[0] = (String) plugin.read("loot.skeleton.lootids");
    		nodeValues[1] = (String) plugin.read("loot.skeleton.chances");
    		nodeValues[2] = (String) plugin.read("loot.skeleton.causes");
    		nodeValues[3] = (String) plugin.read("loot.skeleton.amounts");
    	}
    	else if (entity instanceof Slime && !(entity instanceof MagmaCube))
    	{
    		nodeValues[0] = (String) plugin.read("loot.slime.lootids");
    		nodeValues[1] = (String) plugin.read("loot.slime.chances");
    		nodeValues[2] = (String) plugin.read("loot.slime.causes");
    		nodeValues[3] = (String) plugin.read("loot.slime.amounts");
    	}
    	else if (entity instanceof Spider && !(entity instanceof CaveSpider))
    	{
    		nodeValues[0] = (String) plugin.read("loot.spider.lootids");
    		nodeValues[1] = (String) plugin.read("loot.spider.chances");
    		nodeValues[2] = (String) plugin.read("loot.spider.causes");
    		nodeValues[3] = (String) plugin.read("loot.spider.amounts");
    	}
    	else if (entity instanceof Squid)
    	{
    		nodeValues[0] = (String) plugin.read("loot.squid.lootids");
    		nodeValues[1] = (String) plugin.read("loot.squid.chances");
    		nodeValues[2] = (String) plugin.read("loot.squid.causes");
    		nodeValues[3] = (String) plugin.read("loot.squid.amounts");
    	}
    	else if (entity instanceof Wolf)
    	{
    		nodeValues[0] = (String) plugin.read("loot.wolf.lootids");
    		nodeValues[1] = (String) plugin.read("loot.wolf.chances");
    		nodeValues[2] = (String) plugin.read("loot.wolf.causes");
    		nodeValues[3] = (String) plugin.read("loot.wolf.amounts");
    	}
    	else if (entity instanceof Zombie)
    	{
    		nodeValues[0] = (String) plugin.read("loot.zombie.lootids");
    		nodeValues[1] = (String) plugin.read("loot.zombie.chances");
    		nodeValues[2] = (String) plugin.read("loot.zombie.causes");
    		nodeValues[3] = (String) plugin.read("loot.zombie.amounts");
    	}
    	else if (entity instanceof Enderman)
    	{
    		nodeValues[0] = (String) plugin.read("loot.enderman.lootids");
    		nodeValues[1] = (String) plugin.read("loot.enderman.chances");
    		nodeValues[2] = (String) plugin.read("loot.enderman.causes");
    		nodeValues[3] = (String) plugin.read("loot.enderman.amounts");
    	}
    	else if (entity instanceof Silverfish)
    	{
    		nodeValues[0] = (String) plugin.read("loot.silverfish.lootids");
    		nodeValues[1] = (String) plugin.read("loot.silverfish.chances");
    		nodeValues[2] = (String) plugin.read("loot.silverfish.causes");
    		nodeValues[3] = (String) plugin.read("loot.silverfish.amounts");
    	}
    	else if (entity instanceof Villager)
    	{
    		nodeValues[0] = (String) plugin.read("loot.villager.lootids");
    		nodeValues[1] = (String) plugin.read("loot.villager.chances");
    		nodeValues[2] = (String) plugin.read("loot.villager.causes");
    		nodeValues[3] = (String) plugin.read("loot.villager.amounts");
    	}
    	else if (entity instanceof Snowman)
    	{
    		nodeValues[0] = (String) plugin.read("loot.snowman.lootids");
    		nodeValues[1] = (String) plugin.read("loot.snowman.chances");
    		nodeValues[2] = (String) plugin.read("loot.snowman.causes");
    		nodeValues[3] = (String) plugin.read("loot.snowman.amounts");
    	}
    	else if (entity instanceof Blaze)
    	{
    		nodeValues[0] = (String) plugin.read("loot.blaze.lootids");
    		nodeValues[1] = (String) plugin.read("loot.blaze.chances");
    		nodeValues[2] = (String) plugin.read("loot.blaze.causes");
    		nodeValues[3] = (String) plugin.read("loot.blaze.amounts");
    	}
    	else if (entity instanceof MushroomCow)
    	{
    		nodeValues[0] = (String) plugin.read("loot.mushroomcow.lootids");
    		nodeValues[1] = (String) plugin.read("loot.mushroomcow.chances");
    		nodeValues[2] = (String) plugin.read("loot.mushroomcow.causes");
    		nodeValues[3] = (String) plugin.read("loot.mushroomcow.amounts");
    	}
    	else if (entity instanceof MagmaCube)
    	{
    		if (entity.getWorld().getEnvironment() == Environment.NETHER)
    		{
    		nodeValues[0] = (String) plugin.read("loot.magmacube.lootids");
    		nodeValues[1] = (String) plugin.read("loot.magmacube.chances");
    		nodeValues[2] = (String) plugin.read("loot.magmacube.causes");
    		nodeValues[3] = (String) plugin.read("loot.magmacube.amounts");
    		}
    	}
    	else if (entity instanceof CaveSpider)
    	{
    		nodeValues[0] = (String) plugin.read("loot.cavespider.lootids");
    		nodeValues[1] = (String) plugin.read("loot.cavespider.chances");
    		nodeValues[2] = (String) plugin.read("loot.cavespider.causes");
    		nodeValues[3] = (String) plugin.read("loot.cavespider.amounts");
    	}
    	else
    	{
    		// Other entity types, such as an iron golem, have no loot section, so nothing drops.
    		return;
    	}
    	
    	// Null here means either missing keys or a magma cube outside the nether; only the
    	// magma-cube case returns without deactivating the plugin.
    	if (nodeValues[0] == null || nodeValues[1] == null || nodeValues[3] == null)
    	{
    		if (entity instanceof MagmaCube) // if nether exclusive mobs can't be catagorized into nether, then they are excluded
    		{
    			System.out.println("[GreatLoot] MagmaCube entity killed outside of the nether! GreatLoot does not handle these events!");
    			return;
    		}
    		else
    		{
    		System.out.println("You do not have a proper loot configuration!");
    		System.out.println("[GreatLoot] will not operate!");
    		plugin.deactivateSystem();
    		return;
    		}
    	}
    	
    	// Same parsing as in the explosion handler, and it writes into the same instance flags.
    	// With no causes key, generic is set instead.
    	if (nodeValues[2] != null)
    	{
    		String[] causes = nodeValues[2].split(",");
    		
    		for (String str : causes)
    		{
    			str = str.replaceAll(",", "");
    			str = str.trim();
    		    if (str.equalsIgnoreCase("creeper_explosion"))
    		    	creeper_explosion = true;
    		    if (str.equalsIgnoreCase("pvp"))
    		    	pvp = true;
    		    if (str.equalsIgnoreCase("any_attack"))
    		    	any_attack = true;
    		    if (str.equalsIgnoreCase("block_explosion"))
    		    	block_explosion = true;
			    if (str.equalsIgnoreCase("drowning"))
			    	drowning = true;
			    if (str.equalsIgnoreCase("fall"))
			    	fall = true;
			    if (str.equalsIgnoreCase("suffocation"))
			    	suffocation = true;
			    if (str.equalsIgnoreCase("lightning"))
			    	lightning = true;
			    if (str.equalsIgnoreCase("fire"))
			    	fire = true;
			    if (str.equalsIgnoreCase("projectile"))
			    	projectile = true;
    		}
    	}
    	else
    	{
    		generic = true;
    	}
    	

    	
        Integer[] ids = null;
        Integer[] chanceInts = null;
        Integer[] amounts = null;
        
    	// Parsing matches the explosion handler: non-integers are skipped and valid values are
    	// packed to the front. A count mismatch in chances or amounts deactivates the plugin
    	// before any roll.
    	String[] lootids = nodeValues[0].split(",");
    	ids = new Integer[lootids.length];
    	int i = 0;
		for (String str : lootids)
		{
			str = str.replaceAll(",", "");
			str = str.trim();
			if (plugin.isInteger(str))
			{
				ids[i] = Integer.parseInt(str);
				i++;
			}
		}
    	
		String[] chances = nodeValues[1].split(",");		
		chanceInts = new Integer[lootids.length];
		i = 0;
		if (chances.length != ids.length)
		{
			System.out.println("[GreatLoot] Config error! Deactivating plugin!");
			plugin.deactivateSystem();
			return;
		}
		for (String str : chances)
		{
			str = str.replaceAll(",", "");
			str = str.trim();
			if (plugin.isInteger(str))
			{
				chanceInts[i] = Integer.parseInt(str);
				i++;
			}
		}
    	
		String[] amount = nodeValues[3].split(",");
		amounts = new Integer[lootids.length];
		i = 0;
		if (amount.length != ids.length)
		{
			System.out.println("[GreatLoot] Config error! Deactivating plugin!");
			plugin.deactivateSystem();
			return;
		}
		for (String str : amount)
		{
			str = str.replaceAll(",", "");
			str = str.trim();
			if (plugin.isInteger(str))
			{
				amounts[i] = Integer.parseInt(str);
				i++;
			}
		}
    	
		
		// Any exception during matching or dropping deactivates the plugin, the same as in the
		// explosion handler.
		try {
    	// With no recorded damage no cause matches, so nothing drops.
    	if (!generic && entity.getLastDamageCause() != null)
    	{
    		// A flag that is off for the recorded cause means no drop; nothing falls through to a
    		// later branch.
    		if (entity.getLastDamageCause().getCause() == DamageCause.BLOCK_EXPLOSION)
    		{
    			if (block_explosion)
    				dropFunc(ids, chanceInts, amounts, entity);
    		}
    		else if (entity.getLastDamageCause().getCause() == DamageCause.DROWNING)
    		{
    			if (drowning)
    				dropFunc(ids, chanceInts, amounts, entity);
    		}
		    else if (entity.getLastDamageCause().getCause() == DamageCause.SUFFOCATION)
		    {
		    	if (suffocation)
		    		dropFunc(ids, chanceInts, amounts, entity);
		    }
		    else if (entity.getLastDamageCause().getCause() == DamageCause.FALL)
		    {
		    	if (fall)
		    		dropFunc(ids, chanceInts, amounts, entity);
		    }
    		else if (entity.getLastDamageCause().getCause() == DamageCause.ENTITY_ATTACK)
    		{
    			// Read as any_attack, or pvp with a player damager. For example, with only pvp
    			// set, a skeleton's melee hit drops nothing.
    			if (any_attack || pvp && damagedByPlayer(entity))
    				dropFunc(ids, chanceInts, amounts, entity);
    		}
		    else if (entity.getLastDamageCause().getCause() == DamageCause.LIGHTNING)
		    {
		    	if (lightning)
		    		dropFunc(ids, chanceInts, amounts, entity);
		    }
    		else if (entity.getLastDamageCause().getCause() == DamageCause.ENTITY_EXPLOSION)
    		{
    			if (creeper_explosion)
    				dropFunc(ids, chanceInts, amounts, entity);
    		}
    		else if (entity.getLastDamageCause().getCause() == DamageCause.FIRE)
    		{
    			if (fire)
    				dropFunc(ids, chanceInts, amounts, entity);
    		}
    		else if (entity.getLastDamageCause().getCause() == DamageCause.PROJECTILE)
    		{
    			if (projectile)
    				dropFunc(ids, chanceInts, amounts, entity);
    		}
    		else if (pvp)
    		{
    			if (damagedByPlayer(entity))
    			{
    				dropFunc(ids, chanceInts, amounts, entity);
    			}
    		}
    	}
    	else if (generic)
    	{
    		dropFunc(ids, chanceInts, amounts, entity);
    	}
		} catch (Exception e) {
			System.out.println("[GreatLoot] Your config file is erroneous! Deactivating plugin!");
			plugin.deactivateSystem();
		}
		
		// Reset after the decision so this mob's causes do not apply to the next death that this
		// instance handles.
		creeper_explosion = false;
		generic = false;
		pvp = false;
		fire = false;
	    any_attack = false;
	    block_explosion = false;
	    projectile = false;
	    drowning = false;
	    fall = false;
	    suffocation = false;
	    lightning = false;
    	}
    }

    /**
     * True when a player dealt the entity's last damage, as the pvp cause asks.
     */
    protected boolean damagedByPlayer(Entity entity)
    {
    	// Only entity-to-entity damage can pass. Plain damage events such as fall or drowning fail
    	// the first instanceof, so they never count as player damage.
    	return entity.getLastDamageCause() instanceof EntityDamageByEntityEvent && ((EntityDamageByEntityEvent) entity.getLastDamageCause()).getDamager() instanceof Player;
    }

    /**
     * Rolls each entry independently. rand is 0 to 99, so rand + 1 <= chance succeeds with chance
     * percent probability: 25 drops when rand is 0 to 24, 100 or more always drops, and 0 or less
     * never does. A new Random is created for each call.
     */
    protected void dropFunc(Integer[] ids, Integer[] chanceInts, Integer[] amounts, Entity entity)
    {
		Random rGenerator = new Random();
		
    	// If the ids array, the chances array or the entity is null, the call returns with no
    	// drops and no message.
    	if (ids != null && chanceInts != null && entity != null)
		{
    		for (int d = 0; d < ids.length; d++)
    		{
    			int rand = rGenerator.nextInt(100);
    			
    			// Null slots, left by non-integer entries, drop nothing.
    			if (ids[d] != null && chanceInts[d] != null && amounts[d] != null && rand + 1 <= chanceInts[d]) 
    			{  				
    				// A rejected id is reported and skipped, and the other entries still roll. For
    				// example, 300 drops, while 200 and 500 fall in the rejected spans 123 to 255
    				// and 384 to 2255, and anything above 2266 is rejected.
    				if (ids[d] < 256 && ids[d] > 122 || // these ranges are considered invalid by mc
    					ids[d] > 383 && ids[d] < 2256 ||
    					ids[d] > 2266
    					)
    				{
    					System.out.println("[GreatLoot] Illegal item id detected in config.yml!");
    					// Names the entity in the message, using its toString with every "Craft"
    					// removed.
    					System.out.println("Item ID invalid for entity: " + entity.toString().replaceAll("Craft", ""));
    				}
    				else
    				{
    				// Each winning entry becomes one dropped stack of amounts[d] items at the
    				// entity's current location, so several winning entries give several separate
    				// drops.
    				entity.getWorld().dropItem(entity.getLocation(), new ItemStack(ids[d], amounts[d]));
    				}
    			}
    		}
		}
    }


}
