// Stand-in for the game server's API: nested settings, found by paths split on '.'; an empty path
// element names the section itself, so "a..b" and "a.b" are the same entry.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
    protected Map<String, Object> values;
    protected ConfigurationSection defaults;

    public ConfigurationSection(Map<String, Object> values) {
        this.values = values;
    }

    private static List<String> keys(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("\\.")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    @SuppressWarnings("unchecked")
    public Object get(String path) {
        Object value = values;
        for (String key : keys(path)) {
            value = value instanceof Map ? ((Map<String, Object>) value).get(key) : null;
        }
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        List<String> keys = keys(path);
        Map<String, Object> section = values;
        for (String key : keys.subList(0, keys.size() - 1)) {
            if (!(section.get(key) instanceof Map)) {
                section.put(key, new LinkedHashMap<String, Object>());
            }
            section = (Map<String, Object>) section.get(key);
        }
        if (value == null) {
            section.remove(keys.get(keys.size() - 1));
        } else {
            section.put(keys.get(keys.size() - 1), value);
        }
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public double getDouble(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                list.add(String.valueOf(item));
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof Map ? new ConfigurationSection((Map<String, Object>) value) : null;
    }

    /**
     * Either flag value gives the backing map itself, so changes to it reach the settings; the
     * server's version returns a new map, and with deep set to true it also lists nested paths.
     */
    public Map<String, Object> getValues(boolean deep) {
        return values;
    }

    /**
     * Only top-level keys are given, whatever the flag; the server's version with deep set to true
     * adds every nested path.
     */
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(values.keySet());
    }
}
