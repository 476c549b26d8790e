// Stand-in for the Bukkit API, which is not served here: only the members that DorroDex and the
// stand-in server in stubserver/ call.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A section of a configuration, kept as a map; paths are dotted, such as "entidades.limites". */
public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map;

    protected MemorySection(Map<String, Object> map) {
        this.map = map;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            keys.add(e.getKey());
            if (deep && e.getValue() instanceof MemorySection section) {
                for (String key : section.getKeys(true)) {
                    keys.add(e.getKey() + "." + key);
                }
            }
        }
        return keys;
    }

    /**
     * There is no defaults section: a missing key gives null, where Bukkit falls back to the
     * configuration's defaults.
     */
    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return map.get(path);
        }
        Object section = map.get(path.substring(0, dot));
        return section instanceof MemorySection s ? s.get(path.substring(dot + 1)) : null;
    }

    /** Sets the value at the path, making the sections on the way. */
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            // A null value is stored, where Bukkit removes the key.
            map.put(path, value);
            return;
        }
        String key = path.substring(0, dot);
        if (!(map.get(key) instanceof MemorySection)) {
            map.put(key, new MemorySection(new LinkedHashMap<>()));
        }
        ((MemorySection) map.get(key)).set(path.substring(dot + 1), value);
    }

    @Override
    public int getInt(String path, int def) {
        return get(path) instanceof Number n ? n.intValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean b ? b : def;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    /** The list at the path as text; empty where there is none. */
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> values) {
            for (Object value : values) {
                if (value != null) {
                    list.add(value.toString());
                }
            }
        }
        return list;
    }

    /** The section at the path, or null where there is none. */
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof MemorySection section ? section : null;
    }

    /** Puts the values of a map, as YAML reads it; nested maps become sections. */
    protected void setValues(Map<?, ?> values) {
        for (Map.Entry<?, ?> e : values.entrySet()) {
            map.put(String.valueOf(e.getKey()), e.getValue() instanceof Map<?, ?> m ? section(m) : e.getValue());
        }
    }

    private static MemorySection section(Map<?, ?> values) {
        MemorySection section = new MemorySection(new LinkedHashMap<>());
        section.setValues(values);
        return section;
    }

    /** Back to plain maps, as YAML writes them. */
    protected Map<String, Object> toMap() {
        Map<String, Object> values = new LinkedHashMap<>();
        map.forEach((k, v) -> values.put(k, v instanceof MemorySection s ? s.toMap() : v));
        return values;
    }
}
