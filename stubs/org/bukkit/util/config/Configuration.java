// Stand-in of the Bukkit API, holding only what GreatLoot calls; a real server supplies the real one.
package org.bukkit.util.config;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A YAML file read and written as nested sections, addressed by dotted paths such as "loot.cow.lootids". */
public class Configuration {
	private final File file;
	private final Yaml yaml;
	private Map<String, Object> root = new LinkedHashMap<>();

	public Configuration(File file) {
		this.file = file;
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		yaml = new Yaml(options);
	}

	/** Reads the file; a missing or empty file leaves the configuration empty. */
	public void load() throws IOException {
		root = new LinkedHashMap<>();
		if (file.exists()) {
			try (Reader in = new FileReader(file, StandardCharsets.UTF_8)) {
				Map<String, Object> loaded = yaml.load(in);
				if (loaded != null) {
					root = loaded;
				}
			}
		}
	}

	public void save() throws IOException {
		try (Writer out = new FileWriter(file, StandardCharsets.UTF_8)) {
			yaml.dump(root, out);
		}
	}

	/** The value at the path, or null where any part of it is missing. */
	public Object getProperty(String path) {
		Object node = root;
		for (String key : path.split("\\.")) {
			if (!(node instanceof Map)) {
				return null;
			}
			node = ((Map<?, ?>) node).get(key);
		}
		return node;
	}

	/** Sets the value at the path, making each section on the way, or replacing what is not one. */
	@SuppressWarnings("unchecked")
	public void setProperty(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> node = root;
		for (int i = 0; i < keys.length - 1; i++) {
			Object child = node.get(keys[i]);
			if (!(child instanceof Map)) {
				child = new LinkedHashMap<String, Object>();
				node.put(keys[i], child);
			}
			node = (Map<String, Object>) child;
		}
		node.put(keys[keys.length - 1], value);
	}
}
