// Stand-in of a Bukkit server, for trying GreatLoot: it loads the plug-in that plugin.yml names as a
// server would, and turns the lines typed at its console into events and commands.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer implements Server {
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Map<String, Player> players = new HashMap<>();
	/**
	 * Every entity and block stands at this one spot, whereas on a real Bukkit server each has its
	 * own location.
	 */
	private final Location spawn = new Location(0, 64, 0);
	/**
	 * This is one world at a time, swapped whole by the world line; a real server holds several
	 * worlds at once.
	 */
	private World world = new World(World.Environment.NORMAL);
	private JavaPlugin plugin;

	/** Enables the plug-in, runs the console lines until "stop" or the end of input, then disables it. */
	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer();
		server.enable();
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		for (String line = console.readLine(); line != null && !line.trim().equals("stop"); line = console.readLine()) {
			try {
				server.console(line);
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
		}
		server.disable();
	}

	/** Creates the main class that plugin.yml names, hands it this server, its description and data folder, and enables it. */
	public void enable() throws Exception {
		PluginDescriptionFile description = new PluginDescriptionFile(getClass().getResourceAsStream("/plugin.yml"));
		for (String name : description.getCommands().keySet()) {
			commands.put(name, new PluginCommand(name));
		}
		File dataFolder = new File("plugins", description.getName());
		dataFolder.getParentFile().mkdirs();
		plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.initialize(this, description, dataFolder);
		plugin.onEnable();
	}

	public void disable() {
		plugin.onDisable();
	}

	/** Runs one console line: join, kill, explode, break, world, or a /command. */
	public void console(String line) throws Exception {
		String[] words = line.trim().split("\\s+");
		if (words[0].startsWith("/")) {
			PluginCommand command = commands.get(words[0].substring(1));
			if (command == null) {
				System.out.println("Unknown command: " + words[0]);
			} else {
				command.execute(System.out::println, words[0].substring(1), Arrays.copyOfRange(words, 1, words.length));
			}
			return;
		}
		switch (words[0]) {
			case "join" -> {
				Player player = (Player) entity("Player", words[1], null, List.of());
				players.put(words[1], player);
				pluginManager.callEvent(new PlayerJoinEvent(player));
			}
			case "kill" -> {
				List<Entity> nearby = new ArrayList<>();
				for (int i = 3; i < words.length; i++) {
					nearby.add(players.containsKey(words[i]) ? players.get(words[i]) : (Player) entity("Player", words[i], null, List.of()));
				}
				pluginManager.callEvent(new EntityDeathEvent(entity(words[1], null, words[2], nearby)));
			}
			case "explode" -> pluginManager.callEvent(new EntityExplodeEvent(entity(words[1], null, words[2], List.of())));
			case "break" -> pluginManager.callEvent(new BlockBreakEvent(new Block(Material.valueOf(words[1]), world, spawn)));
			case "world" -> world = new World(World.Environment.valueOf(words[1]));
			default -> System.out.println("Unknown line: " + line);
		}
	}

	/** An entity of org.bukkit.entity.<type> in this world, whose last damage is none, CAUSE, or CAUSE:NAME, dealt by that joined player. */
	private Entity entity(String type, String name, String damage, List<Entity> nearby) throws ClassNotFoundException {
		String[] words = damage == null || damage.equals("none") ? null : damage.split(":");
		DamageCause cause = words == null ? null : DamageCause.valueOf(words[0]);
		Entity damager = words == null || words.length < 2 ? null : players.get(words[1]);
		Class<?> kind = Class.forName("org.bukkit.entity." + type);
		return (Entity) Proxy.newProxyInstance(kind.getClassLoader(), new Class<?>[] { kind }, (proxy, method, args) -> switch (method.getName()) {
			case "getWorld" -> world;
			case "getLocation" -> spawn;
			case "getLastDamageCause" -> cause == null ? null : damager == null ? new EntityDamageEvent((Entity) proxy, cause) : new EntityDamageByEntityEvent(damager, (Entity) proxy, cause);
			// The x, y and z arguments are ignored and the list given at creation comes back,
			// whereas Bukkit returns the entities within that box.
			case "getNearbyEntities" -> nearby;
			case "getDisplayName" -> name;
			case "toString" -> type;
			// Any other method gives null here, unlike the entities of a real server.
			default -> null;
		});
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}
}
