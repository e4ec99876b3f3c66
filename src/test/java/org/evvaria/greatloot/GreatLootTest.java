/*
 * Each test starts with no config.yml, usually writes one with writeConfig, and calls run one or
 * more times. It then checks the printed text, filtered by drops, or the loot section read back by
 * savedLoot. Every run builds a new StandInServer, so the plug-in is enabled afresh and reads
 * config.yml again; the file on disk is the only state that carries from one run to the next.
 * Tests on drops compare the whole filtered output, which also fixes the order and count of drop
 * lines.
 */
package org.evvaria.greatloot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.Yaml;

import standin.StandInServer;

/**
 * Runs GreatLoot on the stand-in server as a host would, with the console lines a person would type,
 * and reads what it prints and what it leaves in config.yml.
 */
class GreatLootTest {
	/** The entity types of GreatLootEntityListener.onEntityDeath; each one's config section is its name in lower case. */
	private static final String[] MOBS = { "Player", "Skeleton", "Ghast", "Chicken", "Cow", "Creeper", "Fish", "Giant", "Squid", "Pig", "PigZombie", "Spider", "Slime", "Sheep", "Wolf", "Zombie", "Enderman", "Silverfish", "Villager", "Snowman", "Blaze", "MagmaCube", "MushroomCow", "CaveSpider" };
	/**
	 * The path is relative to the working directory. StandInServer.enable puts the data folder at
	 * plugins/ plus the name from plugin.yml, and JavaPlugin.initialize uses config.yml there, so
	 * for GreatLoot this is the file the plug-in reads.
	 */
	private static final File CONFIG = new File("plugins/GreatLoot/config.yml");

	@BeforeEach
	void removeConfig() {
		CONFIG.delete();
	}

	/** Writes a complete config.yml: each section given as a YAML line, and for every other mob loot that never drops. */
	private static void writeConfig(String load, String... sections) throws Exception {
		StringBuilder yaml = new StringBuilder("onstart:\n  load: '" + load + "'\nloot:\n");
		for (String name : Stream.concat(Arrays.stream(MOBS).map(String::toLowerCase), Stream.of("mobspawner", "tntprimed")).toList()) {
			// The colon keeps close names apart, so a given pigzombie: section does not replace
			// pig's filler. A filler has chance '0', so it never drops.
			if (Arrays.stream(sections).noneMatch(section -> section.startsWith(name + ":"))) {
				yaml.append("  ").append(name).append(": {lootids: '1', chances: '0', amounts: '1'}\n");
			}
		}
		for (String section : sections) {
			yaml.append("  ").append(section).append('\n');
		}
		CONFIG.getParentFile().mkdirs();
		Files.writeString(CONFIG.toPath(), yaml);
	}

	/** Starts the server, types the lines at its console, stops it, and gives back what was printed. */
	private static String run(String... lines) throws Exception {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(printed, true));
		// The finally puts the console back even when enable or a line throws, so later output
		// does not vanish into this buffer.
		try {
			StandInServer server = new StandInServer();
			server.enable();
			for (String line : lines) {
				server.console(line);
			}
			server.disable();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	/** The drop lines of what was printed, without the location, which is the same for every entity and block. */
	private static String drops(String printed) {
		// The first replace deletes every line not starting with Dropped, leaving lines such as
		// 'Dropped 2 of item 264 at (0.0, 64.0, 0.0)'. The second turns each into 'Dropped 2 of
		// item 264'; that spot is StandInServer's spawn as Location prints it.
		return printed.replaceAll("(?m)^(?!Dropped).*\n", "").replace(" at (0.0, 64.0, 0.0)", "");
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> savedLoot() throws Exception {
		return (Map<String, Object>) new Yaml().<Map<String, Object>>load(Files.readString(CONFIG.toPath())).get("loot");
	}

	@Test
	void firstRunWritesEveryDefaultKeyAndStartsOff() throws Exception {
		String printed = run();
		assertTrue(printed.contains("[GreatLoot] Loot system set up with default settings!"));
		assertTrue(printed.contains("[GreatLoot] is starting disabled!"));
		assertTrue(printed.contains("[GreatLoot] You must configure the server first!"));
		Map<String, Object> loot = savedLoot();
		for (String mob : MOBS) {
			// Comparing whole key sets means no key may be missing or extra; the message argument
			// names the mob that failed.
			assertEquals(Set.of("lootids", "chances", "causes", "amounts"), ((Map<?, ?>) loot.get(mob.toLowerCase())).keySet(), mob);
		}
		assertEquals(Set.of("lootids", "chances", "amounts"), ((Map<?, ?>) loot.get("mobspawner")).keySet());
		assertEquals(Set.of("lootids", "chances", "amounts"), ((Map<?, ?>) loot.get("tntprimed")).keySet());
		assertTrue(loot.containsKey("players"));
		assertTrue(Files.readString(CONFIG.toPath()).contains("load: 'false'"));
	}

	@Test
	void onstartLoadDecidesWhetherDropsStartOn() throws Exception {
		writeConfig("true", "cow: {lootids: '264', chances: '100', amounts: '2'}");
		assertTrue(run("kill Cow FALL").contains("Dropped 2 of item 264"));
		writeConfig("false", "cow: {lootids: '264', chances: '100', amounts: '2'}");
		String printed = run("kill Cow FALL");
		assertTrue(printed.contains("[GreatLoot] is starting disabled!"));
		assertFalse(printed.contains("Dropped"));
	}

	@Test
	void incompleteConfigLeavesDropsOff() throws Exception {
		// cow and mobspawner lack amounts while pig is complete. The last pig kill, after two
		// /lootsenable, still must not drop, so the lack is expected to keep all drops off, not
		// just those two sections.
		writeConfig("true", "cow: {lootids: '264', chances: '100'}", "mobspawner: {lootids: '264', chances: '100'}", "pig: {lootids: '264', chances: '100', amounts: '1'}");
		String printed = run("kill Pig FALL", "/lootsenable", "kill Cow FALL", "/lootsenable", "break MOB_SPAWNER", "kill Pig FALL");
		assertTrue(printed.contains("[GreatLoot] You must configure the server first!"));
		assertTrue(printed.contains("[GreatLoot] will not operate!"));
		assertFalse(printed.contains("Dropped"));
	}

	@Test
	void joinStoresNewPlayersAndKeepsExistingEntries() throws Exception {
		writeConfig("true", "players: {Alex: false}");
		run("join Steve", "join Alex");
		assertEquals(Map.of("Alex", false, "Steve", true), savedLoot().get("players"));
	}

	@Test
	void eachMobDropsItsOwnLootByChanceAndAmount() throws Exception {
		String[] sections = new String[MOBS.length];
		String[] lines = new String[MOBS.length + 2];
		StringBuilder expected = new StringBuilder();
		lines[0] = "world NETHER";
		// Entity is not in MOBS and the expected text has no line for it, so its death must drop
		// nothing.
		lines[1] = "kill Entity FALL";
		for (int m = 0; m < MOBS.length; m++) {
			// For m = 0 the Player section is ids '1, 300', chances '100, 0', amounts '2, 1',
			// giving 'Dropped 2 of item 1', since the second id never drops. Distinct ids and
			// amounts show each mob uses its own section, even CaveSpider, MushroomCow, PigZombie
			// and MagmaCube, whose stub types extend Spider, Cow, Zombie and Slime.
			sections[m] = MOBS[m].toLowerCase() + ": {lootids: '" + (m + 1) + ", 300', chances: '100, 0', amounts: '" + (m + 2) + ", 1'}";
			lines[m + 2] = "kill " + MOBS[m] + " FALL";
			expected.append("Dropped ").append(m + 2).append(" of item ").append(m + 1).append('\n');
		}
		writeConfig("true", sections);
		String printed = run(lines);
		assertEquals(expected.toString(), drops(printed));
	}

	@Test
	void causesListLimitsDropsToItsCauses() throws Exception {
		writeConfig("true", "cow: {lootids: '264', chances: '100', amounts: '1', causes: 'Fall, PVP'}",
				"pig: {lootids: '265', chances: '100', amounts: '1', causes: 'fire'}",
				"player: {lootids: '266', chances: '100', amounts: '1', causes: 'pvp'}", "zombie: {lootids: '267', chances: '100', amounts: '1', causes: 'pvp'}");
		// Expected in order: Cow FALL matches 'Fall' despite case (264), Pig FIRE matches 'fire'
		// (265), and Zombie ENTITY_ATTACK:Steve, dealt by the joined Steve, counts as pvp (267).
		// The other kills give nothing, including Zombie ENTITY_ATTACK with no damager, Player
		// CUSTOM and Cow with no last damage.
		String printed = run("join Steve", "kill Cow FALL", "kill Pig FALL", "kill Cow FIRE", "kill Cow CUSTOM", "kill Pig FIRE", "kill Player CUSTOM",
				"kill Zombie ENTITY_ATTACK", "kill Cow none", "kill Zombie ENTITY_ATTACK:Steve");
		assertEquals("Dropped 1 of item 264\nDropped 1 of item 265\nDropped 1 of item 267\n", drops(printed));
	}

	@Test
	void illegalIdIsLoggedAndSkipped() throws Exception {
		writeConfig("true", "cow: {lootids: '150, 264', chances: '100, 100', amounts: '1, 1'}");
		String printed = run("kill Cow FALL", "kill Cow FALL");
		assertTrue(printed.contains("[GreatLoot] Illegal item id detected in config.yml!\nItem ID invalid for entity: Cow"));
		assertFalse(printed.contains("item 150"));
		// Two occurrences split the text into three pieces. Because the disable message follows
		// the last drop, split keeps that final piece and the count stays right.
		assertEquals(2, printed.split("Dropped 1 of item 264").length - 1);
	}

	@Test
	void blockedPlayerNearbyStopsTheDrop() throws Exception {
		writeConfig("true", "cow: {lootids: '264', chances: '100', amounts: '1'}", "players: {Alex: false}");
		String printed = run("join Steve", "join Alex", "kill Cow FALL Steve Alex");
		assertFalse(printed.contains("Dropped"));
		// This run reads the players the first run saved. Bob never joined, so a nearby player
		// missing from the players map is expected not to block the drop.
		assertTrue(run("join Steve", "kill Cow FALL Steve Bob").contains("Dropped 1 of item 264"));
	}

	@Test
	void magmaCubeOutsideTheNetherDropsNothingAndKeepsDropsOn() throws Exception {
		writeConfig("true", "magmacube: {lootids: '264', chances: '100', amounts: '1'}", "cow: {lootids: '265', chances: '100', amounts: '1'}");
		String printed = run("kill MagmaCube FALL", "kill Cow FALL");
		assertTrue(printed.contains("[GreatLoot] MagmaCube entity killed outside of the nether!"));
		assertFalse(printed.contains("item 264"));
		assertTrue(printed.contains("Dropped 1 of item 265"));
	}

	@Test
	void explosionsDropCreeperAndTntLoot() throws Exception {
		writeConfig("true", "creeper: {lootids: '264', chances: '100', amounts: '1', causes: 'creeper_explosion'}",
				"tntprimed: {lootids: '265', chances: '100', amounts: '3'}");
		// Exactly one of the three creeper explosions drops 264 under causes creeper_explosion.
		// tntprimed has no causes and drops 3 of 265 on a CUSTOM cause.
		String printed = run("explode Creeper none", "explode Creeper FALL", "explode Creeper ENTITY_EXPLOSION", "explode TNTPrimed CUSTOM");
		assertEquals("Dropped 1 of item 264\nDropped 3 of item 265\n", drops(printed));
		assertFalse(printed.contains("Deactivating"));
		writeConfig("true", "tntprimed: {}");
		assertTrue(run("explode TNTPrimed CUSTOM").contains("[GreatLoot] will not operate!"));
	}

	@Test
	void brokenSpawnerDropsItsLoot() throws Exception {
		// Here chances is an unquoted 100, which YAML reads as a number rather than a string, and
		// it is still expected to work; breaking STONE gives nothing.
		writeConfig("true", "mobspawner: {lootids: '264', chances: 100, amounts: '4'}");
		String printed = run("break STONE", "break MOB_SPAWNER");
		assertEquals("Dropped 4 of item 264\n", drops(printed));
	}

	@Test
	void spawnerCountMismatchTurnsDropsOff() throws Exception {
		writeConfig("true", "mobspawner: {lootids: '264', chances: '100', amounts: '4, 1'}", "cow: {lootids: '265', chances: '100', amounts: '1'}");
		// Two amounts against one id is expected to print the config error. The cow kill after it
		// drops nothing, so the error turns all drops off for the rest of the run.
		String printed = run("break MOB_SPAWNER", "kill Cow FALL");
		assertTrue(printed.contains("[GreatLoot] Config error! Deactivating plugin!"));
		assertFalse(printed.contains("Dropped"));
	}

	@Test
	void mobCountMismatchTurnsDropsOff() throws Exception {
		writeConfig("true", "cow: {lootids: '264, 265', chances: '100, 100, 100', amounts: '1, 1'}", "pig: {lootids: '266', chances: '100', amounts: '1'}");
		String printed = run("kill Cow FALL", "kill Pig FALL");
		assertTrue(printed.contains("[GreatLoot] Config error! Deactivating plugin!"));
		assertFalse(printed.contains("Dropped"));
	}

	@Test
	void commandsTurnDropsOffAndOn() throws Exception {
		writeConfig("true", "cow: {lootids: '264', chances: '100', amounts: '1'}");
		String printed = run("/lootsdisable", "kill Cow FALL", "/lootsenable", "kill Cow FALL");
		// The enabled message must follow the disabled one directly, which shows that the cow
		// killed in between printed no drop.
		assertTrue(printed.contains("[GreatLoot] Loot drops are now disabled!\n[GreatLoot] Loot drops are now enabled!\nDropped 1 of item 264"));
	}

	@Test
	void disableSaysSoWithTheVersion() throws Exception {
		assertTrue(run().endsWith("[GreatLoot] 1.0 has been disabled!\n"));
	}
}
