// Stand-in for the game server's API: settings kept in a YAML file, read and written through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {
    private boolean copyDefaults;

    public FileConfiguration() {
        super(new LinkedHashMap<>());
    }

    @SuppressWarnings("unchecked")
    public void load(InputStream in) {
        Object loaded = new Yaml().load(in);
        values = loaded instanceof Map ? (Map<String, Object>) loaded : new LinkedHashMap<>();
    }

    /**
     * Unlike the server's version, this does not create missing parent folders first, so saving
     * into a folder that does not exist yet throws IOException.
     */
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), values.isEmpty() ? "" : new Yaml(options).dump(values));
    }

    public void setDefaults(ConfigurationSection defaults) {
        this.defaults = defaults;
    }

    public void addDefault(String path, Object value) {
        if (defaults == null) {
            defaults = new FileConfiguration();
        }
        defaults.set(path, value);
        if (copyDefaults) {
            copyInto(defaults.getValues(false), values);
        }
    }

    public Options options() {
        return new Options();
    }

    @SuppressWarnings("unchecked")
    private static void copyInto(Map<String, Object> from, Map<String, Object> into) {
        for (Map.Entry<String, Object> entry : from.entrySet()) {
            if (entry.getValue() instanceof Map && into.get(entry.getKey()) instanceof Map) {
                copyInto((Map<String, Object>) entry.getValue(), (Map<String, Object>) into.get(entry.getKey()));
            } else {
                into.putIfAbsent(entry.getKey(), entry.getValue());
            }
        }
    }

    public class Options {
        /** With true, the defaults not yet set are copied into the values, so a save writes them. */
        public Options copyDefaults(boolean value) {
            copyDefaults = value;
            if (value && defaults != null) {
                copyInto(defaults.getValues(false), values);
            }
            return this;
        }
    }
}
