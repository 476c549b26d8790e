// Stand-in for the Bukkit API, which is not served here: only the members that DorroDex and the
// stand-in server in stubserver/ call.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {
    /** The keys of this section; with deep, those of the sections below too, as dotted paths. */
    Set<String> getKeys(boolean deep);

    int getInt(String path, int def);
}
